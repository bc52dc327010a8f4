/*
 * Contract for turning text into a bit matrix of the requested format, size and hints.
 */
package barcode2;

import com.google.zxing.common.BitMatrix;

import java.util.Map;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public interface Writer {

  BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
      Map<EncodeHintType, ?> hints) throws WriterException;

}
