package app.game;

import core.AppExecutors;
import core.Platform;

public class PlatformCheck {

	public static boolean isIOS() {
		// True only on the iOS platform type.
		return AppExecutors.platform.getType()==Platform.Type.iOS;
	}

}
