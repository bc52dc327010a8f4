package facebook;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

/**
 * A plain stand-in for the Facebook sign-in (the gdx-facebook SDK is not served): login signs in
 * a local user, the one this machine runs under, and execute answers the Graph requests for that
 * user ("me" or its id) with its id and name. The sign-in is kept in the preferences the config
 * names until logout.
 */
public class LocalFacebookClient implements FacebookClient {

	private final FacebookConfig config;
	private final String userName;
	private final String userId;

	public LocalFacebookClient(FacebookConfig config) {
		this.config = config;
		String name = System.getProperty("user.name");
		userName = name == null || name.isEmpty() ? "Player" : name;
		userId = String.valueOf(userName.hashCode() & 0x7fffffffL);
	}

	private Preferences store() {
		return Gdx.app.getPreferences(config.tokenFileName);
	}

	/**
	 * Login ignores the permissions and always succeeds at once, unlike Facebook's, which asks the
	 * user and can be cancelled.
	 */
	@Override
	public void login(LoginContext context, Array<String> permissions, RequestCallback<LoginResult> callback) {
		String token = "local-" + userId + "-" + System.currentTimeMillis();
		store().putString("token", token).flush();
		callback.onSuccess(new LoginResult(toJson("accessToken", token, "userId", userId)));
	}

	@Override
	public void logout() {
		store().remove("token");
		store().flush();
	}

	@Override
	public boolean isLoggedIn() {
		return store().contains("token");
	}

	@Override
	public void refreshToken() {
		if (isLoggedIn()) {
			store().putString("token", "local-" + userId + "-" + System.currentTimeMillis()).flush();
		}
	}

	@Override
	public FacebookConfig getConfig() {
		return config;
	}

	@Override
	public void execute(Request request, RequestCallback<GraphResponse> callback) {
		if (!isLoggedIn()) {
			callback.onFacebookError(new FacebookError("Not signed in."));
		} else if (request.getPath().equals("me") || request.getPath().equals(userId)) {
			callback.onSuccess(new GraphResponse(toJson("id", userId, "name", userName)));
		} else {
			callback.onFacebookError(new FacebookError("Unknown path: " + request.getPath()));
		}
	}

	private static String toJson(String key1, String value1, String key2, String value2) {
		JsonValue fields = new JsonValue(JsonValue.ValueType.object);
		fields.addChild(key1, new JsonValue(value1));
		fields.addChild(key2, new JsonValue(value2));
		return fields.toJson(JsonWriter.OutputType.json);
	}
}
