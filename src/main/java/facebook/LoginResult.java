package facebook;

/**
 * The answer to a Facebook login.
 */
public class LoginResult extends HttpResponse {

	public LoginResult(String content) {
		// Kept as text. getBytes encodes it to UTF-8 when it is asked for.
		super(content);
	}
}
