/*
 * Holds the GarnoDor event state as a lazily created singleton behind static methods, all
 * persisted in one Preferences store. That state covers the event window and phase from a
 * downloaded "id;start;end[;state]" string, login check-in progress, shop purchase counters and a
 * one-time hint flag. Login and shop rows are loaded from text assets when the instance is first
 * created. Callers read the current check-in day with getLoginDayIndex, mark it done with
 * markLoginDaySuccess, and query or record shop purchases. A daily reset of per-day shop counters
 * runs on initialize and on each getLoginDayIndex call, and a downloaded config with a new event
 * id wipes the whole store.
 */
package app.garnodor;

import com.badlogic.gdx.utils.Array;
import app.core.AssetCache;
import app.data3.DataFiles;
import app.game.DebugLog;
import com.badlogic.gdx.files.FileHandle;
import app.game.GameUtils;
import app.game.TextUtils2;
import debug.Logger;
import app.prefs.ActivityType;
import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import app.prefs2.IntPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;
import com.badlogic.gdx.Preferences;
import app.time.ServerTime;
import game.item.CoinWallet;

import java.util.Map;

public class GarnoDorManager {
    static GarnoDorManager instance;
    public static boolean disabled;
    // 通用数据
    StringPref activeData;
    /**
     * Every pref below writes into this one store, so clearStorage resets all progress and the
     * saved config together.
     */
    Preferences storage;

    // 登录奖励
    Array<GarnoDorLoginReward> loginRewards = new Array<>();
    IntCounterPref loginDayStore;
    LongSinglePref loginTimeStore;
    BoolPref loginSuccessStore;
    /**
     * In-memory count set by setPendingClaims and zeroed by consumePendingClaims; it is not
     * written to storage.
     */
    int pendingClaims;

    // 商店
    Array<GarnoDorShopItem> shopItems = new Array<>();
    Array<GarnoDorShopItem> hiddenShopItems = new Array<>();
    IntPref shopDayBuyStore;
    IntPref shopBuyStore;
    /**
     * Time of the last daily reset check; it is compared by calendar day, not by elapsed hours.
     */
    LongSinglePref dayLoginTimeStore;


    // UI控制提示
    SingleBoolPref hintStore;

    // 活动开关
    int currentId;
    /**
     * Event window bounds in GameUtils.currentTime units; isActivityOpen is true only strictly
     * between them.
     */
    long startTime;
    long endTime;
    /**
     * Phase from the optional fourth config field; it starts at 1, which isMainPhase treats as the
     * main phase, and keeps its previous value when the field is absent or unparsable.
     */
    int activeState;

    public GarnoDorManager() {
        storage = DataFiles.getGarnoDor();
        activeData = new StringPref(".GarnoDor_MV@ACTIVENETDATA", storage);

        loginDayStore = new IntCounterPref(".garnodor_loginDay", storage);
        loginTimeStore = new LongSinglePref(".garnodor_loginTime", storage);
        // The stores ending in %d are indexed: login flags by day, and shop counters by shop id.
        loginSuccessStore = new BoolPref(".garnodor_loginDaySuccess%d", storage);
        shopDayBuyStore = new IntPref(".garnodor_ShopDayBuyIndex%d", storage);
        shopBuyStore = new IntPref(".garnodor_ShopBuyIndex%d", storage);
        dayLoginTimeStore = new LongSinglePref(".garnodor_DayloginTime", storage);
        hintStore = new SingleBoolPref(".garnodor_ActiveHint", storage);

        activeState = 1;
        pendingClaims = 0;

        // Configs are read only here, so later edits to the asset files are not picked up.
        loadLoginConfig();
        loadShopConfig();
    }

    /** 热更新 */
    public static void reloadConfig() {
        // Re-applies the config saved in activeData without clearing, restoring id, window and
        // phase after a restart; it does nothing when none is saved.
        getInstance().applyActiveConfig();
    }

    /** 热更新配置更新 */
    private void applyActiveConfig() {
        if (!activeData.getValue().isEmpty()) {
            parseConfig("");
        }
    }

    /**
     * A non-empty json is applied as a fresh download, clearing storage when its id differs.
     * Otherwise the saved string is re-applied without clearing; if nothing is saved either, an
     * empty string is applied, which fails the field count and changes nothing.
     */
    private void parseConfig(String json) {
        if (json != null && !json.isEmpty() || getInstance().activeData.getValue().isEmpty()) {
            getInstance().applyConfig(json == null ? "" : json, Boolean.TRUE);
            return;
        }
        getInstance().applyConfig(getInstance().activeData.getValue(), Boolean.FALSE);
    }

    private void applyConfig(String json, Boolean needClearData) {
        // Example: "5;100;200;2" sets currentId 5, startTime 100, endTime 200 and activeState 2,
        // while "5;100;200" leaves activeState unchanged.
        String[] split = json.split(";");
        if (split.length < 3) {
            Logger.logWarn("四叶草", "配置解析出错,参数少于4:" + json);
            return;
        }
        int parsedId = TextUtils2.parseIntOr(split[0], 0);
        // An id below 1 only logs a warning; the config is still applied.
        if (parsedId < 1) {
            Logger.logWarn("四叶草", "配置解析出错,id小于1:" + json);
        }
        // Storage is wiped only for fresh downloads whose id differs from currentId, so the same
        // event keeps its progress; currentId stays 0 until some config has been applied.
        if (needClearData && this.currentId != parsedId)
            this.clearStorage();
        this.currentId = parsedId;
        this.startTime = TextUtils2.parseLongOr(split[1], 0);
        this.endTime = TextUtils2.parseLongOr(split[2], 0);
        if (split.length > 3)
            this.activeState = TextUtils2.parseIntOr(split[3], this.activeState);
        // Written after the clear, so the new string survives the wipe and reloadConfig can
        // restore it later.
        this.activeData.setValue(json);
    }

    /** 清空数据 */
    private void clearStorage() {
        storage.clear();
        storage.flush();
    }

    /** 热更新,下载回来的配置 */
    public static void onConfigUpdate(Map<String, String> params) {
        // A missing key gives null, which parseConfig treats like an empty string.
        String config = params.get("LUCKYFLOWERSET");
        getInstance().parseConfig(config);
    }

    /** 活动开启 */
    public static boolean isActivityOpen() {
        if (!ActivityType.GarnoDor.isUnlocked()) {
            return false;
        }
        long curTime = GameUtils.currentTime();
        // Both bounds are exclusive, so at exactly startTime or endTime the event counts as
        // closed.
        return getInstance().startTime < curTime && getInstance().endTime > curTime;
    }

    /** 待领取数量 */
    public static void setPendingClaims(int count) {
        getInstance().pendingClaims = count;
    }

    /** 商品购买次数+1 */
    public static void addShopBuyCount(int shopId) {
        getInstance().shopBuyStore.addValue(shopId, 1);
    }

    /** 兑换商品 */
    public static void purchaseShopItem(GarnoDorShopItem item) {
        // The costs are paid (the panel checked that they can be).
        if (item.costItemId != 0) {
            CoinWallet.fromId(item.costItemId).consume(item.costItemCount);
        }
        if (item.costGoldId != 0) {
            CoinWallet.fromId(item.costGoldId).consume(item.costGoldCount);
        }
        // Limit type 1 goes to the daily counter that checkDailyReset zeroes; every other type,
        // including 0, goes to the lifetime counter.
        if (item.limitType == 1) {
            getInstance().shopDayBuyStore.addValue(item.shopId, 1);
        } else if (item.limitType == 2){
            getInstance().shopBuyStore.addValue(item.shopId, 1);
        } else {
            getInstance().shopBuyStore.addValue(item.shopId, 1);
        }
    }

    /** 标记某天签到成功 */
    public static void markLoginDaySuccess(int day) {
        // The login time stamped here is what getLoginDayIndex compares with the current day to
        // decide whether to advance.
        getInstance().loginSuccessStore.setFlag(day, true);
        saveLoginTime();
    }

    /** 设置提示 */
    public static void setHintShown() {
        getInstance().hintStore.setFlag(true);
    }

    /** 保存登录时间 */
    private static void saveLoginTime() {
        long time = GameUtils.currentTime();
        // 每次更新登录时间
        getInstance().loginTimeStore.setValue(time);
    }


    public static long getEndTime() {
        // Both getEndTime and getRemainingTime return 0 whenever the event is closed or locked.
        if (!isActivityOpen()) {
            return 0;
        }
        return getInstance().endTime;
    }

    /** 活动剩余时间 */
    public static long getRemainingTime() {
        if (!isActivityOpen()) {
            return 0;
        }
        return getInstance().endTime - GameUtils.currentTime();
    }

    /** 检测24点更新数据 */
    private boolean checkDailyReset() {
        // Without a synced server time nothing is reset and false is returned, so the check simply
        // repeats on a later call.
        if (!ServerTime.isSynced()) return false;
        long now = GameUtils.currentTime();
        long lastCheckTime = dayLoginTimeStore.getValue();
        // Example: last check yesterday at 23:00 and now 00:30 gives a different day, so the stamp
        // moves to now and each limit-type-1 item in both shop lists gets its daily counter set to
        // 0.
        if (!GameUtils.isSameDay(lastCheckTime, now)) {
            dayLoginTimeStore.setValue(now);

            Array<GarnoDorShopItem> shopItem = getShopItems();
            for (int i=0;i<shopItem.size;i++) {
                if (shopItem.get(i).isLimited()) {
                    shopDayBuyStore.setValue(shopItem.get(i).shopId, 0);
                }
            }
            for (int i=0;i<hiddenShopItems.size;i++) {
                if (hiddenShopItems.get(i).isLimited()) {
                    shopDayBuyStore.setValue(hiddenShopItems.get(i).shopId, 0);
                }
            }

            return true;
        }
        return false;
    }

    /** 获取待领取数量 */
    public static int consumePendingClaims() {
        // Read-then-zero, so a second call returns 0 until setPendingClaims runs again.
        int count = getInstance().pendingClaims;
        setPendingClaims(0);
        return count;
    }

    /** 获取签到的第几天 */
    public static int getLoginDayIndex() {
        // Runs the daily shop reset first, so reading the login day also triggers the new-day
        // reset.
        getInstance().checkDailyReset();

        long now = GameUtils.currentTime();
        long lastLoginTime = getInstance().loginTimeStore.getValueOrDefault(0);

        // On the very first call nothing is saved, so now is stamped and the player starts on day
        // 1 without advancing.
        if (lastLoginTime == 0) {
            getInstance().loginTimeStore.setValue(now);
            lastLoginTime = now;
        }

        int dayIndex = getInstance().loginDayStore.getValueOrDefault(1);

        // The day advances by one only when the stamp is on another day and the current day is
        // already claimed. Example: day 2 claimed yesterday, so today the index becomes 3 and the
        // stamp moves to now, and later calls today return 3. If day 2 was never claimed, the
        // index stays 2 however many days pass.
        int daysBetween = GameUtils.daysBetween(now, lastLoginTime);
        if (daysBetween != 0 && getInstance().loginSuccessStore.getFlag(dayIndex)) {
            getInstance().loginTimeStore.setValue(now);
            getInstance().loginDayStore.setValue(++dayIndex);
        }

        return dayIndex;
    }

    /** 某天是否已签到 */
    public static boolean isLoginDaySuccess(int day) {
        return getInstance().loginSuccessStore.getFlag(day);
    }

    /** 签到配置 */
    public static Array<GarnoDorLoginReward> getLoginRewards() {
        return getInstance().loginRewards;
    }

    /**
     * Searches only the hidden list; an id that exists only among visible items gives null.
     */
    public static GarnoDorShopItem findShopItem(int shopId) {
        for (GarnoDorShopItem item : getInstance().hiddenShopItems) {
            if (item.shopId == shopId) {
                return item;
            }
        }
        return null;
    }

    public static Array<GarnoDorShopItem> getHiddenShopItems() {
        return getInstance().hiddenShopItems;
    }

    /** 已购买数量 */
    public static int getShopBoughtCount(int shopId) {
        // For a visible item, limit type 1 reads the daily counter, type 2 the lifetime counter,
        // and any other type returns the owned amount of its first reward's currency. Ids not in
        // the visible list fall back to the lifetime counter.
        for (int i=0;i<getShopItems().size;i++) {
            GarnoDorShopItem shopItem = getShopItems().get(i);
            if (shopItem.shopId != shopId) continue;
            if (shopItem.limitType == 1) {
                return getInstance().shopDayBuyStore.getValueOrDefault(shopItem.shopId, 0);
            } else if (shopItem.limitType == 2){
                return getInstance().shopBuyStore.getValueOrDefault(shopItem.shopId, 0);
            } else {
                return CoinWallet.fromId(shopItem.reward.cards.entries.get(0).getType().getId()).getAmount();
            }
        }

        return getInstance().shopBuyStore.getValueOrDefault(shopId, 0);
    }

    public static boolean isShopItemAvailable(int shopId) {
        // Visible items are checked before hidden ones, and the first match decides. Type 0 is
        // unlimited, types 1 and 2 compare the daily or lifetime count with limitCount, and other
        // types compare the owned amount of the first reward's currency. Example: type 2,
        // limitCount 3 and 2 bought gives 2 < 3, so the item is available.
        for (int i=0;i<getShopItems().size;i++) {
            GarnoDorShopItem shopItem = getShopItems().get(i);
            if (shopItem.shopId != shopId) continue;
            if (shopItem.limitType == 1) {
                return getInstance().shopDayBuyStore.getValueOrDefault(shopItem.shopId, 0) < shopItem.limitCount;
            } else if (shopItem.limitType == 2){
                return getInstance().shopBuyStore.getValueOrDefault(shopItem.shopId, 0) < shopItem.limitCount;
            } else if (shopItem.limitType == 0) {
                return true;
            } else {
                return CoinWallet.fromId(shopItem.reward.cards.entries.get(0).getType().getId()).getAmount() < shopItem.limitCount;
            }
        }

        for (int i=0;i<getHiddenShopItems().size;i++) {
            GarnoDorShopItem shopItem = getHiddenShopItems().get(i);
            if (shopItem.shopId != shopId) continue;
            if (shopItem.limitType == 1) {
                return getInstance().shopDayBuyStore.getValueOrDefault(shopItem.shopId, 0) < shopItem.limitCount;
            } else if (shopItem.limitType == 2){
                return getInstance().shopBuyStore.getValueOrDefault(shopItem.shopId, 0) < shopItem.limitCount;
            } else if (shopItem.limitType == 0) {
                return true;
            } else {
                return CoinWallet.fromId(shopItem.reward.cards.entries.get(0).getType().getId()).getAmount() < shopItem.limitCount;
            }
        }
        // An id in neither list counts as unavailable.
        return false;
    }

    /** 商店配置 */
    public static Array<GarnoDorShopItem> getShopItems() {
        return getInstance().shopItems;
    }

    /**
     * Any static method creates the instance on first use; the constructor reads prefs and both
     * config files.
     */
    private static GarnoDorManager getInstance() {
        if (instance == null) {
            instance = new GarnoDorManager();
        }
        return instance;
    }

    /**
     * The reset has no effect until the server time is synced.
     */
    public static void initialize() {
        getInstance();
        getInstance().checkDailyReset();
    }

    /** 是否可完成签到 */
    public static boolean canClaimLoginReward() {
        // True only when a row's count equals the current login day and that day is not yet
        // claimed; the first matching row decides. Only the first getLoginDayIndex call here can
        // advance the day, since advancing stamps the time to now.
        Array<GarnoDorLoginReward> loginRewardName = getLoginRewards();
        for (int i=0;i<loginRewardName.size;i++) {
            if (getLoginDayIndex() == loginRewardName.get(i).getCount()) {
                if (!isLoginDaySuccess(loginRewardName.get(i).getCount())) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    public static boolean isEnabled() {
        return !disabled;
    }

    public static boolean isHintPending() {
        return !getInstance().hintStore.getFlag();
    }

    public static boolean isMainPhase() {
        return getInstance().activeState == 1;
    }

    public static boolean hasPendingClaims() {
        return getInstance().pendingClaims > 0;
    }

    private void loadLoginConfig() {
        FileHandle configFile = AssetCache.getFileHandle("config/garnoDor_Login.txt");
        if (!configFile.exists()) {
            DebugLog.print("#garnoDor_Login_txt# _loadConfig faild! > file[" + configFile.path() + "] not found!");
            return;
        }

        // Each non-blank line not starting with # becomes a row in file order, even when isValid
        // is false. An exception stops reading and keeps the rows already added.
        try {
            String[] lines = configFile.readString().split("\n");
            for (int i = 0; i < lines.length; ++i) {
                String line = lines[i].trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                GarnoDorLoginReward singleReward = new GarnoDorLoginReward(line);
                loginRewards.add(singleReward);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadShopConfig() {
        FileHandle configFile = AssetCache.getFileHandle("config/garnoDor_Shop.txt");
        if (!configFile.exists()) {
            DebugLog.print("#garnoDor_Shop_txt# _loadConfig faild! > file[" + configFile.path() + "] not found!");
            return;
        }

        try {
            String[] lines = configFile.readString().split("\n");
            // Starts at index 1, so the first line is always skipped as a header, unlike in the
            // login file.
            for (int i = 1; i < lines.length; ++i) {
                String line = lines[i].trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                GarnoDorShopItem goodsConfig = new GarnoDorShopItem(line);
                // A 1 in column 11 routes an item to the hidden list, which findShopItem and the
                // second pass of isShopItemAvailable search.
                if (!goodsConfig.hidden) {
                    shopItems.add(goodsConfig);
                } else {
                    hiddenShopItems.add(goodsConfig);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
