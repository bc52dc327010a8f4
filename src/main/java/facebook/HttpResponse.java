package facebook;

import java.nio.charset.StandardCharsets;

/**
 * What a finished HTTP request hands back: the body as text (send) or as raw bytes (sendRaw).
 * The other form is made from the one given, as UTF-8.
 */
public class HttpResponse {
	private String text;
	private byte[] bytes;

	public HttpResponse(String text) {
		this.text = text;
	}

	public HttpResponse(byte[] bytes) {
		this.bytes = bytes;
	}

	public String getText() {
		// Converted once and then cached. If neither form was given, the result is null.
		if (text == null && bytes != null) {
			text = new String(bytes, StandardCharsets.UTF_8);
		}
		return text;
	}

	public byte[] getBytes() {
		// Encoded once and then cached, so later calls return the same array.
		if (bytes == null && text != null) {
			bytes = text.getBytes(StandardCharsets.UTF_8);
		}
		return bytes;
	}
}
