package app.activity5;

import analytics.AnalyticsEvents;
import analytics.NoOpAnalytics;
import app.prefs.ImageRegistry;
import app.time.ServerTime;
import app.time.SystemTimeSource;
import app.ui2.GameApp;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import config.BuildConfig;
import platform.AndroidServices;
import platform.Game;
import platform.bridge.AndroidPlatform;
import platform.bridge.PlatformHolder;
import sdk.SdkManager;

import java.util.HashMap;

/**
 * The Android launcher activity: creates the game and its backend config, and hands platform.Game
 * the Android services (billing through sdk.SdkManager, the Play Store intents of BaseActivity).
 */
public class AndroidLauncher extends BaseActivity {

    @Override
    public void initData() {
        orientationMode = BuildConfig.orientation;
        ImageRegistry.cache = new HashMap<>();
        SdkManager sdkManager = SdkManager.create(() -> BuildConfig.serverUrl, "google", this);
        sdkManager.setListener(event -> Game.hub.logEvent(event));
        AndroidServices services = new AndroidServices(this, sdkManager, prefsName);
        Game.platform = services;
        Game.adManager = services;
        Game.hub = services;
        PlatformHolder.set(new AndroidPlatform(this));
        ServerTime.setTimeSource(new SystemTimeSource());
        AnalyticsEvents.setSink(new NoOpAnalytics(this, "", ""));
        gameView = new GameApp();
        loadingView = new AndroidApplicationConfiguration();
    }

    @Override
    public void initViews() {
    }
}
