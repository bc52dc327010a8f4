/*
 * Starts the Android launcher activity under Robolectric. Native loading is switched off, and two
 * backend classes are replaced by test shadows: the OpenGL check always passes and the keyboard
 * watcher never starts. The first test checks that creating the launcher sets up the platform
 * services and the game view. The second checks that a launcher intent arriving in a task the
 * activity does not root makes it finish at once.
 */
package app.activity5;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.ui2.GameApp;
import com.badlogic.gdx.utils.GdxNativesLoader;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import platform.AndroidServices;
import platform.Game;
import platform.bridge.PlatformHolder;

/**
 * Without these shadows, the Android graphics setup and the keyboard-height provider would need
 * EGL and app resources that Robolectric lacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAndroidGraphics.class, ShadowKeyboardHeightProvider.class}, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    @BeforeClass
    public static void noNatives() {
        // libGDX's native library can't load under Robolectric.
        GdxNativesLoader.disableNativesLoading = true;
    }

    @Test
    public void launcherCreatesTheGameViewAndHandsInTheAndroidServices() {
        // setup() carries the activity through create, start and resume.
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher launcher = controller.get();
        assertFalse(launcher.isFinishing());
        assertTrue(Game.platform instanceof AndroidServices);
        // The same services object also acts as the ad manager.
        assertSame(Game.platform, Game.adManager);
        assertNotNull(PlatformHolder.get().create());
        assertTrue(launcher.gameView instanceof GameApp);
        // Pauses and stops the activity so it does not stay running after the test.
        controller.pause().stop();
    }

    @Test
    public void aLauncherTapIntoTheRunningTaskClosesTheSecondCopy() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class, intent);
        // Must be set before create(), which is where the launcher decides whether it is a second
        // copy.
        Shadows.shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
    }
}
