package platform;

import callback2.BiCallback;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * What differs per platform, handed to Game.platform by the launcher: the Android launcher builds
 * it on the Android-side classes (billing SdkManager, Play Store intents, SharedPreferences-backed
 * preferences, network check), a desktop start on a stand-in that answers "not paid" and
 * "offline".
 */
public interface PlatformServices {

    /** Starts the purchase of a product; the callback gets (orderId, second value) once paid; source names the place of sale. */
    void purchase(String sku, BiCallback<String, String> callback, String source);

    /** Localised price of a product from the store, or the fallback when the store has none. */
    String getPriceText(String sku, String fallback);

    /** Opens the store page of the given package. */
    void openStorePage(String packageName);

    /** Opens this game's page in the store for rating. */
    void openRatePage();

    /**
     * Opens the given address outside the game; the desktop version does nothing.
     */
    void openUrl(String url);

    /** The platform's own preferences store (the launcher's "setting" store). */
    Preferences getPreferences();

    /**
     * The desktop version always answers true.
     */
    boolean isNetworkAvailable();

    /**
     * Android gives Build.MODEL, desktop the OS name.
     */
    String getDeviceModel();

    /** Starts the platform SDKs; called once the splash has loaded. */
    void initSdk();

    /** True where Back on the title quits at once, without the exit dialog. */
    boolean shouldExitDirectly();

    /** Font data for texts the player types (nicknames); StyledFont sizes and colours it. */
    BitmapFont.BitmapFontData getFont();
}
