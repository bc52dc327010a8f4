/*
 * Client contract for login with permissions, logout, token refresh and running Graph requests
 * whose results come back through a RequestCallback.
 */
package facebook;

import com.badlogic.gdx.utils.Array;

public interface FacebookClient {
	void login(LoginContext context, Array<String> permissions, RequestCallback<LoginResult> callback);

	void logout();

	boolean isLoggedIn();

	void refreshToken();

	FacebookConfig getConfig();

	void execute(Request request, RequestCallback<GraphResponse> callback);

}
