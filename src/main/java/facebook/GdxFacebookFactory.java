package facebook;

import g.c_2;
import g.j_2;

public class GdxFacebookFactory implements FacebookFactory {
	@Override
	public FacebookClient create(FacebookConfig config) {
		final c_2 application = j_2.a;
		// Any other application type throws, with its class name in the message.
		if (!(application instanceof D1.b_2)) {
			throw new RuntimeException("gdx-facebook: No support for: "
					+ j_2.a.getClass().getSimpleName());
		}
		final D1.b_2 game = (D1.b_2) application;
		final GdxFacebook client = new GdxFacebook(game, config);
		// The client is registered with the game before it is returned.
		game.u(client);
		return client;
	}

}
