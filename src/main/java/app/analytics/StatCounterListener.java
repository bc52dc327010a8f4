/*
 * Declares the callbacks that GameStatCounter calls when a level milestone or an event-count
 * threshold is reached.
 */
package app.analytics;

public interface StatCounterListener {
    void onLevelMilestone(int level);

    void onAdVideoReached();

    void onAdFull10Reached();

    /**
     * 观看全屏广告次数10次上报
     */
    void onAdVideo10Reached();

    /**
     * 观看全屏广告次数8次上报
     */
    void onAdFullReached();

    /**
     * 复活3次上报
     */
    void onReviveReached();

    /**
     * 使用道具7次上报
     */
    void onPropCountReached();
}
