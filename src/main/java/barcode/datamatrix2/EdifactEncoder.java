/*
 * Encodes characters in mode 4 as 6-bit values, writing every four values as three codewords and
 * checking for a mode switch only after each full group. When the run ends, value 31 is appended
 * as the unlatch. encodeRemaining then decides whether the leftover values are written as a
 * shortened group or handed back to mode 0 by rewinding pos.
 */
package barcode.datamatrix2;

final class EdifactEncoder implements Encoder {

    /**
     * Space through '?' keep their code and '@' through '^' drop 64, so every accepted character
     * fits in six bits. Anything else goes to illegalCharacter.
     */
    private static void appendEdifactChar(char c, StringBuilder sb)  {
        if (c >= ' ' && c <= '?') {
            sb.append(c);
        } else if (c >= '@' && c <= '^') {
            sb.append((char) (c - 64));
        } else {
            EncoderUtils.illegalCharacter(c);
        }
    }

    /**
     * Packs up to four 6-bit values into 24 bits, padding missing ones with 0. It returns as many
     * bytes as there are values, up to three. For example, values 1, 2, 3, 4 give 4, 32, 196.
     */
    private static String encodeQuad(CharSequence buffer, int startPos) {
        int rest = buffer.length() - startPos;
        if (rest == 0) {
            throw new IllegalStateException("StringBuilder must not be empty");
        }
        char c1 = buffer.charAt(startPos);
        char c2 = rest >= 2 ? buffer.charAt(startPos + 1) : 0;
        char c3 = rest >= 3 ? buffer.charAt(startPos + 2) : 0;
        char c4 = rest >= 4 ? buffer.charAt(startPos + 3) : 0;
        int v = (c1 << 18) + (c2 << 12) + (c3 << 6) + c4;
        char w1 = (char) ((v >> 16) & 255);
        char w2 = (char) ((v >> 8) & 255);
        char w3 = (char) (v & 255);

        StringBuilder res = new StringBuilder(3);
        res.append(w1);
        if (rest >= 2) {
            res.append(w2);
        }
        if (rest >= 3) {
            res.append(w3);
        }
        return res.toString();
    }

    private static void encodeRemaining(EncoderContext context, CharSequence buffer) {
        try {
            int restChars = buffer.length();
            if (restChars == 0) {
                return; //Already finished
            }
            // When only the unlatch is left, it is omitted if the remaining characters fit in the
            // free codewords and at most two codewords are free. If they do not fit, the symbol is
            // first grown by one codeword.
            if (restChars == 1) {
                //Only an unlatch at the end
                context.ensureCurrentCapacity();
                int available = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
                int mod = context.getRemainingCount();
                if (mod > available) {
                    context.ensureCapacity(context.getCodewordCount() + 1);
                    available = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
                }
                if (mod <= available && available <= 2) {
                    //No unlatch
                    return;
                }
            }

            if (restChars > 4) {
                throw new IllegalStateException("Count must not exceed 4");
            }
            int restCharsSize = restChars - 1;
            String encoded = encodeQuad(buffer, 0);
            boolean endOfSymbolReached = !context.hasMoreChars();
            // Up to two leftover characters at the very end are normally handed back to mode 0. If
            // the symbol already has at least three free codewords, the shortened group is written
            // instead.
            boolean restInAscii = endOfSymbolReached && restCharsSize <= 2;

            if (restCharsSize <= 2) {
                int curCodewordCount = context.getCodewordCount() + restCharsSize;
                context.ensureCapacity(curCodewordCount);
                int remaining = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
                if (remaining >= 3) {
                    restInAscii = false;

                    curCodewordCount = context.getCodewordCount() + encoded.length();
                    context.ensureCapacity(curCodewordCount);
                }
            }

            if (restInAscii) {
                context.resetSymbolInfo();
                context.pos -= restCharsSize;
            } else {
                context.writeString(encoded);
            }
        } finally {
            // Runs on every exit, including the early returns and exceptions, so the caller always
            // sees a switch back to mode 0.
            context.setNewEncoding(0);
        }
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreChars()) {
            char c = context.getCurrentChar();
            appendEdifactChar(c, buffer);
            context.pos++;

            if (buffer.length() >= 4) {
                context.writeString(encodeQuad(buffer, 0));
                buffer.delete(0, 4);

                int newMode = EncoderUtils.lookAheadMode(context.getMessage(), context.pos, getMode());
                if (newMode != getMode()) {
                    // Return to ASCII encodation, which will actually handle latch to new mode
                    context.setNewEncoding(0);
                    break;
                }
            }
        }
        buffer.append((char) 31); // Unlatch
        encodeRemaining(context, buffer);
    }

    public int getMode() {
        return 4;
    }

}
