/*
 * Settings for the client; getAppAccessToken joins appId and appSecret with "|", and
 * FacebookHelper puts the result into the avatar URL.
 */
package facebook;

public class FacebookConfig {
	public String tokenFileName = ".gdxFacebookTokenData";
	public String appId = "YOUR_FACEBOOK_APP_ID";
	public String appSecret = "YOUR_FACEBOOK_APP_SECRET";
	public String apiVersion = "v8.0";

	public String getAppAccessToken() {
		return new StringBuilder(appId)
				.append("|")
				.append(appSecret)
				.toString();
	}
}
