package barcode2;

import common.BitMatrix;

import java.util.Map;

/**
 * The common encoding entry point; MultiFormatWriter picks an implementation by format.
 */
public interface Writer {

  BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
      Map<EncodeHintType, ?> hints) throws WriterException;

}
