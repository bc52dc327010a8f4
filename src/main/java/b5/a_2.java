/*
 * Encodes a string as an ECC200 Data Matrix barcode using ZXing's encoder classes. encode
 * validates input and hints, runs high-level encoding, looks up a symbol size, appends error
 * correction and places the codewords in the data region. c then wraps each data region with its
 * solid and alternating border lines into a full symbol, and b scales that symbol by a
 * whole-number factor and centres it in the requested size.
 */
package b5;

import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.Map;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.qrcode.encoder.ByteMatrix;

/**
 * 可以将字符串编码成DataMatrix格式条码的编码器
 */
public final class a_2 implements Writer {
  /**
   * Uses the largest whole scale that fits both dimensions and centres the result. For example, a
   * 10x10 symbol requested at 45x32 gives scale min(4, 3) = 3, a 30x30 image and offsets (7, 1).
   * If either requested dimension, including 0, is smaller than the symbol, the output is the
   * symbol at scale 1 with no margin.
   */
  private static BitMatrix b(ByteMatrix input,
      int shouldScaleWidth, int shouldScaleHeight) {
    int w = input.getWidth();
    int h = input.getHeight();
    int scaleWidth = Math.max(shouldScaleWidth, w);
    int scaleHeight = Math.max(shouldScaleHeight, h);
    int scale = Math.min(scaleWidth / w, scaleHeight / h);
    // 计算实际宽高
    int realWidth = w * scale;
    int realHeight = h * scale;

    int remainWidth = scaleWidth - realWidth;
    int remainHeight = scaleHeight - realHeight;

    int offsetX = remainWidth / 2;
    int offsetY = remainHeight / 2;

    BitMatrix output;

    if (shouldScaleHeight < h || shouldScaleWidth < w) {
      offsetX = offsetY = 0;
      output = new BitMatrix(w, h);
    } else {
      output = new BitMatrix(shouldScaleWidth, shouldScaleHeight);
    }

    output.clear();
    int orgY = offsetY;
    for (int i = 0; i < h; i++) {
      int orgX = offsetX;
      for (int j = 0; j < w; j++) {
        if (input.get(j, i) == 1) {
          output.setRegion(orgX, orgY, scale, scale);
        }
        orgX += scale;
      }
      orgY += scale;
    }

    return output;
  }

  /**
   * 将空白块和偏移这类矩阵填进去
   *
   */
  private static BitMatrix c(DefaultPlacement input,
      SymbolInfo symbol, int shouldScaleWidth, int shouldScaleHeight) {
    int width = symbol.getSymbolDataWidth();
    int height = symbol.getSymbolDataHeight();
    ByteMatrix matrix = new ByteMatrix(symbol.getSymbolWidth(),
        symbol.getSymbolHeight());

    // Before the first row of each region block, an alternating row is written across the full
    // width. Each data row gets a solid cell before each region and an alternating cell after it.
    // After the last row of each block comes a solid row. With regions 8 wide, a 16-bit data row
    // becomes 1+8+1+1+8+1 = 20 cells.
    int rows = height;
    // row indexes the output matrix and runs ahead of i by two for every completed region block.
    int row = 0;

    for (int i = 0; i < rows; i++) {
      if ((i % symbol.matrixHeight) == 0) {
        int col = 0;
        int columns = symbol.getSymbolWidth();
        for (int j = 0; j < columns; j++) {
          matrix.set(col, row, (j % 2) == 0);
          col++;
        }
        row++;
      }
      int col = 0;
      int columns = width;

      for (int j = 0; j < columns; j++) {
        if ((j % symbol.matrixWidth) == 0) {
          matrix.set(col, row, true);
          col++;
        }

        matrix.set(col, row, input.getBit(j, i));
        col++;

        if ((j % symbol.matrixWidth) == (symbol.matrixWidth - 1)) {
          matrix.set(col, row, (i % 2) == 0);
          col++;
        }
      }
      row++;
      if ((i % symbol.matrixHeight) == (symbol.matrixHeight - 1)) {
        int col2 = 0;
        int columns2 = symbol.getSymbolWidth();
        for (int j = 0; j < columns2; j++) {
          matrix.set(col2, row, true);
          col2++;
        }
        row++;
      }
    }
    return b(matrix, shouldScaleWidth,
        shouldScaleHeight);
  }

  @Override
  public BitMatrix encode(String contents,
      BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  /**
   * Throws on empty contents, any format other than DATA_MATRIX, or a negative dimension. Zero
   * dimensions are accepted and give the unscaled symbol. Shape and min/max size hints are
   * optional and default to no forced shape and no size limits.
   */
  @Override
  public BitMatrix encode(String contents,
      BarcodeFormat format, int width, int height,
      Map<EncodeHintType, ?> hints) {
    if (contents.isEmpty()) {
      throw new IllegalArgumentException(
          "Found empty contents");
    }

    if (format != BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException(
          "Can only encode DATA_MATRIX, but got "
              + format);
    }

    if (width < 0 || height < 0) {
      throw new IllegalArgumentException(
          "Requested dimensions can't be negative: "
              + width + "x" + height);
    }

    SymbolShapeHint shape = SymbolShapeHint
        .FORCE_NONE;
    Dimension minSize = null;
    Dimension maxSize = null;
    // 看是否有提示...
    if (hints != null) {
      SymbolShapeHint requestedShape = (SymbolShapeHint) hints
          .get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (requestedShape != null) {
        shape = requestedShape;
      }
      Dimension requestedMinSize = (Dimension) hints
          .get(EncodeHintType.MIN_SIZE);
      if (requestedMinSize != null) {
        minSize = requestedMinSize;
      }
      Dimension requestedMaxSize = (Dimension) hints
          .get(EncodeHintType.MAX_SIZE);
      if (requestedMaxSize != null) {
        maxSize = requestedMaxSize;
      }
    }

    String encoded = HighLevelEncoder.encodeHighLevel(contents, shape,
        minSize, maxSize);

    // 获得矩阵长宽
    SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape,
        minSize, maxSize, true);

    // 编码过的码
    String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);

    DefaultPlacement bits = new DefaultPlacement(codewords,
        symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
    // place() must run before c reads bits from the placement.
    bits.place();
    return c(bits, symbolInfo, width, height);
  }

}
