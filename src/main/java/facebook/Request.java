package facebook;

import com.badlogic.gdx.utils.ArrayMap;

import java.io.IOException;
import java.io.InputStream;

public interface Request {
	public abstract int getTimeout();

	/**
	 * The path relative to {@link #getUrl()} to which a request must be send.
	 *
	 * @return {@link String}
	 */
	public abstract String getPath();

	/**
	 * @return Whether or not request has to be performed under SSL
	 */
	public abstract boolean isSecure();

	/**
	 * Http method in caps, e.g. GET.
	 *
	 * @return {@link String}
	 */
	public abstract String getHttpMethod();

	/**
	 * Base address. getPath is appended relative to it.
	 */
	public abstract String getUrl();

	public abstract InputStream getStream() throws IOException;

	/**
	 * FormRequest returns null here and in getStream, and sends its parameters through getContent.
	 */
	public abstract ArrayMap<String, String> getParams();

	public abstract String getContent();

	public abstract GraphRequest addParam(String key, String value);
}
