/*
 * Wraps a libGDX Preferences store so that each key is saved under its MD5 hex digest and each
 * value is saved as scrambled text that decrypt turns back by subtracting the bytes of that same
 * key. Every typed put turns its value into a string and goes through putString, which calls
 * encrypt. Every typed get reads the hashed key from the delegate and runs decrypt, falling back
 * to the default when the entry is missing or fails its check character. Instances are cached per
 * name in a static map, and md5 results in another, so repeat calls for a name return the cached
 * object.
 */
package app.prefs;

import app.game.RandomUtil;
import app.game.TextUtils2;
import app.tormero.GameLog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class SecurePrefs implements Preferences {
	/**
	 * Alphabet of the encoded text; charIndex maps each character back to its position, and every
	 * shift in addChecksum and unscramble wraps modulo 65.
	 */
	private static final String CHARS = "$rDTohA5NayB1Q3Ie4Rs08qOSk27l6xGt9WEHcmdbVgwF@pjLPXiKZfU#MunJCvzY";
	private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
	/**
	 * One SecurePrefs per requested name, filled by openInstance.
	 */
	static final Map<String, SecurePrefs> instances = new HashMap<>();
	static final Map<Character, Integer> charIndex = new HashMap<>();
	/**
	 * Memoises md5 results per input string so repeated key lookups skip hashing.
	 */
	static final Map<String, String> md5Cache = new HashMap<>();
	static final Charset charset;

	/**
	 * Backing store, set only by openInstance; every read and write goes through it with hashed
	 * keys.
	 */
	private Preferences delegate;
	/**
	 * Minimum length of the text from toPaddedHex; shorter output gets random hex digits, which
	 * hexToBytes ignores because it reads the byte count from the prefix.
	 */
	public static int minLength = 5;
	static MessageDigest md5Digest;

	static {
		charset = StandardCharsets.UTF_8;
		for (int i = 0; i < 65; i++) {
			charIndex.put(CHARS.charAt(i), i);
		}
	}

	/**
	 * Reverses encrypt: checks the trailing character, undoes the position shift with unscramble,
	 * parses the hex back into bytes, then subtracts the key bytes cyclically. Returns null for
	 * null, for text under 2 characters, for a check mismatch or for a zero byte count, and
	 * callers treat that as missing.
	 */
	public static String decrypt(String key, String encryptedValue) {
		if (encryptedValue == null || encryptedValue.length() < 2) {
			return null;
		}
		// Recomputes the check character from every character but the last, the same span
		// addChecksum sums before appending it.
		int check = 0;
		for (int i = 0; i < encryptedValue.length() - 1; i++) {
			char aChar = encryptedValue.charAt(i);
			check += (int) aChar;
		}
		if (check > 65) {
			check = check % 65;
		}
		char c = encryptedValue.charAt(encryptedValue.length() - 1);
		if (c != CHARS.charAt(check)) {
			return null;
		}
		byte[] bytes = hexToBytes(unscramble(encryptedValue));
		if (bytes == null) {
			return null;
		} else {
			// Key bytes repeat over the value: with a 2-byte key, value bytes 0, 1 and 2 use key
			// bytes 0, 1 and 0.
			byte[] ckey = key.getBytes(charset);
			int index = 0;

			for (int i = 0; i < bytes.length; ++i) {
				// Byte arithmetic wraps, so this undoes the addition in encrypt even when that sum
				// went past 127.
				bytes[i] = (byte) (bytes[i] - ckey[index++]);
				if (index >= ckey.length) {
					index = 0;
				}
			}

			return new String(bytes, charset);
		}
	}

	/**
	 * Adds the key bytes cyclically to the UTF-8 value bytes, writes them as length-prefixed hex
	 * and scrambles that text. Example: key "ab" (97, 98) and value "AB" (65, 66) give bytes 162
	 * and 164 and the hex text "2#A2A4", which addChecksum then shifts. A negative offsetMode
	 * means the same input can give a different string on each call.
	 */
	public static String encrypt(String key, String value, int offsetMode) {
		Charset charset = SecurePrefs.charset;
		byte[] keyBytes = key.getBytes(charset);
		byte[] valueBytes = value.getBytes(charset);
		int index = 0;

		for(int i = 0; i < valueBytes.length; ++i) {
			valueBytes[i] = (byte)(valueBytes[i] + keyBytes[index++]);
			if (index >= keyBytes.length) {
				index = 0;
			}
		}

		return addChecksum(toPaddedHex(valueBytes), offsetMode);
	}

	/**
	 * Returns the uppercase 32-character hex of the MD5 digest, two characters per byte with the
	 * high nibble first. If the digest cannot be created, the input comes back unchanged and
	 * uncached, so keys are then stored as given.
	 */
	public static String md5(String s) {
		if (md5Cache.containsKey(s)) {
			return md5Cache.get(s);
		}
		if (md5Digest == null) {
			try {
				md5Digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		if (md5Digest == null) {
			return s;
		}
		byte[] digest = md5Digest.digest(s.getBytes(charset));
		StringBuilder out = new StringBuilder(digest.length * 2);
		for (byte aDigest : digest) {
			out.append(HEX_CHARS[(aDigest & 255) >> 4]);
			out.append(HEX_CHARS[aDigest & 15]);
		}
		String res = out.toString();
		md5Cache.put(s, res);
		return res;
	}

	/**
	 * Opens the store without the one-time copy from the unhashed store.
	 */
	public static SecurePrefs getInstance(String name) {
		return openInstance(name, false);
	}

	/**
	 * Returns the cached instance for name, or else opens the store whose file name is md5(name).
	 * With firstSet, entries from the store opened under the plain name are copied in once, and
	 * the "#CheckNoMixed" key, written with the current time, marks the copy as done so later
	 * opens skip it.
	 */
	public static SecurePrefs openInstance(String name, boolean firstSet) {
		if (instances.containsKey(name)) {
			SecurePrefs instance = instances.get(name);
			if (instance != null) {
				return instance;
			}
		}
		Preferences store = Gdx.app.getPreferences(md5(name));
		SecurePrefs prefs = new SecurePrefs();

		prefs.delegate = store;
		if (firstSet) {
			final String key = "#CheckNoMixed";
			// getString decodes the value, so a marker that is present but fails its check also
			// counts as not yet copied.
			if (prefs.getString(key, null) == null) {
				// copy the values of the unhashed store over once
				prefs.put(Gdx.app.getPreferences(name).get());
				prefs.putLong(key, System.currentTimeMillis());
				// Flushing writes the copied values and the marker to the store at once.
				prefs.flush();
			}
		}
		instances.put(name, prefs);
		return prefs;
	}

	/**
	 * Parses text of the form count#hexpairs: the decimal count before '#' sets how many byte
	 * pairs are read, and characters after them, such as padding from toPaddedHex, are ignored. A
	 * count below 1 or one that does not parse gives null.
	 */
	public static byte[] hexToBytes(String input) {
		int separator = input.indexOf('#');
		int length = TextUtils2.parseIntOr(input.substring(0, separator), 0);
		if (length < 1) {
			return null;
		} else {
			int pos = separator + 1;
			byte[] result = new byte[length];
			for (int i = 0; i < length; ++i) {
				// Reads two characters per byte, high nibble first, moving pos forward by 2.
				int next = pos + 1;
				char high = input.charAt(pos);
				pos = next + 1;
				char low = input.charAt(next);
				int value = ("0123456789ABCDEF".indexOf(high) << 4) | "0123456789ABCDEF".indexOf(low);
				result[i] = (byte) value;
			}

			return result;
		}
	}

	/**
	 * Shifts each character by its position plus an offset within the 65-character alphabet, then
	 * appends the offset character and a final check character. Example: with offset 10, the
	 * character at index 3 whose alphabet position is 20 becomes CHARS[33], while a total of 70
	 * would wrap to 5.
	 */
	public static String addChecksum(String hex, int offsetMode) {
		StringBuilder out = new StringBuilder(hex.length());
		int offset;
		// a negative mode picks a random shift, otherwise it is derived from the input
		if (offsetMode < 0) {
			offset = RandomUtil.randomBelow(65);
		} else {
			int sum = 0;
			for(int i = 0; i < hex.length(); ++i) {
				sum += hex.charAt(i);
			}

			// A non-negative mode derives the offset from the sum of the character codes, so the
			// same input always gives the same output.
			offset = sum % 65;
		}

		for(int i = 0; i < hex.length(); ++i) {
			char ch = hex.charAt(i);
			int index = i + charIndex.get(ch) + offset;
			if (index >= 65) {
				index %= 65;
			}
			out.append(CHARS.charAt(index));
		}

		// Stored so that unscramble can read the offset back from the second-to-last position.
		out.append(CHARS.charAt(offset));

		// The check covers every shifted character plus the offset character; decrypt recomputes
		// it over the same span.
		int check = 0;
		for(int i = 0; i < out.length(); ++i) {
			check += out.charAt(i);
		}

		if (check > 65) {
			check %= 65;
		}

		out.append(CHARS.charAt(check));
		return out.toString();
	}

	/**
	 * Writes the byte count in decimal, then '#', then two uppercase hex digits per byte. Example:
	 * value "A" with key "a" gives byte 162 and the text "1#A2", which is 4 characters long, so
	 * with minLength 5 one random digit is appended.
	 */
	public static String toPaddedHex(byte[] bytes) {
		StringBuilder out = new StringBuilder(bytes.length * 2 + 2);
		out.append(bytes.length);
		out.append('#');

		for(int i = 0; i < bytes.length; ++i) {
			byte b = bytes[i];
			out.append(HEX_CHARS[(b & 255) >> 4]);
			out.append(HEX_CHARS[b & 15]);
		}

		if (out.length() < minLength) {
			int padding = minLength - out.length();

			for(int i = 0; i < padding; ++i) {
				out.append(HEX_CHARS[RandomUtil.randomBelow(16)]);
			}
		}

		return out.toString();
	}

	/**
	 * Inverts the shift of addChecksum and drops the last two characters; the offset comes from
	 * the second-to-last one.
	 */
	public static String unscramble(String input) {
		int length = input.length() - 2;
		int offset = charIndex.get(input.charAt(length));
		StringBuilder out = new StringBuilder(length);

		for(int i = 0; i < length; ++i) {
			char ch = input.charAt(i);
			int index = charIndex.get(ch) - i - offset;

			// Subtracting position and offset can go below zero by more than 65, so 65 is added
			// until the index is back in range.
			while (index < 0) {
				index += 65;
			}

			out.append(CHARS.charAt(index));
		}

		return out.toString();
	}

	// puts every supported value of the map
	@Override
	public Preferences put(Map<String, ?> map) {
		// Only Boolean, Integer, Long, String and Float values are stored; entries of any other
		// type are skipped.
		for (Map.Entry<String, ?> e : map.entrySet()) {
			if (e.getValue() instanceof Boolean) {
				putBoolean(e.getKey(), (Boolean) e.getValue());
			} else if (e.getValue() instanceof Integer) {
				putInteger(e.getKey(), (Integer) e.getValue());
			} else if (e.getValue() instanceof Long) {
				putLong(e.getKey(), (Long) e.getValue());
			} else if (e.getValue() instanceof String) {
				putString(e.getKey(), (String) e.getValue());
			} else if (e.getValue() instanceof Float) {
				putFloat(e.getKey(), (Float) e.getValue());
			}
		}
		return this;
	}

	// puts an int value
	@Override
	public Preferences putInteger(String key, int value) {
		// Every typed put stores plain text through putString, so the stored form carries no type
		// and is read back by whichever getter is called.
		putString(key, Integer.valueOf(value).toString());
		return this;
	}

	// reads an int value, or def when missing or unreadable
	@Override
	public int getInteger(String key, int def) {
		// Text that does not parse is reported to GameLog along with the key, and the default is
		// returned.
		String v = delegate.getString(md5(key));
		if (v != null && !v.isEmpty()) {
			String res = decrypt(key, v);
			if (res != null) {
				try {
					return Integer.parseInt(res);
				} catch (Exception e) {
					GameLog.send("parseInt|"+res+"|"+key);
				}
			}
		}
		return def;
	}

	public Preferences putFloat(String key, float value) {
		putString(key, Float.valueOf(value).toString());
		return this;
	}

	@Override
	public Preferences putLong(String key, long value) {
		putString(key, Long.valueOf(value).toString());
		return this;
	}

	@Override
	public long getLong(String key, long def) {
		String v = delegate.getString(md5(key));
		if (v != null && !v.isEmpty()) {
			String res = decrypt(key, v);
			if (res != null) {
				return Long.parseLong(res);
			}
		}
		return def;
	}

	@Override
	public Preferences putBoolean(String key, boolean value) {
		putString(key, Boolean.valueOf(value).toString());
		return this;
	}

	@Override
	public boolean getBoolean(String key, boolean def) {
		String v = delegate.getString(md5(key));
		if (v != null && !v.isEmpty()) {
			String res = decrypt(key, v);
			if (res != null) {
				return Boolean.parseBoolean(res);
			}
		}
		return def;
	}

	@Override
	public Preferences putString(String s, String value) {
		// Offset mode -1 picks a random shift on every write, so writing the same value again can
		// change the stored text.
		String encrypt = encrypt(s, value, -1);
		delegate.putString(md5(s), encrypt);
		return this;
	}

	// reads a string value, or "" when missing
	@Override
	public String getString(String key) {
		return getString(key, "");
	}

	@Override
	public String getString(String key, String def) {
		// Unlike the typed getters, this passes an empty stored string on to decrypt, which
		// returns null for it, so def is still returned.
		String encrpt = delegate.getString(md5(key));
		if (encrpt != null) {
			String decrpt = decrypt(key, encrpt);
			if (decrpt != null) {
				return decrpt;
			}
		}
		return def;
	}

	// reads an int value, or 0 when missing
	@Override
	public int getInteger(String s) {
		return getInteger(s, 0);
	}

	@Override
	public float getFloat(String key, float def) {
		String v = delegate.getString(md5(key));
		if (v != null && !v.isEmpty()) {
			String res = decrypt(key, v);
			if (res != null) {
				return Float.parseFloat(res);
			}
		}
		return def;
	}

	@Override
	public float getFloat(String s) {
		return getFloat(s, 0);
	}

	@Override
	public long getLong(String s) {
		return getLong(s, 0);
	}

	@Override
	public boolean getBoolean(String s) {
		return getBoolean(s, false);
	}

	@Override
	public void remove(String s) {
		delegate.remove(md5(s));
	}

	@Override
	public void clear() {
		// Clears the whole backing store for this name, including the "#CheckNoMixed" marker.
		delegate.clear();
	}

	@Override
	public boolean contains(String key) {
		return delegate.contains(md5(key));
	}

	@Override
	public void flush() {
		delegate.flush();
	}

	/**
	 * Returns the raw entries with hashed keys and with the encoded values as strings; neither is
	 * turned back into the original keys or values.
	 */
	@Override
	public Map<String, ?> get() {
		Map<String, String> map = new HashMap<>();
		Map<String, ?> raw = delegate.get();
		for (Map.Entry<?, ?> e : raw.entrySet()) {
			map.put((String) e.getKey(), e.getValue().toString());
		}
		return map;
	}
}
