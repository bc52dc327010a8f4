package barcode2;

import barcode.Code39Writer;
import barcode.Code93Writer;
import barcode.Code128Writer;
import barcode.CodabarWriter;
import barcode.Ean13Writer;
import barcode.Ean8Writer;
import barcode.ItfWriter;
import barcode.UpcAWriter;
import barcode.UpcEWriter;
import barcode.aztec.AztecWriter;
import barcode.datamatrix.DataMatrixWriter;
import common.BitMatrix;
import pdf417.Pdf417Writer;
import qrcode.writer.QrCodeWriter;

import java.util.Map;

/**
 * Creates a fresh format-specific writer on every call and keeps no state between calls.
 */
public final class MultiFormatWriter implements Writer {


  /**
   * Contents, size and hints pass through unchanged, so all validation happens in the chosen
   * writer.
   */
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
      Map<EncodeHintType, ?> hints) throws WriterException {

    Writer writer;
    switch (format) {
      case EAN_8:
        writer = new Ean8Writer();
        break;
      case UPC_E:
        writer = new UpcEWriter();
        break;
      case EAN_13:
        writer = new Ean13Writer();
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
        writer = new ItfWriter();
        break;
      case PDF_417:
        writer = new Pdf417Writer();
        break;
      case CODABAR:
        writer = new CodabarWriter();
        break;
      case DATA_MATRIX:
        writer = new DataMatrixWriter();
        break;
      case AZTEC:
        writer = new AztecWriter();
        break;
      // An unhandled format throws the unchecked IllegalArgumentException, not WriterException, so
      // callers catching only WriterException will not see it.
      default:
        throw new IllegalArgumentException("No encoder available for format " + format);
    }
    return writer.encode(contents, format, width, height, hints);
  }

}
