/*
 * Implements the three service interfaces for desktop runs with fixed answers. Purchases and store
 * actions do nothing, prices come back as the given fallback, the network is always reported up,
 * and the device model is the operating-system name. Preferences still go through libGDX under the
 * given name, so saved data is kept between runs. Every event-log method discards its input, and
 * the ad methods report nothing ready.
 */
package platform;

import callback2.BiCallback;
import callback2.Callback;
import callback2.Listener;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.Map;

/**
 * Stand-in services for a desktop start: nothing can be bought (purchases never complete), no ad is
 * ready, the network counts as up (the game's requests go to the addresses of its settings, the
 * server stand-in), events are not sent anywhere.
 */
public class DesktopServices implements PlatformServices, AdService, EventLog {

    private final String prefsName;

    public DesktopServices(String prefsName) {
        this.prefsName = prefsName;
    }

    @Override
    public void purchase(String sku, BiCallback<String, String> callback, String source) {
    }

    @Override
    public String getPriceText(String sku, String fallback) {
        // With no store, the caller's fallback price text is shown as it is.
        return fallback;
    }

    @Override
    public void openStorePage(String packageName) {
    }

    @Override
    public void openRatePage() {
    }

    @Override
    public void openUrl(String url) {
    }

    @Override
    public Preferences getPreferences() {
        return Gdx.app.getPreferences(prefsName);
    }

    @Override
    public boolean isNetworkAvailable() {
        return true;
    }

    @Override
    public String getDeviceModel() {
        // The os.name system property of the running JVM, for example "Linux".
        return System.getProperty("os.name");
    }

    @Override
    public void initSdk() {
    }

    @Override
    public boolean shouldExitDirectly() {
        return false;
    }

    /** libGDX's own font (the one new BitmapFont() loads). */
    @Override
    public BitmapFont.BitmapFontData getFont() {
        // The same bundled lsans-15 font as the Android class, so typed text looks alike on both.
        return new BitmapFont.BitmapFontData(Gdx.files.classpath("com/badlogic/gdx/utils/lsans-15.fnt"), false);
    }

    @Override
    public boolean isRewardReady() {
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        return false;
    }

    @Override
    public boolean isAdsRemoved() {
        return false;
    }

    @Override
    public boolean isAdThrottled() {
        return false;
    }

    @Override
    public void showFullscreenAd(String placement, Callback callback) {
    }

    @Override
    public void showVideoAd(String placement, Listener<Boolean> listener) {
        // Unlike the full-screen ad, the video listener is answered at once with false. Reward
        // flows therefore end without granting anything instead of waiting.
        listener.accept(false);
    }

    @Override
    public void showMoreGames() {
    }

    @Override
    public void openBanner(String adKey) {
    }

    @Override
    public void reportShow() {
    }

    @Override
    public Map<String, Boolean> getClickedAds() {
        // Returns null rather than an empty map, as the interface allows while no click is
        // recorded, so callers must handle null.
        return null;
    }

    @Override
    public void logEvent(String event) {
    }

    @Override
    public void logEvent(String event, String value) {
    }

    @Override
    public void logEvent(String event, Map<String, String> params) {
    }

    @Override
    public void logEnter(String level) {
    }

    @Override
    public void logPass(String grade) {
    }

    @Override
    public void logLose(String level) {
    }

    @Override
    public void logPurchase(float price, int level, int count) {
    }

    @Override
    public void logItemUse(String item, int count, double price) {
    }

    @Override
    public void logLevelEvent(String event) {
    }

    @Override
    public void setLevelProgress(int level) {
    }
}
