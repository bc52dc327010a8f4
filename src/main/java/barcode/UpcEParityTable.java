package barcode;

/**
 * Parity table: one 6-bit parity pattern per digit.
 */
public final class UpcEParityTable extends UpcEanBase {
	
	/**
	 * Each value is a 6-bit mask, one entry per check digit 0 to 9.
	 */
	static final int[] DIGIT_PARITY = {0, 11, 13, 14, 19, 25, 28, 21, 22, 26};
}
