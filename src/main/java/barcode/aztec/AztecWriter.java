/*
 * Implements the ZXing Writer for Aztec codes. encode reads the charset, error-correction and
 * layer hints. encodeAztec checks the format and encodes the content bytes. renderMatrix scales
 * the code's module matrix into a centered output bitmap.
 */
package barcode.aztec;

import com.google.zxing.Writer;

import com.google.zxing.aztec.encoder.Encoder;

import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.aztec.encoder.AztecCode;

public final class AztecWriter implements Writer {
    private static BitMatrix encodeAztec(String contents, BarcodeFormat format, int width, int height, Charset charset, int eccPercent, int layers) {
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got ".concat(String.valueOf(format)));
        }
        // The content becomes bytes in the chosen charset before encoding, so characters that
        // charset cannot represent are replaced by its default substitute.
        return renderMatrix(Encoder.encode(contents.getBytes(charset), eccPercent, layers), width, height);
    }

    private static BitMatrix renderMatrix(AztecCode matrix, int width, int height) {
        BitMatrix input = matrix.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // The output is never smaller than the code itself, so a small or zero requested size
        // yields one pixel per module.
        int outputWidth = Math.max(width, inputWidth);
        int outputHeight = Math.max(height, inputHeight);
        // Example: a 15 by 15 code in 100 by 80 gives multiple min(6, 5) = 5, a 75 by 75 image,
        // paddingX 12 and paddingY 2.
        int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
        int paddingX = (outputWidth - (inputWidth * multiple)) / 2;
        int paddingY = (outputHeight - (inputHeight * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        int rowIndex = 0;
        int outputY = paddingY;
        while (rowIndex < inputHeight) {
            int columnIndex = 0;
            int outputX = paddingX;
            while (columnIndex < inputWidth) {
                if (input.get(columnIndex, rowIndex)) {
                    // Each dark module becomes a multiple-by-multiple square of set bits.
                    output.setRegion(outputX, outputY, multiple, multiple);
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
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        Charset charset = StandardCharsets.ISO_8859_1;
        // Defaults are 33 percent error correction and layers 0, which lets the ZXing encoder
        // choose the layer count.
        int errorCorrection = 33;
        int layers = 0;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // Hint values go through toString, so both strings and numbers are accepted; a
                // non-numeric value makes parseInt throw NumberFormatException.
                errorCorrection = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
        }
        return encodeAztec(contents, format, width, height, charset, errorCorrection, layers);
    }
}
