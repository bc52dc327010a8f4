package app.activity5;

import activity.ui.CoinPackageItem;
import activity.ui.GiftPurchaseItem;
import analytics.AnalyticsEvents;
import analytics.NoOpAnalytics;
import app.config.TaskInfo;
import app.core.ShopConfig;
import app.prefs.ImageRegistry;
import app.time.ServerTime;
import app.time.SystemTimeSource;
import app.ui2.GameApp;
import app.ui3.PlayerInfo;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.Array;
import config.BuildConfig;
import facebook.FacebookClientHolder;
import facebook.FacebookConfig;
import facebook.LocalFacebookClient;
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
        PlatformHolder.set(new AndroidPlatform(this));
        FacebookClientHolder.createClient(LocalFacebookClient::new, new FacebookConfig());
        ServerTime.setTimeSource(new SystemTimeSource());
        AnalyticsEvents.setSink(new NoOpAnalytics(this, "", ""));
        gameView = new GameApp();
        loadingView = new AndroidApplicationConfiguration();
    }

    /** The billing services: after initializeForView, whose Gdx.files reads the shop table. */
    @Override
    public void initViews() {
        SdkManager sdkManager = SdkManager.create(PlayerInfo::getSessionKey, "google", this, soldSkus());
        // The listener reads Game.hub when an event arrives, not now, so it reaches the services
        // set below.
        sdkManager.setListener(event -> Game.hub.logEvent(event));
        sdkManager.setLoginCheck(this::isNetworkAvailable);
        AndroidServices services = new AndroidServices(this, sdkManager, prefsName);
        // One AndroidServices object serves as platform, ad manager and hub.
        Game.platform = services;
        Game.adManager = services;
        Game.hub = services;
    }

    /** The SKUs the shop sells: its coin packages and gift packs, under the keys they are bought with. */
    private static String[] soldSkus() {
        Array<String> skus = new Array<>(String.class);
        for (TaskInfo coins : ShopConfig.getCoinItemsStatic()) {
            skus.add(CoinPackageItem.getCoinKey(coins));
        }
        for (TaskInfo gift : ShopConfig.getNonCoinItemsStatic()) {
            skus.add(GiftPurchaseItem.giftKey(gift));
        }
        return skus.toArray();
    }
}
