package app.game;

import config.BuildConfig;

public class DebugLog {

	static public void log(String text) {
		// Prints only in debug builds, so release builds log nothing.
		if (BuildConfig.debug) {			
			System.out.println(text);
		}
	}
}
