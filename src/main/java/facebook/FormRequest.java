/*
 * A Graph request whose body is its params, URL-encoded as key=value pairs joined with "&".
 * getStream and getParams both return null, so getContent alone carries the params. The with
 * methods cast the superclass setters back to FormRequest for chaining.
 */
package facebook;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ArrayMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FormRequest extends GraphRequest {
	public static String charset = "UTF-8";
	public static String keyValueSeparator = "=";
	public static String pairSeparator = "&";

	@Override
	public String getContent() {
		StringBuffer buffer = new StringBuffer();
		for (ObjectMap.Entry<String, String> pair : params) {
			buffer.append(urlEncode(pair.key, charset));
			buffer.append(keyValueSeparator);
			buffer.append(urlEncode(pair.value, charset));
			buffer.append(pairSeparator);
		}

		// Drops the trailing separator: params a=1 and b="x y" give "a=1&b=x+y", and no params
		// give an empty string.
		if (buffer.length() > 0) buffer.deleteCharAt(buffer.length() - 1);

		return buffer.toString();
	}

	@Override
	public final InputStream getStream() throws IOException {
		return null;
	}

	/**
	 * This method always returns null.
	 *
	 * @return always null
	 */
	@Override
	public final ArrayMap<String, String> getParams() {
		return null;
	}

	private static String urlEncode(String value, String charset) {
		try {
			return URLEncoder.encode(value, charset);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name comes out as an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public FormRequest addParam(String key, String value) {
		// The cast holds because GraphRequest.addParam returns this.
		return (FormRequest) super.addParam(key, value);
	}

	public FormRequest withPath(String path) {
		return (FormRequest) super.setPath(path);
	}

	public FormRequest withSecure() {
		return (FormRequest) super.setSecure();
	}
}
