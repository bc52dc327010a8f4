package barcode;

/**
 * Expands a UPC-E barcode into the corresponding UPC-A barcode.
 */
public final class UpcEExpander extends UpcEanBase {

	private static final int[] UNIT_WIDTHS = {1, 1, 1, 1, 1, 1};

	static final int[][] UPCE_PATTERNS = {
			{0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
			{0x7, 0xB, 0xD, 0xE, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A}
	};
	/**
	 * Expands a UPC-E value back into its full, equivalent UPC-A code value.
	 *
	 * @param upce UPC-E code as string of digits
	 * @return equivalent UPC-A code as string of digits
	 */
	public static String expandUpcE(String upce) {
		char[] upceChars = new char[6];
		// Reads the six body digits from positions 1 to 6, so upce needs at least 7 characters;
		// position 0 is the number system digit.
		upce.getChars(1, 7, upceChars, 0);
		StringBuilder result = new StringBuilder(12);
		result.append(upce.charAt(0));
		char lastChar = upceChars[5];
		// The last body digit picks where the zero run goes, e.g. "0123452" becomes "01220000345"
		// before any check digit.
		switch (lastChar) {
			case '0', '1', '2' -> {
				result.append(upceChars, 0, 2);
				result.append(lastChar);
				result.append("0000");
				result.append(upceChars, 2, 3);
			}
			case '3' -> {
				result.append(upceChars, 0, 3);
				result.append("00000");
				result.append(upceChars, 3, 2);
			}
			case '4' -> {
				result.append(upceChars, 0, 4);
				result.append("00000");
				result.append(upceChars[4]);
			}
			default -> {
				result.append(upceChars, 0, 5);
				result.append("0000");
				result.append(lastChar);
			}
		}
		// Only append check digit in conversion if supplied
		if (upce.length() >= 8) {
			result.append(upce.charAt(7));
		}
		return result.toString();
	}

}
