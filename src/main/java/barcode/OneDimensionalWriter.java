package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * A very basic renderer for one-dimensional barcodes.
 */
public abstract class OneDimensionalWriter implements Writer {

	/**
	 * Implementations that subclass {@link barcode.OneDimensionalWriter} should
	 * overwrite this method and transform contents into the corresponding
	 * barcode specified by the respective implementation. Actual results can
	 * vary between implementations.
	 *
	 * @param contents The contents to encode in the barcode
	 * @return A {@code boolean[]} of with oneBits set to true and zeroBits set to false
	 */
	public abstract boolean[] encodeContent(String contents);

	/**
	 * 将指定的模式追加到目标数组。目标中的每个元素都将表示一个条形图是否为黑色。
	 * @param target Target {@code boolean[]}
	 * @param pos Position in target to append
	 * @param pattern Pattern to append
	 * @param startColor starting color - false for white, true for black
	 * @return Length of the pattern
	 */
	protected static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
		// Writes each width as a run of one colour, alternating colours, starting with startColor;
		// the caller must size target to hold the sum of all widths from pos.
		int length = 0;
		for (int width : pattern) {
			for (int i = 0; i < width; i++) {
				target[pos++] = startColor;
			}
			length += width;
			startColor = !startColor; // white &rarr; black or black &rarr; white
		}
		// Returns the total module count, e.g. pattern {1,2,1} writes 4 cells.
		return length;
	}

	/**
	 * 匹配模式转换为位矩阵，并按指定的宽度和边距进行格式化。
	 *
	 * @param code 编码的位数组
	 * @param width The preferred width in pixels 像素的优选宽度
	 * @param height The preferred height in pixels 以像素为单位的首选高度
	 * @return {@link BitMatrix} 具有适当设置的位的可显示
	 */
	private static BitMatrix renderResult(boolean[] code, int width, int height, int sidesMargin) {
		// The output is at least code length plus margin wide; each module becomes "multiple"
		// pixels and any leftover is split evenly as padding on both sides.
		int inputWidth = code.length;
		// 添加适当的边距
		int fullWidth = inputWidth + sidesMargin;
		int outputWidth = Math.max(width, fullWidth);
		int outputHeight = Math.max(1, height);

		// Integer division, e.g. width 200 with 95 modules and margin 10 gives multiple 1 and
		// leftPadding (200-95)/2 = 52.
		int multiple = outputWidth / fullWidth;
		int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;

		// Only dark modules are filled; the matrix starts all white, so white runs need no writes.
		BitMatrix output = new BitMatrix(outputWidth, outputHeight);
		for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
			if (code[inputX]) {
				output.setRegion(outputX, 0, multiple, outputHeight);
			}
		}
		return output;
	}

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints) throws WriterException {
		// Empty contents are rejected before any encoding; null contents would throw a
		// NullPointerException here.
		if (contents.isEmpty()) {
			throw new IllegalArgumentException("Found empty contents");
		}

		if (width < 0 || height < 0) {
			throw new IllegalArgumentException("Negative size is not allowed. Input: "
					+ width + "x" + height);
		}

		// A MARGIN hint replaces the default of 10 and is parsed from its string form, so a
		// non-numeric hint throws NumberFormatException.
		int sidesMargin = getDefaultMargin();
		if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
			sidesMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
		}

		boolean[] code = encodeContent(contents);
		return renderResult(code, width, height, sidesMargin);
	}

	public int getDefaultMargin() {
		return 10;
	}
}
