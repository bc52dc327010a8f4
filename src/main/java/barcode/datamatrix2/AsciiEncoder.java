/*
 * Encodes the message at the shared cursor in the base mode, 0. Each call consumes a digit pair or
 * one character, or it writes a latch and hands control to another encoder without moving the
 * cursor. It reads and advances context.pos directly and requests a switch through setNewEncoding,
 * which C40Encoder and EdifactEncoder also use to return here.
 */
package barcode.datamatrix2;

final class AsciiEncoder implements Encoder {

    /**
     * Packs two digits into one codeword of 130 plus their two-digit value, so "42" gives 172. The
     * check rejects anything else before the arithmetic.
     */
    private static char encodeDigitPair(char digit1, char digit2) {
        if (!EncoderUtils.isDigit(digit1) || !EncoderUtils.isDigit(digit2)) {
            throw new IllegalArgumentException("not digits: " + digit1 + digit2);
        }
        return (char) ((digit1 - '0') * 10 + (digit2 - '0') + 130);
    }

    @Override
    public void encode(EncoderContext context) {
        if (EncoderUtils.countConsecutiveDigits(context.getMessage(), context.pos) >= 2) {
            context.writeChar(encodeDigitPair(context.getMessage().charAt(context.pos),
                    context.getMessage().charAt(context.pos + 1)));
            context.pos += 2;
        } else {
            char c = context.getCurrentChar();
            // The latch branch leaves pos unchanged, so the target encoder starts on this same
            // character.
            int newMode = EncoderUtils.lookAheadMode(context.getMessage(), context.pos, getMode());

            if (newMode != getMode()) {
                // write the latch codeword of the new mode and hand over to it
                switch (newMode) {
                    case 1:
                        context.writeChar('\u00e6');
                        context.setNewEncoding(1);
                        break;
                    case 2:
                        context.writeChar('\u00ef');
                        context.setNewEncoding(2);
                        break;
                    case 3:
                        context.writeChar('\u00ee');
                        context.setNewEncoding(3);
                        break;
                    case 4:
                        context.writeChar('\u00f0');
                        context.setNewEncoding(4);
                        break;
                    case 5:
                        context.writeChar('\u00e7');
                        context.setNewEncoding(5);
                        break;
                    default:
                        throw new IllegalStateException("Illegal mode: " + newMode);
                }
            } else if (EncoderUtils.isExtendedAscii(c)) {
                // Characters above 127 take two codewords: the upper-shift value, then c - 127, so
                // 200 becomes 73. Plain characters take c + 1, so 'A' (65) becomes 66.
                context.writeChar('\u00eb');
                context.writeChar((char) (c - 128 + 1));
                context.pos += 1;
            } else {
                context.writeChar((char) (c + 1));
                context.pos += 1;
            }
        }
    }

    public int getMode() {
        return 0;
    }

}
