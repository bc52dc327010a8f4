package barcode.datamatrix2;

final class Base256Encoder implements Encoder {

    private static char randomize(char c, int codewordPosition) {
        int pseudoRandom = ((149 * codewordPosition) % 255) + 1;
        int tempVariable = c + pseudoRandom;
        if (tempVariable <= 255) {
            return (char) tempVariable;
        } else {
            tempVariable -= 256;
            return (char) tempVariable;
        }
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        buffer.append('\u0000'); //Initialize length field
        while (context.hasMoreChars()) {
            char c = context.getCurrentChar();
            buffer.append(c);

            context.pos++;

            int newMode = EncoderUtils.lookAheadMode(context.getMessage(), context.pos, getMode());
            if (newMode != getMode()) {
                // Return to ASCII encodation, which will actually handle latch to new mode
                context.setNewEncoding(0);
                break;
            }
        }

        int dataCount = buffer.length() - 1;
        int lengthFieldSize = 1;
        int currentSize = context.getCodewordCount() + dataCount + lengthFieldSize;
        context.ensureCapacity(currentSize);
        boolean spaceLeft = context.getSymbolInfo().getDataCapacity() - currentSize > 0;

        if (context.hasMoreChars() || spaceLeft) {
            if (dataCount <= 249) {
                //Write the length field using a single byte
                buffer.setCharAt(0, (char) dataCount);
            } else if (dataCount <= 1555) {
                //Write the length field using two bytes
                buffer.setCharAt(0, (char) (dataCount / 250 + 249));
                buffer.insert(1, (char) (dataCount % 250));
            } else {
                throw new IllegalStateException("Message length not in valid ranges: " + dataCount);
            }
        }

        for (int i = 0, c = buffer.length(); i < c; i++) {
            context.writeChar(randomize(buffer.charAt(i), context.getCodewordCount() + 1));
        }
    }

    public int getMode() {
        return 5;
    }

}
