/*
 * Wraps the platform ad manager in static helpers that choose which kind of ad to show and record
 * what happens around it. showRewardAd is the usual entry point. It prefers the showVideoAd path,
 * whose listener grants the reward only on a true result. Otherwise it falls back to
 * showRewardAdWithStats, whose callback fires when the fullscreen ad closes. Each path that shows
 * an ad first calls the no-argument showInterstitial, and level context is read from
 * GameFlow.getLevel only when the caller asks for level logging.
 */
package app.game;

import analytics.AnalyticsEvents;
import app.analytics.GameStatCounter;
import app.board.GameFlow;
import app.config.LevelData;
import app.vip.VipManager;
import callback2.Callback;
import callback2.Listener;
import game.item.DailyTask;
import platform.Game;

public class AdsHelper {
    /**
     * True when either ad type is loaded; it ignores the removal flag and VIP state that
     * canShowBanner checks.
     */
    public static boolean canShowAd() {
        return isInterstitialReady() || isRewardReady();
    }

    public static boolean isRewardReady() {
        return Game.adManager.isRewardReady();
    }

    public static boolean isInterstitialReady() {
        return Game.adManager.isInterstitialReady();
    }

    public static boolean canShowBanner() {
        // Banners stay hidden once ads are removed or while VIP is active; either condition alone
        // is enough.
        return !Game.adManager.isAdsRemoved() && !VipManager.isVipActive();
    }

    /**
     * Shows a fullscreen ad for the placement; the callback runs when it closes.
     */
    public static void showInterstitial(String adPlacement, Callback closeCallback) {
        Game.adManager.showFullscreenAd(adPlacement, closeCallback);
    }

    /**
     * Shows nothing itself: it only calls reportShow, and each reward path calls it just before
     * showing its own ad.
     */
    public static void showInterstitial() {
        Game.adManager.reportShow();
    }

    public static void showRewardAd(String adPlacement, Callback rewardCallback, boolean logAsLevelWatch) {
        // With an interstitial ready, the video path is taken even when a reward ad is also ready;
        // with neither ready the method returns and rewardCallback is never called.
        if (isInterstitialReady()) {
            showRewardAdWithCallback(adPlacement, rewardCallback, logAsLevelWatch);
            return;
        }
        if (isRewardReady()) {
            if (logAsLevelWatch) {
                // Level id, key and retry count are read before the ad starts, so the log records
                // the level the player was on at that moment.
                LevelData ctx = GameFlow.getLevel();
                showRewardAdWithStats(adPlacement, rewardCallback, true, ctx.getCurrentLevelId(), ctx.getCurrentLevelKey(),
                        ctx.getRetryCountOrZero());
                return;
            }
            showRewardAdNoStats(adPlacement, rewardCallback);
        }
    }

    public static void showRewardAdNoStats(String placementId, Callback rewardCallback) {
        showRewardAdWithStats(placementId, rewardCallback, false, 0, 0, 0);
    }

    public static void showRewardAdWithStats(String placementId, Callback rewardCallback, boolean logAsLevelWatch, int levelId,
                                             int levelKey, int retryCount) {
        // Returns without calling rewardCallback when no reward ad is loaded, so callers reaching
        // this directly cannot count on the callback.
        if (!isRewardReady())
            return;
        showInterstitial();
        // The pad reward is claimed and the watch logged before the ad is shown, so both happen
        // even if the ad is closed early.
        VipManager.claimPadReward();
        AnalyticsEvents.logFullAdWatch(placementId, logAsLevelWatch, levelId, levelKey, retryCount);
        Game.adManager.showFullscreenAd(placementId, new Callback() {
            @Override
            public void call() {
                GameStatCounter.recordAdFull();
                if (rewardCallback != null)
                    rewardCallback.call();
            }
        });
    }

    public static void showRewardAdWithCallback(String adPlacement, Callback rewardCallback, boolean logAsLevelWatch) {
        showInterstitial();
        Game.adManager.showVideoAd(adPlacement, new Listener<Boolean>() {
            @Override
            public void accept(Boolean success) {
                boolean granted = false;

                // A null or false result grants nothing; on true, the daily task, pad reward,
                // caller callback, tracking and stat counter run in that order.
                if (success != null && success) {
                    DailyTask.WatchAds_3_Times.addOne();
                    VipManager.claimPadReward();
                    if (rewardCallback != null)
                        rewardCallback.call();
                    EventTracker.trackWatchAd(adPlacement);
                    GameStatCounter.recordAdVideo();
                    granted = true;
                }

                // The watch is logged whether or not the reward was granted, with granted telling
                // the two apart; without level logging the level fields are sent as zeros.
                if (logAsLevelWatch) {
                    LevelData ctx = GameFlow.getLevel();
                    AnalyticsEvents.logVideoAdWatch(adPlacement, true, granted, ctx.getCurrentLevelId(), ctx.getCurrentLevelKey(),
                            ctx.getRetryCountOrZero());
                } else {
                    AnalyticsEvents.logVideoAdWatch(adPlacement, true, granted, 0, 0,
                            0);
                }
            }
        });
    }

    public static void showRewardAdResult(String adPlacement, final Listener<Boolean> listener) {
        showInterstitial();
        Game.adManager.showVideoAd(adPlacement, new Listener<Boolean>() {
            @Override
            public void accept(Boolean success) {
                // Passes the raw result on, including null, and leaves any granting to the
                // listener; this wrapper only updates the stat counter.
                if (listener != null)
                    listener.accept(success);
                // A null result counts as not granted; the listener has already been told either
                // way.
                if (success != null && success)
                    GameStatCounter.recordAdVideo();
            }
        });
    }
}
