/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 uppercase hex characters. If the first
 * attempt throws, md5 repeats it once and returns an empty string if that also fails.
 */
package app.game;

import java.security.MessageDigest;

public class Md5Hash {

	public static String md5(String input) {
		try {
			MessageDigest mdigest = null;
			mdigest = MessageDigest.getInstance("MD5");
			mdigest.update(input.getBytes("utf-8"));
		    byte[] resByte = mdigest.digest();
			return toHex(resByte);
		} catch(Exception e) {
			try {
				MessageDigest mdigest = null;
				mdigest = MessageDigest.getInstance("MD5");
				mdigest.update(input.getBytes("utf-8"));
			    byte[] resByte = mdigest.digest();
				return toHex(resByte);
			} catch (Exception ex) {
				return "";
			}
		}
	}
	
	/**
	 * Converts binary data to hex representation.
	 */
	private static String toHex(byte[] bytes) {
		final char[] hex = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			// The high nibble comes first, so 0x3C gives "3C"; masking before shifting keeps a
			// negative byte from producing a negative index.
			sb.append(hex[(bytes[i] & 0xF0) >> 4]).append(hex[bytes[i] & 0x0F]);
		}

		return sb.toString();
	}
}
