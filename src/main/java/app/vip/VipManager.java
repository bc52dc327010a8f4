/*
 * Tracks the VIP end time and per-day usage in the game save through typed prefs, and answers
 * purchase, claim and pricing questions from them. checkNewDay resets the trial and revive counts
 * when the stored day differs from today; the counting methods call it first, so stale counts from
 * an earlier day are never read. loadConfigs reads the price and SKU overrides and should run
 * before the price getters are used.
 */
package app.vip;

import app.data3.DataFiles;
import app.game.GameUtils;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import com.badlogic.gdx.Preferences;

/**
 * VIP 卡：购买后按天数延长 VIP 结束时间。VIP 期间每天可领一次金币箱、免费转盘 2 次、
 * 免费复活 1 次，复活金币打 7 折。每日计数在新的一天清零。
 */
public class VipManager {
    /**
     * These static fields are initialised when the class loads, so DataFiles.getGameData must
     * already return the game save by then.
     */
    private static final Preferences store = DataFiles.getGameData();
    private static final LongSinglePref endTimeKey = new LongSinglePref("VIPET", store);
    private static final LongSinglePref boxOpenTimeKey = new LongSinglePref("VIPBOT", store);
    private static final LongSinglePref dayKey = new LongSinglePref("VIPDAY", store);
    private static final IntCounterPref trialCountKey = new IntCounterPref("VIPTC", store);
    private static final IntCounterPref reviveCountKey = new IntCounterPref("VIPRC", store);
    private static final LongSinglePref adTimeKey = new LongSinglePref("VIPADT", store);

    /** VIP 卡天数。 */
    private static final int CARD_DAYS = 15;
    /** 每日金币箱金币数。 */
    private static final int DAILY_COINS = 200;
    /** 每日免费转盘次数。 */
    private static final int DAILY_TRIALS = 2;
    /** 每日免费复活次数。 */
    private static final int DAILY_REVIVES = 1;
    /** 复活价格百分比。 */
    private static final int REVIVE_PERCENT = 70;

    /** 下次显示界面时强制弹出 VIP 对话框。 */
    public static boolean forceShow = false;

    /**
     * The defaults are used only until loadConfigs finds the VIPPRICE or VIPSKU keys in the game
     * save.
     */
    private static int priceCents = 499;
    private static String sku = "vip15";

    public static void loadConfigs() {
        priceCents = store.getInteger("VIPPRICE", priceCents);
        sku = store.getString("VIPSKU", sku);
        checkNewDay();
    }

    private static void checkNewDay() {
        long now = GameUtils.currentTime();
        // dayKey is updated only when a reset happens, so it always holds a time within the day
        // whose counts are being kept.
        if (!GameUtils.isSameDay(dayKey.getValue(), now)) {
            trialCountKey.setValue(0);
            reviveCountKey.setValue(0);
            dayKey.setValue(now);
        }
    }

    public static boolean isVipActive() {
        return GameUtils.currentTime() < endTimeKey.getValue();
    }

    public static long getVipEndTime() {
        return endTimeKey.getValue();
    }

    /** 从现在或尚未结束的 VIP 时间起延长若干天。 */
    public static void addDays(int days) {
        long now = GameUtils.currentTime();
        // Time is added to whichever is later, now or the current end. For example, 3 days left
        // plus 15 gives 18 days; an expired card counts 15 days from now.
        long end = Math.max(now, endTimeKey.getValue());
        // The long literal keeps the multiplication in long arithmetic; in int, 25 days would
        // already overflow.
        endTimeKey.setValue(end + days * 86400000L);
    }

    public static String getVipRemainingText() {
        // After expiry the remaining time is clamped to zero rather than shown as negative.
        return GameUtils.formatTimeShort(Math.max(0L, endTimeKey.getValue() - GameUtils.currentTime()));
    }

    public static boolean shouldForceShow() {
        return forceShow;
    }

    /** 今天的 VIP 金币箱还没领。 */
    public static boolean isBuyHintDue() {
        // This is true while VIP is active and the box-open time falls on an earlier day,
        // including a box that was never opened.
        return isVipActive() && !GameUtils.isSameDay(boxOpenTimeKey.getValue(), GameUtils.currentTime());
    }

    public static void recordOpen() {
        boxOpenTimeKey.setValue(GameUtils.currentTime());
    }

    public static int getExtraLimit() {
        return DAILY_COINS;
    }

    public static int getDailyCap() {
        return DAILY_TRIALS;
    }

    public static int getTrialCount() {
        checkNewDay();
        return trialCountKey.getValue();
    }

    public static void addTrialCount() {
        checkNewDay();
        trialCountKey.increment(1);
    }

    public static boolean canClaimTrial() {
        return isVipActive() && getTrialCount() < DAILY_TRIALS;
    }

    /** VIP 免费复活还有次数。 */
    public static boolean canClaimPad() {
        checkNewDay();
        // The revive count resets daily, but it is only usable while VIP is active.
        return isVipActive() && reviveCountKey.getValue() < DAILY_REVIVES;
    }

    public static void addRechargeCount() {
        checkNewDay();
        reviveCountKey.increment(1);
    }

    /** 记录看完奖励广告的时间。 */
    public static void claimPadReward() {
        adTimeKey.setValue(GameUtils.currentTime());
    }

    /** VIP 折后价格。 */
    public static int getPercentValue(int value) {
        // Integer division rounds down: 150 gives 105, and 99 gives 69.
        return value * REVIVE_PERCENT / 100;
    }

    /** 价格（美分），也作为购买上报的ID。 */
    public static int getServerId() {
        return priceCents;
    }

    public static String getGroupKey() {
        return sku;
    }

    /** 价格文字，例如 4.99。 */
    public static String getVipName() {
        // For example, 499 cents formats as "4.99"; Locale.US keeps the decimal point from
        // becoming a comma.
        return String.format(java.util.Locale.US, "%.2f", priceCents * 0.01f);
    }

    public static int getRewardSlots() {
        return CARD_DAYS;
    }
}
