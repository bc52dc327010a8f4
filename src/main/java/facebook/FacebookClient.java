package facebook;

import C3.d_2;

/**
 * Login and execute report results through the callback rather than returning them.
 */
public interface FacebookClient {
	void login(LoginContext context, d_2<String> permissions, RequestCallback<LoginResult> callback);

	void logout();

	boolean isLoggedIn();

	void refreshToken();

	FacebookConfig getConfig();

	void execute(Request request, RequestCallback<GraphResponse> callback);

}
