/*
 * Implements ZXing's Writer for PDF417 only. encode reads optional hints into the encoder and a
 * margin and error-correction level, and the four-argument overload passes no hints.
 * encodeLowLevel builds the barcode, rotates it when the requested box's orientation differs, and
 * scales it by the largest whole factor that fits. toBitMatrix then copies the module rows into a
 * BitMatrix surrounded by the margin.
 */
package pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {

  private static final int DEFAULT_MODULE_WIDTH = 1;
  /**
   * Each module is drawn 4 times taller than it is wide.
   */
  private static final int DEFAULT_RATIO = 4;
  private static final int DEFAULT_MARGIN = 30;
  private static final int DEFAULT_ECL = 2;

  /**
   * The margin is added on every side, so a 100 × 40 module matrix with margin 30 becomes 160 ×
   * 100. Only cells equal to 1 are set.
   */
  private static BitMatrix toBitMatrix(byte[][] originalScale, int margin) {
    int scale = margin * 2;
    int width = originalScale[0].length + scale;
    int height = originalScale.length + scale;
    BitMatrix matrix = new BitMatrix(width, height);
    matrix.clear();
    // rows are written bottom-up, starting above the bottom margin
    for (int y = matrix.getHeight() - margin - 1, j = 0; j < originalScale.length; y--, j++) {
      byte[] originalScaleY = originalScale[j];
      for (int x = 0; x < originalScale[0].length; x++) {
        if (originalScaleY[x] == 1) {
          matrix.set(x + margin, y);
        }
      }
    }
    return matrix;
  }

  private static BitMatrix encodeLowLevel(PDF417 encoder,
                                          String contents,
                                          int errorCorrectionLevel,
                                          int width,
                                          int height,
                                          int margin) throws WriterException {

    encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
    byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(DEFAULT_MODULE_WIDTH, DEFAULT_MODULE_WIDTH * DEFAULT_RATIO);

    boolean rotated = false;
    // Rotates when exactly one of the two is taller than wide. For example, a 200 × 400 request
    // with a 300-wide, 60-high barcode is rotated.
    if ((height > width) != (scaledMatrix[0].length < scaledMatrix.length)) {
      scaledMatrix = rotateMatrix(scaledMatrix);
      rotated = true;
    }

    // Uses whole-number scaling on both axes and keeps the smaller. For 600 / 150 = 4 and 300 /
    // 120 = 2, the scale is 2. When the request is smaller than the barcode, the scale is 0 and
    // the unscaled matrix is used, so the output is larger than requested.
    int scaleX = width / scaledMatrix[0].length;
    int scaleY = height / scaledMatrix.length;
    int scale = Math.min(scaleX, scaleY);

    if (scale > 1) {
      // The matrix is regenerated at the new scale instead of being enlarged, so it must be
      // rotated again when the first pass was.
      scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale * DEFAULT_RATIO);
      if (rotated) {
        scaledMatrix = rotateMatrix(scaledMatrix);
      }
      return toBitMatrix(scaledMatrix, margin);
    }

    return toBitMatrix(scaledMatrix, margin);
  }

  /**
   * Rotates a quarter turn clockwise: row i becomes column rows - 1 - i, and the width and height
   * swap.
   */
  private static byte[][] rotateMatrix(byte[][] matrix) {
    byte[][] rotated = new byte[matrix[0].length][matrix.length];
    for (int i = 0; i < matrix.length; i++) {
      int offset = matrix.length - i - 1;
      for (int j = 0; j < matrix[0].length; j++) {
        rotated[j][offset] = matrix[i][j];
      }
    }
    return rotated;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                          Map<EncodeHintType, ?> hints) throws WriterException {
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();

    int margin = DEFAULT_MARGIN;
    int errorCorrectionLevel = DEFAULT_ECL;

    if (hints != null) {

      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        // Reading the hint through toString lets both a Boolean and a "true" string work; any
        // other text gives false.
        Boolean compact = Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString());
        encoder.setCompact(compact);
      }

      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        // The text must match a Compaction constant name, or valueOf throws
        // IllegalArgumentException.
        Compaction compaction = Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString());
        encoder.setCompaction(compaction);
      }

      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        // The value must be an actual Dimensions instance, or the cast throws.
        Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMaxCols(),
                              dimensions.getMinCols(),
                              dimensions.getMaxRows(),
                              dimensions.getMinRows());
      }

      if (hints.containsKey(EncodeHintType.MARGIN)) {
        // The margin is parsed from the value's text, so a non-integer throws
        // NumberFormatException.
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }

      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }

      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // An unknown or unsupported charset name makes Charset.forName throw.
        Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
        encoder.setEncoding(encoding);
      }
    }

    return encodeLowLevel(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

}
