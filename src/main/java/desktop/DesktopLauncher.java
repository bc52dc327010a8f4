package desktop;

import analytics.AnalyticsEvents;
import analytics.NoOpAnalytics;
import app.prefs.ImageRegistry;
import app.time.ServerTime;
import app.ui2.GameApp;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import config.BuildConfig;
import facebook.FacebookClientHolder;
import facebook.FacebookConfig;
import facebook.LocalFacebookClient;
import platform.DesktopServices;
import platform.Game;
import platform.bridge.DesktopPlatform;
import platform.bridge.PlatformHolder;

import java.util.HashMap;

/**
 * Desktop start on libGDX's LWJGL3 backend: hands platform.Game the desktop services (nothing is
 * paid, no ad is ready, offline) and opens the game window. Run it from the project's root: the
 * game reads its files from resource/ there.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        // Java builds GameApp before calling createConfig, so services are installed after the
        // game object exists but before the application starts and calls its create.
        new Lwjgl3Application(new GameApp(), createConfig());
        // The application has closed; the sound thread never ends, so end the program here.
        System.exit(0);
    }

    /** Hands platform.Game its desktop services; called before the game is created. */
    public static void installServices() {
        // Starts an empty image cache on every install, so images registered before this are not
        // kept.
        ImageRegistry.cache = new HashMap<>();
        DesktopServices services = new DesktopServices("setting");
        // One DesktopServices object fills all three roles, so they share the same state.
        Game.platform = services;
        Game.adManager = services;
        Game.hub = services;
        PlatformHolder.set(new DesktopPlatform());
        FacebookClientHolder.createClient(LocalFacebookClient::new, new FacebookConfig());
        AnalyticsEvents.setSink(new NoOpAnalytics(null, "", ""));
        // Milliseconds from the monotonic nanoTime clock, for example 2,500,000,000 ns gives 2500
        // ms. Its origin is arbitrary, not the wall-clock epoch.
        ServerTime.setTimeSource(() -> System.nanoTime() / 1000000L);
    }

    public static Lwjgl3ApplicationConfiguration createConfig() {
        // Runs first, so the platform hooks are in place before any window setting is made.
        installServices();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Ball-chain shooter");
        config.setWindowedMode(BuildConfig.designWidth, BuildConfig.designHeight);
        return config;
    }
}
