/*
 * Encodes a string as a QR code bitmap for ZXing's Writer interface. encode checks the contents,
 * format and size, reads the optional error-correction and margin hints, and has ZXing's Encoder
 * build the module matrix. It then passes that matrix to renderScaled. renderScaled enlarges each
 * module to a square of a whole number of pixels, as large as fits the requested size with the
 * quiet zone. It centres the result in a BitMatrix at least as big as requested.
 */
package qrcode.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public final class QrCodeWriter implements Writer {
   // Scales the code up by a whole factor and centres it, keeping a quiet zone of margin modules.
   private static BitMatrix renderScaled(QRCode code, int width, int height, int margin) {
      ByteMatrix input = code.getMatrix();
      if (input == null) {
         throw new IllegalStateException();
      } else {
         int inputWidth = input.getWidth();
         int inputHeight = input.getHeight();
         int quietZone = margin << 1;
         int qrWidth = inputWidth + quietZone;
         int qrHeight = quietZone + inputHeight;
         int outputWidth = Math.max(width, qrWidth);
         int outputHeight = Math.max(height, qrHeight);
         // Example with a 21-module code, margin 4 and 200x100 requested: qrWidth is 29, so
         // multiple is min(200/29, 100/29) = min(6, 3) = 3. A requested size of 0 falls back to
         // qrWidth and gives 1.
         int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
         // Padding centres only the modules, so pixels left over from the division also widen the
         // quiet zone: 200 - 21*3 = 137, which gives 68 on the left.
         int leftPadding = (outputWidth - inputWidth * multiple) / 2;
         int topPadding = (outputHeight - inputHeight * multiple) / 2;
         BitMatrix output = new BitMatrix(outputWidth, outputHeight);
         int outputY = topPadding;

         for(int inputY = 0; inputY < inputHeight; ++inputY) {
            int outputX = leftPadding;

            for(int inputX = 0; inputX < inputWidth; ++inputX) {
               // Only cells equal to 1 are painted; every other cell stays unset in the new
               // matrix.
               if (input.get(inputX, inputY) == 1) {
                  output.setRegion(outputX, outputY, multiple, multiple);
               }

               outputX += multiple;
            }

            outputY += multiple;
         }

         return output;
      }
   }

   @Override
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
      // Null contents throw a NullPointerException here instead of the argument error below.
      if (!contents.isEmpty()) {
         if (format == BarcodeFormat.QR_CODE) {
            if (width >= 0 && height >= 0) {
               // Defaults when no hints are given: the lowest error-correction level L and a
               // four-module margin.
               ErrorCorrectionLevel errorLevel = ErrorCorrectionLevel.L;
               int margin = 4;
               if (hints != null) {
                  EncodeHintType hint = EncodeHintType.ERROR_CORRECTION;
                  if (hints.containsKey(hint)) {
                     // The hint's text must match an ErrorCorrectionLevel constant name, or
                     // valueOf throws IllegalArgumentException.
                     errorLevel = ErrorCorrectionLevel.valueOf(hints.get(hint).toString());
                  }

                  hint = EncodeHintType.MARGIN;
                  if (hints.containsKey(hint)) {
                     // Margin text that is not numeric makes parseInt throw NumberFormatException.
                     margin = Integer.parseInt(hints.get(hint).toString());
                  }
               }

               // hints is also passed on to Encoder, so other hint types still affect encoding.
               return renderScaled(Encoder.encode(contents, errorLevel, hints), width, height, margin);
            }

            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
         }

         throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
      }

      throw new IllegalArgumentException("Found empty contents");
   }
}
