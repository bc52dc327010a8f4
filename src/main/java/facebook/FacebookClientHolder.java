/*
 * Static holder for a single client: getClient returns null until createClient runs, and each
 * later createClient replaces it.
 */
package facebook;

public class FacebookClientHolder {
	private static FacebookClient client;

	public static FacebookClient getClient() {
		return client;
	}

	public static FacebookClient createClient(FacebookFactory facebookFactory, FacebookConfig fbConfig){
		client = facebookFactory.create(fbConfig);
		return client;
	}

}
