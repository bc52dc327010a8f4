/*
 * Encodes text in mode 1. Each character becomes one or more small values, the values are grouped
 * in threes, and each triple is written as two codewords. encode consumes characters through
 * context.pos and sizes the symbol with ensureCapacity as values build up. At the end of the
 * message it backtracks characters that would leave an awkward remainder. finish then flushes
 * complete triples, decides on the unlatch and returns control to mode 0.
 */
package barcode.datamatrix2;

class C40Encoder implements Encoder {

    /**
     * Removes the last lastCharSize values from buffer and steps pos back one, leaving that
     * character for the next encoder. The character now at pos is re-encoded into the scratch
     * builder only to learn its size, which becomes the next lastCharSize. Clearing the symbol
     * lets the next ensureCapacity pick a smaller one.
     */
    private int backtrack(
                            EncoderContext context,
                            StringBuilder buffer,
                            StringBuilder removed,
                            int lastCharSize) {
        context.pos--;
        int unwritten = buffer.length();
        buffer.delete(unwritten - lastCharSize, unwritten);
        int newCount = encodeChar(context.getCurrentChar(), removed);
        context.resetSymbolInfo();
        return newCount;
    }

    /**
     * Combines three values into v = 1600a + 40b + c + 1 and splits v into high and low bytes. For
     * example, values 14, 15, 16 give 23017, which is written as 89 and 233.
     */
    private static String encodeTriplet(CharSequence buffer, int offset) {
        int v = 1600 * buffer.charAt(offset)
                + 40 * buffer.charAt(offset + 1)
                + buffer.charAt(offset + 2)
                + 1;
        char b1 = (char) (v / 256);
        char b2 = (char) (v % 256);
        return new String(new char[] { b1, b2 });
    }

    static void writeTriplet(EncoderContext context, StringBuilder buffer) {
        context.writeString(encodeTriplet(buffer, 0));
        buffer.delete(0, 3);
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreChars()) {
            final char c = context.getCurrentChar();
            context.pos++;

            int lastCharSize = encodeChar(c, buffer);

            // Each complete triple costs two codewords, so seven buffered values count as four
            // codewords with one value still pending.
            int unwritten = (buffer.length() / 3) * 2;

            int curCodewordCount = context.getCodewordCount() + unwritten;
            context.ensureCapacity(curCodewordCount);
            int remaining = context.getSymbolInfo().getDataCapacity() - curCodewordCount;

            if (!context.hasMoreChars()) {
                //Output the last character
                StringBuilder removed = new StringBuilder();
                // With two values pending, the last character is backtracked unless exactly two
                // codewords remain in the symbol.
                if ((buffer.length() % 3) == 2) {
                    //Two characters left over
                    if (remaining < 2 || remaining > 2) {
                        lastCharSize = backtrack(context, buffer, removed, lastCharSize);
                    }
                }
                // A single pending value is kept only when one codeword remains and the last
                // character took at most three values. Otherwise characters are backtracked until
                // the remainder changes.
                while ((buffer.length() % 3) == 1 && ((lastCharSize <= 3 && remaining != 1) || lastCharSize > 3)) {
                    //Only one character left over
                    lastCharSize = backtrack(context, buffer, removed, lastCharSize);
                }
                break;
            }

            int count = buffer.length();
            // Mode switches are only considered on a triple boundary, so no values are left
            // half-written.
            if ((count % 3) == 0) {
                int newMode = EncoderUtils.lookAheadMode(context.getMessage(), context.pos, getMode());
                if (newMode != getMode()) {
                    // Return to ASCII encodation, which will actually handle latch to new mode
                    context.setNewEncoding(0);
                    break;
                }
            }
        }
        finish(context, buffer);
    }

    /**
     * Appends the values for c and returns how many were appended. Space, digits and capitals take
     * one value (space 3, '0' 4, 'A' 14), and other ASCII takes a set prefix plus a value.
     * Characters above 127 take a two-value prefix followed by the encoding of c - 128, so 'é'
     * (233) takes four.
     */
    int encodeChar(char c, StringBuilder sb) {
        if (c == ' ') {
            sb.append('\3');
            return 1;
        }
        if (c >= '0' && c <= '9') {
            sb.append((char) (c - 48 + 4));
            return 1;
        }
        if (c >= 'A' && c <= 'Z') {
            sb.append((char) (c - 65 + 14));
            return 1;
        }
        if (c < ' ') {
            sb.append('\0'); //Shift 1 Set
            sb.append(c);
            return 2;
        }
        if (c <= '/') {
            sb.append('\1'); //Shift 2 Set
            sb.append((char) (c - 33));
            return 2;
        }
        if (c <= '@') {
            sb.append('\1'); //Shift 2 Set
            sb.append((char) (c - 58 + 15));
            return 2;
        }
        if (c <= '_') {
            sb.append('\1'); //Shift 2 Set
            sb.append((char) (c - 91 + 22));
            return 2;
        }
        if (c <= 127) {
            sb.append('\2'); //Shift 3 Set
            sb.append((char) (c - 96));
            return 2;
        }
        sb.append("\1\u001e"); //Shift 2, Upper Shift
        int len = 2;
        len += encodeChar(((char) (c - 128)), sb);
        return len;
    }

    public int getMode() {
        return 1;
    }

    /**
     * Flushes complete triples at the end of a run. A pending pair is completed with a 0 value.
     * With a single pending value and one codeword left, pos moves back so mode 0 re-encodes that
     * character. Any other leftover raises IllegalStateException.
     */
    void finish(EncoderContext context, StringBuilder buffer) {
        //Handle "end of data" situations
        int unwritten = (buffer.length() / 3) * 2;
        int rest = buffer.length() % 3;

        int curCodewordCount = context.getCodewordCount() + unwritten;
        context.ensureCapacity(curCodewordCount);
        int remaining = context.getSymbolInfo().getDataCapacity() - curCodewordCount;

        if (rest == 2) {
            buffer.append('\0'); //Shift 1
            while (buffer.length() >= 3) {
                writeTriplet(context, buffer);
            }
            if (context.hasMoreChars()) {
                context.writeChar('\u00fe');
            }
        } else if (remaining == 1 && rest == 1) {
            while (buffer.length() >= 3) {
                writeTriplet(context, buffer);
            }
            if (context.hasMoreChars()) {
                context.writeChar('\u00fe');
            }
            // else no unlatch
            context.pos--;
        } else if (rest == 0) {
            while (buffer.length() >= 3) {
                writeTriplet(context, buffer);
            }
            // After a clean flush, the unlatch is written only if more input follows or the symbol
            // still has free codewords.
            if (remaining > 0 || context.hasMoreChars()) {
                context.writeChar('\u00fe');
            }
        } else {
            throw new IllegalStateException("Unexpected case. Please report!");
        }
        context.setNewEncoding(0);
    }
}
