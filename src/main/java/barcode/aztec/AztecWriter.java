package barcode.aztec;

import W4.g_2;

import Y4.c_2;

import Z4.b_2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements g_2 {
    private static b_2 encodeAztec(String contents, W4.a_2 format, int width, int height, Charset charset, int eccPercent, int layers) {
        if (format != W4.a_2.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got ".concat(String.valueOf(format)));
        }
        return renderMatrix(c_2.d(contents.getBytes(charset), eccPercent, layers), width, height);
    }

    /**
     * Scales the matrix by the largest whole factor that fits and centres it. E.g. a 23x23 code at
     * 100x100 gives a factor of 4 and 4 padding per side.
     */
    private static b_2 renderMatrix(Y4.a_2 matrix, int width, int height) {
        b_2 input = matrix.a();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.i();
        int inputHeight = input.g();
        // Output is never smaller than the code itself, so multiple is at least 1.
        int outputWidth = Math.max(width, inputWidth);
        int outputHeight = Math.max(height, inputHeight);
        int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
        int paddingX = (outputWidth - (inputWidth * multiple)) / 2;
        int paddingY = (outputHeight - (inputHeight * multiple)) / 2;
        b_2 output = new b_2(outputWidth, outputHeight);
        int rowIndex = 0;
        int outputY = paddingY;
        while (rowIndex < inputHeight) {
            int columnIndex = 0;
            int outputX = paddingX;
            while (columnIndex < inputWidth) {
                if (input.f(columnIndex, rowIndex)) {
                    // Each module becomes a multiple-by-multiple block.
                    output.k(outputX, outputY, multiple, multiple);
                }
                columnIndex++;
                outputX += multiple;
            }
            rowIndex++;
            outputY += multiple;
        }
        return output;
    }

    @Override
    public b_2 a(String contents, W4.a_2 format, int width, int height, Map<W4.c_2, ?> hints) {
        // Defaults: ISO-8859-1, 33 percent error correction, and layers 0; hints override each
        // one, parsed from their string form.
        Charset charset = StandardCharsets.ISO_8859_1;
        int errorCorrection = 33;
        int layers = 0;
        if (hints != null) {
            if (hints.containsKey(W4.c_2.CHARACTER_SET)) {
                // An unknown charset name throws from Charset.forName.
                charset = Charset.forName(hints.get(W4.c_2.CHARACTER_SET).toString());
            }
            if (hints.containsKey(W4.c_2.ERROR_CORRECTION)) {
                // Non-numeric values throw NumberFormatException.
                errorCorrection = Integer.parseInt(hints.get(W4.c_2.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(W4.c_2.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(W4.c_2.AZTEC_LAYERS).toString());
            }
        }
        return encodeAztec(contents, format, width, height, charset, errorCorrection, layers);
    }
}
