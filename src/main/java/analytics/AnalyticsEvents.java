/*
 * Turns game actions such as purchases, stages, ads, item use, revives and claims into named
 * analytics events or user-property updates, and hands them to one shared static AnalyticsSink.
 * Each log method builds a fresh HashMap with snake_case keys and passes it to the sink's
 * trackEvent, setUserProperties or updateUserTotals. The three purchase entry points all go
 * through sendOrderEvent, which also records a pay time and adds the price to the game's pay
 * total. setSink must run before any log method, because every one uses the static sink directly.
 */
package analytics;

import platform.Game;

import java.util.Date;
import java.util.HashMap;

public class AnalyticsEvents {
    /**
     * Shared by all callers and null until setSink runs; no method here checks it for null, so an
     * early call throws NullPointerException.
     */
    private static AnalyticsSink sink;

    public static AnalyticsSink getSink() {
        return sink;
    }

    /**
     * The fourth argument becomes activity_id, and item_buy_num is written as the constant 3
     * whatever the arguments are.
     */
    public static void logBuyItem(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("item_id", Integer.valueOf(paramInt1));
        hashMap.put("item_buy_num", Integer.valueOf(3));
        hashMap.put("stage_id", Integer.valueOf(paramInt2));
        hashMap.put("stage_road", Integer.valueOf(paramInt3));
        hashMap.put("activity_id", Integer.valueOf(paramInt4));
        sink.trackEvent("buy_item", hashMap);
    }

    /**
     * The four fixed keys are written first and the extra map is copied over them, so an extra key
     * such as activity_id replaces the fixed value. The extra map must not be null, since putAll
     * would throw.
     */
    public static void logClaim(String paramString1, String paramString2, int paramInt1, int paramInt2, HashMap<String, Object> paramHashMap) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("reward_type", paramString1);
        hashMap.put("type_param", paramString2);
        hashMap.put("activity_id", Integer.valueOf(paramInt1));
        hashMap.put("claim_mult", Integer.valueOf(paramInt2));
        hashMap.putAll(paramHashMap);
        sink.trackEvent("claim", hashMap);
    }

    public static void logConsumeCoin(int paramInt, boolean paramBoolean) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("isGame", Boolean.valueOf(paramBoolean));
        hashMap.put("consume_coin", Integer.valueOf(paramInt));
        sink.trackEvent("consume_Coin", hashMap);
    }

    public static void logEnterStage(int paramInt1, int paramInt2, int paramInt3) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("stage_id", Integer.valueOf(paramInt1));
        hashMap.put("stage_road", Integer.valueOf(paramInt2));
        hashMap.put("activity_id", Integer.valueOf(paramInt3));
        sink.trackEvent("enter_stage", hashMap);
    }

    /**
     * The fourteen arguments map to the keys below strictly by position, so swapping two ints
     * silently mislabels data. Example: arguments (12, 1, 0, 95, true, ...) give stage_id 12,
     * stage_road 1, activity_id 0, duration 95 and stage_result true.
     */
    public static void logEndStage(int paramInt1, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean1, int paramInt5, int paramInt6, int paramInt7, int paramInt8, int paramInt9, int paramInt10, int paramInt11, int paramInt12, boolean paramBoolean2) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("stage_id", Integer.valueOf(paramInt1));
        hashMap.put("stage_road", Integer.valueOf(paramInt2));
        hashMap.put("activity_id", Integer.valueOf(paramInt3));
        hashMap.put("duration", Integer.valueOf(paramInt4));
        hashMap.put("stage_result", Boolean.valueOf(paramBoolean1));
        hashMap.put("shot_nums", Integer.valueOf(paramInt5));
        hashMap.put("stars", Integer.valueOf(paramInt6));
        hashMap.put("scores", Integer.valueOf(paramInt7));
        hashMap.put("revives", Integer.valueOf(paramInt8));
        hashMap.put("open_treaboxs", Integer.valueOf(paramInt9));
        hashMap.put("left_balls", Integer.valueOf(paramInt10));
        hashMap.put("path1_left_balls", Integer.valueOf(paramInt11));
        hashMap.put("path2_left_balls", Integer.valueOf(paramInt12));
        hashMap.put("is_first_win", Boolean.valueOf(paramBoolean2));
        sink.trackEvent("end_stage", hashMap);
    }

    /**
     * Stores first_game_start_time as a user property, using the sink's formatDate text for the
     * date.
     */
    public static void logFirstGameStart(Date paramDate) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("first_game_start_time", sink.formatDate(paramDate));
        sink.setUserProperties(hashMap);
    }

    public static void setSink(AnalyticsSink paramAnalyticsSink) {
        sink = paramAnalyticsSink;
    }

    /**
     * Unlike the first-start variant, this goes through updateUserTotals. It also sends the sink's
     * time zone offset for the date's epoch milliseconds, so a null date throws at getTime.
     */
    public static void logLastGameStart(Date paramDate) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("last_game_start_time", sink.formatDate(paramDate));
        hashMap.put("time_zone_offset", sink.getTimeZoneOffset(paramDate.getTime()));
        sink.updateUserTotals(hashMap);
    }

    /**
     * Plain store purchase: is_ingame is false, and stage, road and activity are all 0.
     */
    public static void logPurchase(String paramString1, int paramInt, String paramString2, String paramString3, String paramString4) {
        sendOrderEvent(paramString1, paramInt, paramString2, paramString3, paramString4, false, 0, 0, 0);
    }

    /**
     * Same as logPurchase, but the last argument is carried as activity_id.
     */
    public static void logPurchaseActivity(String paramString1, int paramInt1, String paramString2, String paramString3, String paramString4, int paramInt2) {
        sendOrderEvent(paramString1, paramInt1, paramString2, paramString3, paramString4, false, 0, 0, paramInt2);
    }

    /**
     * In-game purchase: is_ingame is true and the stage, road and activity where it happened are
     * passed on.
     */
    public static void logPurchaseInGame(String paramString1, int paramInt1, String paramString2, String paramString3, String paramString4, int paramInt2, int paramInt3, int paramInt4) {
        sendOrderEvent(paramString1, paramInt1, paramString2, paramString3, paramString4, true, paramInt2, paramInt3, paramInt4);
    }

    /**
     * Common body of the three purchase methods. After order_event it calls logFirstPay with the
     * current time on every call, then adds the price to Game.instance's pay amount, so
     * Game.instance must exist by then.
     */
    private static void sendOrderEvent(String paramString1, int paramInt1, String paramString2, String paramString3, String paramString4, boolean paramBoolean, int paramInt2, int paramInt3, int paramInt4) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("order_id", paramString1);
        hashMap.put("price", Integer.valueOf(paramInt1));
        hashMap.put("sku", paramString2);
        hashMap.put("order_type", paramString3);
        hashMap.put("pay_from", paramString4);
        hashMap.put("is_ingame", Boolean.valueOf(paramBoolean));
        hashMap.put("stage_id", Integer.valueOf(paramInt2));
        hashMap.put("stage_road", Integer.valueOf(paramInt3));
        hashMap.put("activity_id", Integer.valueOf(paramInt4));
        sink.trackEvent("order_event", hashMap);
        logFirstPay(new Date());
        Game.instance.addPayAmount(paramInt1);
    }

    public static void logRevive(int paramInt1, int paramInt2, int paramInt3, String paramString, int paramInt4) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("stage_id", Integer.valueOf(paramInt1));
        hashMap.put("stage_road", Integer.valueOf(paramInt2));
        hashMap.put("activity_id", Integer.valueOf(paramInt3));
        hashMap.put("revive_type", paramString);
        hashMap.put("revive_price", Integer.valueOf(paramInt4));
        sink.trackEvent("revive", hashMap);
    }

    /**
     * Also reached from sendOrderEvent on each purchase; like logFirstGameStart, it writes through
     * setUserProperties.
     */
    public static void logFirstPay(Date paramDate) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("first_pay_time", sink.formatDate(paramDate));
        sink.setUserProperties(hashMap);
    }

    /**
     * Merges progress totals into the user totals. The second argument goes to coins_amount and
     * the third to charge_amount, so mind the order. Entries from the extra map, which must not be
     * null, overwrite keys of the same name.
     */
    public static void logPlayerProgress(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean, int paramInt4, HashMap<String, Object> paramHashMap) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("max_stage_level", Integer.valueOf(paramInt1));
        hashMap.put("charge_amount", Integer.valueOf(paramInt3));
        hashMap.put("coins_amount", Integer.valueOf(paramInt2));
        hashMap.put("role_power", Integer.valueOf(paramInt4));
        hashMap.put("vip_status", Boolean.valueOf(paramBoolean));
        hashMap.putAll(paramHashMap);
        sink.updateUserTotals(hashMap);
    }

    /**
     * This and logTurntableUse send only the caller's source string, under use_from.
     */
    public static void logCybeNexUse(String paramString) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("use_from", paramString);
        sink.trackEvent("cybeNexNum", hashMap);
    }

    public static void logTurntableUse(String paramString) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("use_from", paramString);
        sink.trackEvent("turnTable", hashMap);
    }

    public static void logUseItem(int paramInt1, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("item_id", Integer.valueOf(paramInt1));
        hashMap.put("item_is_free", Boolean.valueOf(paramBoolean));
        hashMap.put("stage_id", Integer.valueOf(paramInt2));
        hashMap.put("stage_road", Integer.valueOf(paramInt3));
        hashMap.put("activity_id", Integer.valueOf(paramInt4));
        sink.trackEvent("use_item", hashMap);
    }

    /**
     * Common body for ad events; the two booleans fill ad_user_open and then ad_watch_done, in
     * that order.
     */
    public static void logWatchAd(String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2, int paramInt3) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ad_type", paramString1);
        hashMap.put("ad_from", paramString2);
        hashMap.put("ad_user_open", Boolean.valueOf(paramBoolean1));
        hashMap.put("ad_watch_done", Boolean.valueOf(paramBoolean2));
        hashMap.put("stage_id", Integer.valueOf(paramInt1));
        hashMap.put("stage_road", Integer.valueOf(paramInt2));
        hashMap.put("activity_id", Integer.valueOf(paramInt3));
        sink.trackEvent("watch_ad", hashMap);
    }

    /**
     * Full-screen variant: ad_type is FullAD and ad_watch_done is always true.
     */
    public static void logFullAdWatch(String paramString, boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3) {
        logWatchAd("FullAD", paramString, paramBoolean, true, paramInt1, paramInt2, paramInt3);
    }

    /**
     * Video variant passes both flags through, so an unfinished video is logged with ad_watch_done
     * false.
     */
    public static void logVideoAdWatch(String paramString, boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2, int paramInt3) {
        logWatchAd("VideoAD", paramString, paramBoolean1, paramBoolean2, paramInt1, paramInt2, paramInt3);
    }
}
