/*
 * Builds the GdxFacebook client only when the running application is an AndroidApplication, and
 * throws otherwise. It registers the client as an Android event listener so that activity events
 * reach it.
 */
package facebook;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;

public class GdxFacebookFactory implements FacebookFactory {
	@Override
	public FacebookClient create(FacebookConfig config) {
		final Application application = Gdx.app;
		if (!(application instanceof AndroidApplication)) {
			throw new RuntimeException("gdx-facebook: No support for: "
					+ Gdx.app.getClass().getSimpleName());
		}
		final AndroidApplication game = (AndroidApplication) application;
		final GdxFacebook client = new GdxFacebook(game, config);
		game.addAndroidEventListener(client);
		return client;
	}

}
