package platform;

import callback2.Callback;
import callback2.Listener;

import java.util.Map;

/**
 * Ads, handed to Game.adManager by the launcher (the desktop stand-in answers "no ad").
 */
public interface AdService {

    /**
     * True when a rewarded video can be shown now.
     */
    boolean isRewardReady();

    /**
     * True when a full-screen ad can be shown now.
     */
    boolean isInterstitialReady();

    /** True once the player has bought the removal of ads. */
    boolean isAdsRemoved();

    /** True while ads are to be offered less often. */
    boolean isAdThrottled();

    /** Shows a full-screen ad; the callback runs once it has been shown. */
    void showFullscreenAd(String placement, Callback callback);

    /** Shows a rewarded video; the listener is told whether the reward was earned. */
    void showVideoAd(String placement, Listener<Boolean> listener);

    void showMoreGames();

    /** Opens the target of a house ad (exit dialog banner). */
    void openBanner(String adKey);

    /** Reports that the exit dialog with its ad was shown. */
    void reportShow();

    /** House ads the player has clicked, by ad key; null while none is recorded. */
    Map<String, Boolean> getClickedAds();
}
