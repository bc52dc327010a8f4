/*
 * Static front over a lazily created single instance that holds the gold-ticket activity state. It
 * keeps reward rows from `config/obtevo.txt`, a gift config from `config/obtevo_gift.txt`, and
 * preference-backed flags and counters (pay flag, per-id received flags, ticket count, current and
 * cached level, hint flag). The activity window is an "id;start;end" string that `refreshActivity`
 * stores and parses into `startTime` and `endTime`. Tickets added through `addTicket` are turned
 * into levels by `claimAvailableRewards`. The views read `isActive`, `getCurLevel`, `isPayUser`
 * and `isRewardReceived`, and write back through `markRewardReceived`.
 */
package app.obtevo;

import app.config.LevelData;
import app.core.AssetCache;
import app.core.UnlockGate;
import app.data3.DataFiles;
import app.game.DebugLog;
import app.game.GameUtils;
import app.game.TextUtils2;
import debug.Logger;
import app.prefs.ActivityType;
import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.files.FileHandle;

public class ObteVoManager {

    /**
     * The activity needs to be unlocked, to have at least one level not fully claimed, and to have
     * the current time strictly between start and end. Both times are 0 until `parseActivity`
     * runs, and with 0 and 0 the check `0 > now` fails, so this is false until `refreshActivity`
     * has loaded a window.
     */
    public static boolean isActive() {
        boolean normal = ActivityType.NObteVo.isUnlocked()
                && !isAllLevelsUnlocked();
        if(!normal) return false;

        long now = GameUtils.currentTime();
        return getInstance().startTime < now && getInstance().endTime > now;
    }

    // 活动的剩余时间
    public static long getRemainingTime() {
        if(!isActive()) return 0;
        // The result uses the same units as `GameUtils.currentTime()`; 0 is returned when the
        // activity is inactive.
        return getInstance().endTime - GameUtils.currentTime();
    }

    public static long getEndTime() {
        if(!isActive()) return 0;
        return getInstance().endTime;
    }

    public static boolean isLevelUnlocked(int level) {
        // A level counts as unlocked only when both its free and paid ids are flagged received. A
        // level with no row gives false.
        ObteVoRewardRow data = getInstance().levels.get(level);
        if(data == null) return false;
        return getInstance().rewardStatus.getFlag(data.freeId)
                && getInstance().rewardStatus.getFlag(data.payId);
    }

    public static boolean isRewardAvailable(LevelData level) {
        return isActive() && (level.isChampion() || level.isMainLevel());
    }

    public static ObteVoGift getGiftConfig() {
        return getInstance().gift;
    }

    private void clearStorage() {
        storage.clear();
        storage.flush();
    }

    // 获得金券信息
    public static ObteVoStub getTicketInfo() {
        if(!UnlockGate.isUnlockedAt(20)) return null;
        return getInstance().getStub();
    }

    private ObteVoStub getStub() {
        return null;
    }

    /**
     * Returns the highest level number plus one, not the map size. Keys 0 to 9 give 10, keys 0, 1
     * and 5 give 6, and an empty map gives 1.
     */
    public static int getLevelCount() {
        int maxLevel = 0;
        for(int key : getInstance().levels.keySet()) {
            maxLevel = Math.max(maxLevel, getInstance().levels.get(key).level);
        }

        return maxLevel + 1;
    }

    private static ObteVoManager instance;

    /**
     * Created on first use. The constructor opens storage and reads both config files, so the
     * first call of any static method does this work.
     */
    private static ObteVoManager getInstance() {
        if(instance == null) {
            instance = new ObteVoManager();
        }
        return instance;
    }

    Map<Integer, ObteVoRewardRow> levels;
    ObteVoGift gift;

    public static int ticketTotal;

    public static boolean loaded;
    public static void init() {
        getInstance();
    }

    public static void onParamsUpdate(Map<String, String> map) {
    }

    public ObteVoManager() {
        storage = DataFiles.getNewObteVo();

        payUserFlag = new SingleBoolPref(".NObteVo@ISPAYUSER", storage);
        // The `%d` key pattern gives one stored flag per reward id, shared by free and paid ids.
        rewardStatus = new BoolPref(".NObteVo@REWARDSTATUS%d", storage);
        activeData = new StringPref(".NObteVo@ACTIVENETDATA", storage);
        ticketCount = new IntCounterPref(".NObteVo@TICKECTCOUNT", storage);
        totalTicketCount = new IntCounterPref(".NObteVo@TOTALTICKECTCOUNT", storage);
        totalCachedTicketCount = new IntCounterPref(".NObteVo@TOTALCacheTICKECTCOUNT", storage);
        cachedTicketCount = new IntCounterPref(".NObteVo@TICKECACHECTCOUNT", storage);
        curLevel = new IntCounterPref(".NObteVo@CURLEVEL", storage);
        curLevel.defaultValue = 1; // players start at level 1, also when the first claim counts up
        cacheLevel = new IntCounterPref(".NObteVo@CACHELEVEL", storage);
        hintFlag = new SingleBoolPref(".NObteVo@ISHINT", storage);

        loadLevelConfig();
        loadGiftConfig();
    }

    Preferences storage;

    SingleBoolPref payUserFlag;
    BoolPref rewardStatus;
    StringPref activeData;

    IntCounterPref ticketCount;// 总票数
    IntCounterPref totalTicketCount;// 获取的总票数
    IntCounterPref totalCachedTicketCount;
    IntCounterPref cachedTicketCount;// 缓存的券
    IntCounterPref curLevel;
    IntCounterPref cacheLevel;
    SingleBoolPref hintFlag;// 提示弹窗是否显示

    /**
     * These fields are held in memory only: they are 0 until `parseActivity` sets them, and
     * `currentId` starts at 0.
     */
    long startTime;
    long endTime;
    int currentId;

    /**
     * Free and paid rows for one level are merged into a single ObteVoRewardRow keyed by
     * level; the first row for a level creates the entry and later rows fill in the other side.
     * Blank lines and lines starting with # are skipped. A parse exception stops the loading, and
     * rows read before it stay in the map.
     */
    private void loadLevelConfig() {
        FileHandle config = AssetCache.getFileHandle("config/obtevo.txt");
        if (config.exists() == false) {
            DebugLog.error("#obtevo_txt# _loadConfig faild! > file[" + config.path() + "] not found!");
            return;
        }

        try {
            // If the file is missing, the method returns above, before `levels` is ever created.
            String[] array = config.readString().split("\n");

            this.levels = new HashMap<>();
            ObteVoRewardRow data, data2;
            boolean isFree;
            for (int i = 0; i < array.length; i++) {
                String line = array[i].trim();
                if (line.isEmpty()) continue;
                if (line.startsWith("#")) continue;

                data = new ObteVoRewardRow();
                // `data.level` is used as the map key right after this call, so `parseFlag` sets
                // it while reporting whether the line is a free or a paid row.
                isFree = data.parseFlag(line);

                data2 = levels.get(data.level);
                if (data2 == null) {
                    levels.put(data.level, data);
                }else {
                    // An existing row for this level takes the other half, and the fresh object is
                    // dropped.
                    data = data2;
                }

                if (isFree) {
                    data.parseFree(line);
                }else {
                    data.parsePay(line);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadGiftConfig() {
        FileHandle config = AssetCache.getFileHandle("config/obtevo_gift.txt");
        if (config.exists() == false) {
            DebugLog.error("#obtevo_gift_txt# _loadConfig faild! > file[" + config.path() + "] not found!");
            return;
        }

        try {
            String[] array = config.readString().split("\n");

            for (int i = 0; i < array.length; i++) {
                String line = array[i].trim();
                if (line.isEmpty()) continue;
                if (line.startsWith("#")) continue;

                // Every data line replaces `gift`, so the last non-comment line is the one that
                // counts.
                gift = new ObteVoGift(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否在化作黄金雨弹窗显示
     */
    public static boolean isNoticeShown() {
        ObteVoStub stub = getTicketInfo();
        if(stub == null) return false;
        return false;// 永不显示
    }

    /**
     * 获得当前等级
     */
    public static int getCurLevel() {
        // The stored value is clamped to the last level. With 10 levels, a stored 10 reads as 9,
        // while `isMaxLevelReached` still sees the raw 10.
        int level = getInstance().curLevel.getValueOrDefault(1);
        if(level >= getLevelCount()) {
            level = getLevelCount() - 1;
        }
        return level;
    }

    public static int getCacheLevel() {
        return getInstance().cacheLevel.getValueOrDefault(1);
    }

    public static ObteVoRewardRow getLevel(int id) {
        return getInstance().levels.get(id);
    }

    public static Array<ObteVoRewardRow> getLevels() {
        Array<ObteVoRewardRow> list = new Array<>();
        int count = getLevelCount();
        for (int i = 0; i < count; i++) {
            ObteVoRewardRow data = getInstance().levels.get(i);
            list.add(data);
        }

        return list;
    }

    public static void addTicket(int sub) {
        getInstance().ticketCount.increment(sub);
    }

    public static void addTotalTicket(int sub) {
        getInstance().totalTicketCount.increment(sub);
    }

    public static int getTicketCount() {
        return getInstance().ticketCount.getValue();
    }

    // 标记激活付费用户
    public static void markPayUser() {
        getInstance().payUserFlag.setFlag(true);
    }

    // id为free_id/pay_id
    public static boolean isRewardReceived(int id) {
        return getInstance().rewardStatus.getFlag(id);
    }

    // 标记获取完毕
    public static void markRewardReceived(int id) {
        getInstance().rewardStatus.setFlag(id, true);
    }

    public static void setCacheLevel() {
        getInstance().cacheLevel.setValue(getCurLevel());
    }

    // 是否达到最高等级（最终关卡）
    public static boolean isMaxLevelReached() {
        // This compares the raw stored level, which `claimAvailableRewards` can push up to
        // `getLevelCount()`, one past the last row.
        return getInstance().curLevel.getValueOrDefault(1) >= getLevelCount();
    }

    // 是否有等级没有领取
    public static boolean hasUnclaimedLevel() {
        claimAvailableRewards();
        // Pending tickets are turned into levels first; the result is then true whenever the
        // clamped current level differs from the one last saved by `setCacheLevel`.
        return getCurLevel() != getCacheLevel();
    }

    // 是否有等级没有领取
    public static boolean hasPendingReward() {
        // Claims first, then reports true if the last row is current and has an unclaimed side, or
        // if any lower row has an unclaimed free reward, or an unclaimed paid reward for a paid
        // user. The list must be non-empty, since its last element is read directly.
        claimAvailableRewards();// 要先领取
        Array<ObteVoRewardRow> levels = ObteVoManager.getLevels();
        int level = ObteVoManager.getCurLevel();
        if(level == levels.get(levels.size - 1).level) {
            // 最终关卡
            if(!ObteVoManager.isRewardReceived(levels.get(levels.size - 1).freeId)) {
                return true;
            }

            if(ObteVoManager.isPayUser()
                    && !ObteVoManager.isRewardReceived(levels.get(levels.size - 1).payId)) {
                return true;
            }
        }

        ObteVoRewardRow data;
        for(int i = 0; i < levels.size; i++) {
            data = levels.get(i);
            if(data.level < level) {
                // 已达到
                if(!ObteVoManager.isRewardReceived(data.freeId)) {
                    return true;
                }

                if(ObteVoManager.isPayUser()
                        && !ObteVoManager.isRewardReceived(data.payId)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isHintShown() {
        return getInstance().hintFlag.getFlag();
    }

    public static void markHintShown() {
        getInstance().hintFlag.setFlag(true);
    }

    // 通过总数派发奖励
    public static void claimAvailableRewards() {
        // Each row's `count` is the ticket cost of leaving that level. Suppose the stored level is
        // 1 with 250 tickets, row 1 costs 100 and row 2 costs 200. Then 100 is spent, leaving 150,
        // and the level becomes 2; 150 is less than 200, so the loop stops. The loop also stops
        // once the level reaches `getLevelCount()`.
        int level = getInstance().curLevel.getValueOrDefault(1);
        while(level < getLevelCount()) {
            ObteVoRewardRow data = getLevel(level);
            if(getTicketCount() < data.count) {
                break;
            }
            // 达到条件，派发
            ObteVoManager.addTicket(-data.count);
            getInstance().curLevel.increment(1);

            level = getInstance().curLevel.getValueOrDefault(1);
        }
    }

    // 是否是付费用户
    public static boolean isPayUser() {
        return getInstance().payUserFlag.getFlag();
    }

    private static boolean isAllLevelsUnlocked() {
        // This is true only when every listed row has both ids flagged. `isActive` uses it to end
        // the activity once everything is claimed.
        Array<ObteVoRewardRow> levels = getLevels();
        for (int i = 0; i < levels.size; i++) {
            if (!isLevelUnlocked(levels.get(i).level)) return false;
        }
        return true;
    }

    public static boolean isOngoing() {
        // Unlike `isActive`, this ignores the start time, the unlock and the claimed state, and
        // checks only the pay flag and the end time.
        return isPayUser() && getInstance().endTime > GameUtils.currentTime();
    }

    // 刷新，仅在开启活动后生效
    public static void refreshIfEnabled() {
        if(!ActivityType.NObteVo.isUnlocked()) {
            return;
        }

        getInstance().refreshActivity();
    }

    private void reloadActivity() {
        // Passing an empty string makes `loadActivity` take its else branch and re-parse the
        // stored text with reload off, so no storage is cleared.
        if(!activeData.getValue().isEmpty()) {
            loadActivity("");
        }
    }

    private void loadActivity(String data) {
        // A non-empty `data`, or nothing stored yet, is parsed as a reload: a changed id then
        // wipes storage before the new window is saved.
        if(getInstance().activeData.getValue().isEmpty()
                || (data != null && !data.isEmpty())) {
            getInstance().parseActivity(data, true);
        }else {
            getInstance().parseActivity(getInstance().activeData.getValue(), false);
        }
    }

    private void parseActivity(String content, Boolean reload) {
        // The expected text is "id;start;end": "1;1000;2000" gives id 1, start 1000 and end 2000,
        // and is stored back. With fewer than 3 parts, only a warning is logged and the times are
        // left as they were. An id below 1 is warned about but still used.
        String[] array = content.split(";");
        if(array.length < 3) {
            Logger.logWarn("新黄金卷", "配置解析出错,参数少于3:" + content);
        }else {
            int id = TextUtils2.parseIntOr(array[0], 0);
            if(id < 1) Logger.logWarn("新黄金卷", "配置解析出错,id小于1:" + content);
            // 活动参数重载时，活动ID不一致时则重置
            if(reload && currentId != id) {
                // id改变
                clearStorage();
            }
            currentId = id;

            startTime = TextUtils2.parseLongOr(array[1], 0);
            endTime = TextUtils2.parseLongOr(array[2], 0);

            activeData.setValue(content);
        }
    }

    private void refreshActivity() {
        if(activeData.getValue().isEmpty()) {
            // 是否是第一次生成
            DebugLog.log("清除后重新生成活动");
            long time = GameUtils.currentTime();
            // With no stored window, a new one opens now and lasts 14 days: 14 * 24 * 3600 * 1000
            // = 1,209,600,000, which still fits in an int.
            activeData.setValue("1;" + time + ";" + (time + 14 * 24 * 3600 * 1000));
        }

        // Loads the stored window into `startTime` and `endTime`, which the expiry test below
        // depends on.
        reloadActivity();

        // 超时销毁
        if(GameUtils.currentTime() - endTime >= 12 * 3600 * 1000) {
            // 过期12小时，清除，并准备新的配置
            activeData.setValue("");
            // Twelve hours (43,200,000) past the end, the window text is emptied and the whole
            // store is cleared, including the pay flag, received flags and tickets. The recursive
            // call then creates a fresh window starting now, for which the test fails, so it
            // recurses only once.
            clearStorage();

            // 重新生成配置
            refreshActivity();
        }
    }

}
