/*
 * Carries the message text that is passed to RequestCallback.onFacebookError.
 */
package facebook;

public class FacebookError {
	private String message;

	public FacebookError(String message) {
		setMessage(message);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
