/*
 * Holds the state the encoders share: the message as one char per ISO-8859-1 byte, the read cursor
 * pos, the codewords written so far, the chosen symbol and the next requested mode. Encoders read
 * from pos, append codewords, call ensureCapacity to grow the symbol to fit, and set newEncoding
 * to hand over control.
 */
package barcode.datamatrix2;

import barcode2.Dimension;

import java.nio.charset.StandardCharsets;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

final class EncoderContext {

    private final String msg;
    private SymbolShapeHint shapeHint;
    private Dimension minSymbol;
    private Dimension maxSymbol;

    private final StringBuilder codewords;
    int pos;
    private int newEncoding;
    private SymbolInfo symbolInfo;
    private int skipAtEnd;

    EncoderContext(String msg) {
        //From this point on Strings are not Unicode anymore!
        byte[] msgBinary = msg.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder sb = new StringBuilder(msgBinary.length);
        for (int i = 0, c = msgBinary.length; i < c; i++) {
            char ch = (char) (msgBinary[i] & 0xff);
            // getBytes replaces unmappable characters with '?', so a '?' byte where the input had
            // something else marks a character outside ISO-8859-1.
            if (ch == '?' && msg.charAt(i) != '?') {
                throw new IllegalArgumentException("Message contains characters outside ISO-8859-1 encoding.");
            }
            sb.append(ch);
        }
        this.msg = sb.toString(); //Not Unicode here!
        this.shapeHint = SymbolShapeHint.FORCE_NONE;
        this.codewords = new StringBuilder(msg.length());
        // -1 means no mode switch has been requested; resetEncoding restores it.
        this.newEncoding = -1;
    }

    private int remainingChars() {
        // Characters in the last skipAtEnd positions are excluded from hasMoreChars and
        // getRemainingCount.
        return msg.length() - skipAtEnd;
    }

    public int getCodewordCount() {
        return this.codewords.length();
    }

    public StringBuilder getCodewords() {
        return codewords;
    }

    public char getCurrentChar() {
        return msg.charAt(pos);
    }

    public String getMessage() {
        return msg;
    }

    public int getNewEncoding() {
        return newEncoding;
    }

    public int getRemainingCount() {
        return remainingChars() - pos;
    }

    public SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }

    public boolean hasMoreChars() {
        return pos < remainingChars();
    }

    public void resetEncoding() {
        newEncoding = -1;
    }

    public void resetSymbolInfo() {
        symbolInfo = null;
    }

    public void setSymbolLimits(Dimension minSymbol, Dimension maxSymbol) {
        this.minSymbol = minSymbol;
        this.maxSymbol = maxSymbol;
    }

    public void setSkipAtEnd(int count) {
        this.skipAtEnd = count;
    }

    public void setShapeHint(SymbolShapeHint shapeHint) {
        this.shapeHint = shapeHint;
    }

    public void setNewEncoding(int newEncoding) {
        this.newEncoding = newEncoding;
    }

    public void ensureCurrentCapacity() {
        ensureCapacity(getCodewordCount());
    }

    /**
     * Looks up a symbol only when none is chosen or the count exceeds its data capacity, so the
     * symbol only grows until resetSymbolInfo clears it. For example, with capacity 8, any count
     * up to 8 keeps the current symbol.
     */
    public void ensureCapacity(int currentCapacity) {
        if (symbolInfo == null || currentCapacity > symbolInfo.getDataCapacity()) {
            symbolInfo = SymbolInfo.lookup(currentCapacity, shapeHint, minSymbol, maxSymbol, true);
        }
    }

    public void writeChar(char ch) {
        this.codewords.append(ch);
    }

    public void writeString(String s) {
        this.codewords.append(s);
    }

}
