/*
 * Base request holding the path, base URL, secure flag, GET method, 10-second timeout and a
 * parameter map, with setters that return this for chaining. getUrl returns only the base, and the
 * path is kept separately.
 */
package facebook;

import com.badlogic.gdx.utils.ArrayMap;

public abstract class GraphRequest implements Request {
	protected String path = "";
	protected String baseUrl = "https://graph.facebook.com/";
	protected boolean secure = false;
	private String httpMethod = "GET";
	private int timeout = 10000;
	protected ArrayMap<String, String> params = new ArrayMap<String, String>();

	@Override
	public GraphRequest addParam(String key, String value){
		params.put(key, value);
		return this;
	}

	@Override
	public int getTimeout() {
		return timeout;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public boolean isSecure() {
		return secure;
	}

	@Override
	public String getHttpMethod() {
		return httpMethod;
	}

	@Override
	public String getUrl() {
		return baseUrl;
	}

	public GraphRequest setPath(String path) {
		// Trims, then drops one leading slash, so " /me " becomes "me"; a null path throws
		// NullPointerException.
		this.path = path.trim();
		if (this.path.startsWith("/")) {
			this.path = this.path.replaceFirst("/", "");
		}
		return this;
	}

	public GraphRequest setSecure() {
		this.secure = true;
		return this;
	}

}
