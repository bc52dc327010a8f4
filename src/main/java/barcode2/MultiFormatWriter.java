/*
 * Picks a barcode encoder by format and hands it the whole encode request unchanged. The contents,
 * size and hints reach the chosen writer exactly as given, and its matrix is returned directly. A
 * new writer is built on every call and no state is kept between calls, so calls do not depend on
 * each other.
 */
package barcode2;

import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import barcode.UpcAWriter;
import com.google.zxing.oned.UPCEWriter;
import barcode.aztec.AztecWriter;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.common.BitMatrix;
import pdf417.Pdf417Writer;
import qrcode.writer.QrCodeWriter;

import java.util.Map;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public final class MultiFormatWriter implements Writer {


  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
      Map<EncodeHintType, ?> hints) throws WriterException {

    Writer writer;
    // Each listed format maps to one fresh writer; the mapping is fixed here, so supporting a new
    // format means adding a case.
    switch (format) {
      case EAN_8:
        writer = new EAN8Writer();
        break;
      case UPC_E:
        writer = new UPCEWriter();
        break;
      case EAN_13:
        writer = new EAN13Writer();
        break;
      case UPC_A:
        writer = new UpcAWriter();
        break;
      case QR_CODE:
        writer = new QrCodeWriter();
        break;
      case CODE_39:
        writer = new Code39Writer();
        break;
      case CODE_93:
        writer = new Code93Writer();
        break;
      case CODE_128:
        writer = new Code128Writer();
        break;
      case ITF:
        writer = new ITFWriter();
        break;
      case PDF_417:
        writer = new Pdf417Writer();
        break;
      case CODABAR:
        writer = new CodaBarWriter();
        break;
      case DATA_MATRIX:
        writer = new DataMatrixWriter();
        break;
      case AZTEC:
        writer = new AztecWriter();
        break;
      // Any format without a case fails at once, before any encoding work starts.
      default:
        throw new IllegalArgumentException("No encoder available for format " + format);
    }
    // Errors from the chosen writer propagate to the caller as they are.
    return writer.encode(contents, format, width, height, hints);
  }

}
