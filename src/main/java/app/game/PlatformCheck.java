/*
 * Reports whether the libGDX application is running on iOS.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;

public class PlatformCheck {

	public static boolean isIOS() {
		return Gdx.app.getType()==Application.ApplicationType.iOS;
	}

}
