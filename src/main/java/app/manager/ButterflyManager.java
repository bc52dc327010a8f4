/*
 * Holds the one butterfly-rescue activity and its level list. Both are built from three stored
 * pairs: the latest network config and reward (key A/B), the copy last applied (save key A/B), and
 * the level data with its MD5. init parses the applied copy, compares it with the network copy,
 * then builds the levels. updateConfig stores new network strings and forces a fresh comparison,
 * and onLevelData stores level data and rebuilds the levels. upToDate keeps a comparison from
 * running twice on the same network copy.
 */
package app.manager;

import app.activity6.ActiveConfigManager;
import app.butterfly.ButterflyActivity;
import app.butterfly.ButterflyKeys;
import app.config.LevelData;
import app.game.DebugLog;
import app.game.GameUtils;
import debug.Logger;
import app.prefs.ActivityType;
import app.reflect.TypeToken;
import app.time.ServerTime;
import app.util.Compression;
import com.badlogic.gdx.data.Levelgson;
import com.badlogic.gdx.utils.Array;
import game.item.LevelType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * 解救蝴蝶活动: 网络配置 NEWBFSET (id;时长小时) / NEWBFRDSET (奖励), 关卡数据 LK_BFCS
 * (32 位 MD5 + gson 关卡数组), 存储键见 ButterflyKeys。本地副本与网络副本不一致时,
 * 同一活动 id 只重新解析, 不同 id 则清空旧进度。
 * 与毛球传说的 activityconfig.ActivityConfigManager 同一套流程。
 */
public class ButterflyManager {
    private static final String TAG = "活动配置 解救蝴蝶";
    private static ButterflyManager instance;

    private final ButterflyKeys keys = new ButterflyKeys();
    private final Array<LevelData> levels = new Array<>();
    private ButterflyActivity activity;
    /** 本地配置已与网络配置比较过, 网络配置更新前不再比较。 */
    private boolean upToDate;
    /** 正在应用配置, 入口按钮此时隐藏。 */
    private boolean updating;

    /** 通过一关后置位, 地图界面据此播放解锁动画后清除。 */
    private static boolean levelChanged;
    /** 退出/失败后置位, 地图界面据此把关卡进度清零后清除。 */
    private static boolean refreshPending;

    private ButterflyManager() {
    }

    /**
     * Every static entry goes through this, so they all share one lazily created instance.
     */
    private static ButterflyManager get() {
        if (instance == null) {
            instance = new ButterflyManager();
        }
        return instance;
    }

    public static void init() {
        get().loadLocal();
    }

    public static void loadLocalConfig() {
        get().compareWithNetwork();
    }

    public static void updateConfig(Map<String, String> netConfig) {
        get().updateNetworkConfig(netConfig);
    }

    public static void onLevelData(Map<String, String> param) {
        get().applyLevelData(param);
    }

    /** 请求关卡数据时带上的本地关卡数据 MD5。 */
    public static String getLevelKey() {
        // This is the 32-character prefix that applyLevelData last stored. It is empty after a
        // failed level parse.
        return get().keys.getCsMd5Key().getValue();
    }

    /** 当前活动; 未解锁或没有有效配置时为 null。 */
    public static ButterflyActivity getActivity() {
        // While the ButterFly type is locked this gives null even if a config was parsed, so
        // isActive and getIconPath are false then.
        if (!ActivityType.ButterFly.isUnlocked()) {
            return null;
        }
        return get().activity;
    }

    public static boolean isActive() {
        ButterflyActivity a = getActivity();
        return a != null && a.isActiveAfter(ServerTime.now());
    }

    public static boolean isLevelDataLoaded() {
        return get().levels.size > 0;
    }

    public static boolean isUpdating() {
        return get().updating;
    }

    /** 入口红点: 关卡全部通过且奖励未领取。 */
    public static boolean getIconPath() {
        ButterflyActivity a = getActivity();
        if (a == null || get().levels.size == 0) {
            return false;
        }
        // With 10 levels, a level value of 10 and the reward unclaimed gives true; a value of 9
        // gives false.
        return a.getLevelValue() >= get().levels.size && !a.getClaimedFlag().getFlag();
    }

    public static Array<LevelData> getLevelList() {
        ButterflyManager m = get();
        if (m.activity != null) {
            // Each call re-stamps every level's retry count with the current activity id. With no
            // activity the levels keep what they had.
            for (LevelData level : m.levels) {
                level.setRetryCount(m.activity.getActivityId());
            }
        }
        return m.levels;
    }

    /** 按 0 起的下标取关卡, 越界返回 null。 */
    public static LevelData getLevelData(int index) {
        Array<LevelData> list = getLevelList();
        // With 5 levels, index 5 logs and returns null.
        if (index >= 0 && index < list.size) {
            return list.get(index);
        }
        DebugLog.log("获取ButterFlyLevelData:[" + index + "] 超出范围!");
        return null;
    }

    public static String getTimerText() {
        // This reads the field directly rather than going through getActivity, so it gives text
        // even while the type is locked.
        ButterflyActivity a = get().activity;
        if (a == null) {
            return "";
        }
        return GameUtils.formatHms(a.getEndTime() - ServerTime.now());
    }

    public static boolean isLevelChanged() {
        return levelChanged;
    }

    public static void setLevelChanged(boolean changed) {
        levelChanged = changed;
    }

    public static boolean isRefreshPending() {
        return refreshPending;
    }

    public static void setRefreshPending(boolean pending) {
        refreshPending = pending;
    }

    /** 退出或失败: 回到第一关 (地图界面显示时清零进度)。 */
    public static void resetSavedCounts() {
        // With no activity, nothing is flagged.
        if (get().activity != null) {
            refreshPending = true;
        }
    }

    private void loadLocal() {
        Logger.logInfo(TAG, "本地配置初始化..");
        String localConfig = keys.getSaveKeyA().getValue();
        String localReward = keys.getSaveKeyB().getValue();
        // Either saved string blank means no activity. loadLevels is then skipped, so the level
        // list stays empty.
        if (GameUtils.isBlank(localConfig) || GameUtils.isBlank(localReward)) {
            Logger.logInfo(TAG, "无本地配置数据");
            return;
        }
        ButterflyActivity a = new ButterflyActivity();
        if (a.parseConfigs(localConfig, localReward)) {
            // initStorage runs before the comparison. compareWithNetwork may then reparse, replace
            // or drop the activity, and loadLevels comes last so it stamps retry counts with
            // whatever activity remains.
            a.initStorage();
            activity = a;
            compareWithNetwork();
            loadLevels();
            return;
        }
        // On a parse failure the comparison and level load are skipped. upToDate stays false, so a
        // later loadLocalConfig still compares.
        activity = null;
        Logger.logInfo(TAG, "初始化本地数据失败!");
    }

    private void updateNetworkConfig(Map<String, String> map) {
        String configData = map.get("NEWBFSET");
        String rewardData = map.get("NEWBFRDSET");
        if (GameUtils.isBlank(configData) || GameUtils.isBlank(rewardData)) {
            Logger.logInfo(TAG, "更新网络配置,无配置内容,跳过");
            return;
        }
        keys.getKeyA().setValue(configData);
        keys.getKeyB().setValue(rewardData);
        // Clearing upToDate forces the comparison below even if the previous network copy was
        // already handled.
        upToDate = false;
        compareWithNetwork();
    }

    private void compareWithNetwork() {
        if (upToDate) {
            return;
        }
        String networkConfig = keys.getKeyA().getValue();
        String networkReward = keys.getKeyB().getValue();
        if (GameUtils.isBlank(networkConfig) || GameUtils.isBlank(networkReward)) {
            Logger.logInfo(TAG, "网络配置为空,跳过检测处理");
            // Marking it up to date stops rechecks until updateNetworkConfig stores new strings.
            upToDate = true;
            return;
        }
        // updating is true only while the branches below run. The finally clears it on every exit,
        // the early returns included.
        updating = true;
        try {
            if (activity == null) {
                saveConfig(networkConfig, networkReward, true);
                return;
            }
            // The network copy matches the one already applied, so there is nothing to do.
            if (networkConfig.equals(keys.getSaveKeyA().getValue())
                    && networkReward.equals(keys.getSaveKeyB().getValue())) {
                upToDate = true;
                return;
            }
            // Same activity id: the config is reparsed with reset false, so the existing storage
            // is kept.
            if (ButterflyActivity.parseLevel(networkConfig) == activity.getActivityId()) {
                Logger.logInfo(TAG, "网络本地ID一致,更新本地配置");
                saveConfig(networkConfig, networkReward, false);
                return;
            }
            Logger.logInfo(TAG, "网络本地ID不一致,清空本地数据");
            activity.clearCache();
            levelChanged = false;
            // Both flags are dropped so neither carries over from the cleared activity to the new
            // one.
            refreshPending = false;
            saveConfig(networkConfig, networkReward, true);
        } finally {
            updating = false;
        }
    }

    private void saveConfig(String configData, String rewardData, boolean reset) {
        if (activity == null) {
            activity = new ButterflyActivity();
            // A freshly created activity always gets its storage initialised, whatever reset was
            // passed.
            reset = true;
        }
        boolean parsed = activity.parseConfigs(configData, rewardData);
        if (reset) {
            activity.initStorage();
        }
        // 解析失败也保存, 下次比较时不会反复尝试同一份坏数据
        keys.getSaveKeyA().setValue(configData);
        // The strings are saved as the applied copy before the failure check, so the next
        // comparison sees them as equal.
        keys.getSaveKeyB().setValue(rewardData);
        if (!parsed) {
            Logger.logInfo(TAG, "更新本地配置活动配置解析失败!");
            // Dropping the activity makes getActivity null and isActive false until a config
            // parses.
            activity = null;
        }
        upToDate = true;
    }

    private void applyLevelData(Map<String, String> map) {
        String levelData = map.get("LK_BFCS");
        if (levelData == null || levelData.isEmpty()) {
            Logger.logTrace(TAG, "网络关卡数据为空,跳过处理");
            return;
        }
        if (levelData.length() < 32) {
            Logger.logTrace(TAG, "网络关卡数据[" + levelData + "]长度不够,跳过处理");
            return;
        }
        // A 40-character string stores a 32-character MD5 and an 8-character body. Exactly 32
        // characters stores an empty body.
        keys.getCsMd5Key().setValue(levelData.substring(0, 32));
        keys.getCsKey().setValue(Compression.encode(levelData.substring(32)));
        loadLevels();
    }

    private void loadLevels() {
        // Clearing first means an empty store or a parse error never leaves levels from older
        // data.
        levels.clear();
        String stored = keys.getCsKey().getValue();
        if (stored.isEmpty()) {
            return;
        }
        try {
            Type type = new TypeToken<ArrayList<Levelgson>>() {
            }.getType();
            ArrayList<Levelgson> list = GameUtils.gson.fromJson(Compression.decode(stored), type);
            for (int i = 0; i < list.size(); i++) {
                // Levels are numbered from 1, so list element 0 becomes level 1.
                LevelData level = new LevelData(i + 1);
                level.setLevelMode(LevelType.ButterFly);
                level.applyLevelConfig(list.get(i));
                if (activity != null) {
                    // With no activity the retry count is left unset until getLevelList stamps it.
                    level.setRetryCount(activity.getActivityId());
                }
                levels.add(level);
            }
        } catch (Exception e) {
            e.printStackTrace();
            keys.getCsKey().setValue("");
            keys.getCsMd5Key().setValue("");
        }
        Logger.logTrace(TAG, "关卡数据已更新 关卡数[" + levels.size + "]");
    }
}
