package platform;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.activity5.BaseActivity;
import callback2.BiCallback;
import callback2.Callback;
import callback2.Listener;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.facebook.appevents.AppEventsLogger;

import sdk.SdkCallback;
import sdk.SdkManager;

import java.util.Map;

/**
 * Services of the Android start: purchases go through the billing SdkManager, the store and rate
 * pages through the activity's Play Store intents, events to the Facebook app-events logger. No ad
 * SDK is served here, so no ad is ever ready.
 */
public class AndroidServices implements PlatformServices, AdService, EventLog {

    private final BaseActivity activity;
    private final SdkManager sdkManager;
    private final String prefsName;
    private final AppEventsLogger logger;

    public AndroidServices(BaseActivity activity, SdkManager sdkManager, String prefsName) {
        this.activity = activity;
        this.sdkManager = sdkManager;
        this.prefsName = prefsName;
        this.logger = AppEventsLogger.newLogger(activity);
    }

    @Override
    public void purchase(String sku, final BiCallback<String, String> callback, String source) {
        sdkManager.pay(sku, new SdkCallback() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(String result, String extra) {
                callback.accept(result, extra);
            }
        }, source);
    }

    @Override
    public String getPriceText(String sku, String fallback) {
        return sdkManager.getParam(sku, fallback);
    }

    @Override
    public void openStorePage(String packageName) {
        activity.openMarketPage(packageName);
    }

    @Override
    public void openRatePage() {
        activity.rateApp();
    }

    @Override
    public void openUrl(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public Preferences getPreferences() {
        return Gdx.app.getPreferences(prefsName);
    }

    @Override
    public boolean isNetworkAvailable() {
        return activity.isNetworkAvailable();
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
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
        return new BitmapFont.BitmapFontData(Gdx.files.classpath("com/badlogic/gdx/utils/lsans-15.fnt"), false);
    }

    /** libGDX's own font (the one new BitmapFont() loads), as on the desktop. */
    @Override
    public BitmapFont.BitmapFontData getFont() {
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

    /** No ad SDK is served here, so no ad was ever clicked. */
    @Override
    public Map<String, Boolean> getClickedAds() {
        return null;
    }

    @Override
    public Map<String, Boolean> getClickedAds() {
        return null;
    }

    @Override
    public void logEvent(String event) {
        logger.logEvent(event);
    }

    @Override
    public void logEvent(String event, String value) {
        Bundle params = new Bundle();
        params.putString("value", value);
        logger.logEvent(event, params);
    }

    @Override
    public void logEvent(String event, Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        logger.logEvent(event, bundle);
    }

    @Override
    public void logEnter(String level) {
        logEvent("level_enter", level);
    }

    @Override
    public void logPass(String grade) {
        logEvent("level_pass", grade);
    }

    @Override
    public void logLose(String level) {
        logEvent("level_lose", level);
    }

    @Override
    public void logPurchase(float price, int level, int count) {
        Bundle params = new Bundle();
        params.putInt("level", level);
        params.putInt("count", count);
        logger.logEvent("purchase", price, params);
    }

    @Override
    public void logItemUse(String item, int count, double price) {
        Bundle params = new Bundle();
        params.putString("item", item);
        params.putInt("count", count);
        logger.logEvent("item_use", price, params);
    }

    @Override
    public void logLevelEvent(String event) {
        logEvent(event);
    }

    @Override
    public void setLevelProgress(int level) {
        logEvent("level_progress", String.valueOf(level));
    }
}
