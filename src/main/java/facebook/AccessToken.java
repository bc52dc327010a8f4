/*
 * Pairs a token string with its expiry value; the setter rejects null, so the token is never null
 * after construction.
 */
package facebook;

public class AccessToken {
	private long expires;
	private String token;

	public AccessToken(String token, long expires) {
		setToken(token);
		setExpires(expires);
	}

	public long getExpires() {
		return expires;
	}

	public String getToken() {
		return token;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}

	public void setToken(String token) {
		if (token == null) throw new NullPointerException("token may not be null.");

		this.token = token;
	}

}
