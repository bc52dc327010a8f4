/*
 * Holds the single activity configuration and its level list, both rebuilt from strings kept in a
 * ConfigStore. At startup, init calls loadLocalConfig, which parses the stored config and reward
 * pair into an AdHost, then runs compareWithNetwork and loadLevels. Network data arrives later
 * through two routes: onNetworkConfig stores the config and reward strings and compares them at
 * once, and onLevelData stores an MD5-prefixed payload and reparses the levels. The shared
 * upToDate flag lets compareWithNetwork skip its work until new network strings clear it.
 * Completing the current level advances the AdHost current-level store.
 */
package activityconfig;

import app.game.DebugLog;
import app.game.GameUtils;

import com.badlogic.gdx.utils.Array;
import app.util.Compression;

import app.story.AdHost;
import app.activity.ConfigStore;

import obdevo.ObdeVoScene;

import app.config.LevelData;

import game.item.LevelType;

import app.core.UnlockGate;

import app.reflect.TypeToken;

import debug.Logger;

import com.badlogic.gdx.data.Levelgson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ActivityConfigManager {
    /**
     * Created lazily by getInstance; every static entry point goes through it.
     */
    private static ActivityConfigManager instance;
    /**
     * Null when nothing has been parsed yet or when the last parse failed.
     */
    AdHost config;
    /**
     * Every path through compareWithNetwork leaves this true, and only updateNetworkConfig clears
     * it, so a comparison runs again only after new network strings arrive.
     */
    private boolean upToDate;
    /**
     * Filled in place by loadLevels; level numbers start at 1, while array indexes start at 0.
     */
    final Array<LevelData> levels = new Array<>();
    ConfigStore store = new ConfigStore();

    private ActivityConfigManager() {
    }

    /**
     * Stamps the current activity id onto each level and then returns the live array itself, not a
     * copy.
     */
    private Array<LevelData> getLevels() {
        refreshLevelTargets();
        return this.levels;
    }

    private boolean hasLevels() {
        return this.levels.size > 0;
    }

    /**
     * The true flag makes indexOf compare by identity, so the caller must pass an instance taken
     * from levels. If the current-level store holds 2 and levels[2] is completed, the store
     * becomes 3 and lastLevel goes up by one. Any other level, or one not in the array (index -1),
     * changes nothing.
     */
    private void completeLevel(LevelData levelData) {
        if (this.config != null && this.levels.indexOf(levelData, true) == this.config.getCurrLevelStore().getValue()) {
            this.config.getCurrLevelStore().increment(1);
            ObdeVoScene.lastLevel++;
        }
    }

    private void releaseConfig() {
        AdHost adHost = this.config;
        if (adHost != null) {
            adHost.clearData();
        }
    }

    private void applyLevelData(Map<String, String> map) {
        String levelData = map.get("LK_MQCS");
        if (levelData != null && !levelData.isEmpty()) {
            // Anything shorter than the 32-character prefix is skipped; a 40-character string
            // splits into a 32-character MD5 and an 8-character payload.
            if (levelData.length() < 32) {
                Logger.logTrace("活动配置 毛球传说", "网络关卡数据[" + levelData + "]长度不够,跳过处理");
                return;
            }
            Logger.logTrace("活动配置 毛球传说", "网络关卡数据 len:[" + levelData.length() + "]更新");
            // The first 32 characters are the MD5, the rest is the level payload
            String md5 = levelData.substring(0, 32);
            String payload = levelData.substring(32);
            this.store.levelMd5().set(md5);
            // Stored encoded; loadLevels decodes it before parsing.
            this.store.levelData().set(Compression.encode(payload));
            // Reparse right away so the level list matches the payload just saved.
            loadLevels();
            return;
        }
        Logger.logTrace("活动配置 毛球传说", "网络关卡数据为空,跳过处理");
    }

    private void compareWithNetwork() {
        if (this.upToDate) {
            Logger.logInfo("活动配置 毛球传说", "检测本地配置是否需要更新为网络配置-->不需检测,跳过");
            return;
        }
        Logger.logInfo("活动配置 毛球传说", "检测本地配置是否需要更新为网络配置");
        String networkConfig = this.store.networkConfig().get();
        String networkReward = this.store.networkReward().get();
        if (!GameUtils.isBlank(networkConfig) && !GameUtils.isBlank(networkReward)) {
            // No local config yet, so the network pair is adopted with a full store reset.
            if (this.config == null) {
                Logger.logInfo("活动配置 毛球传说", "本地配置为空,更新网络配置到本地");
                saveConfig(networkConfig, networkReward, true);
                return;
            }
            String localConfig = this.store.localConfig().get();
            String localReward = this.store.localReward().get();
            // Identical strings need no reparse, so only the flag is set.
            if (networkConfig.equals(localConfig) && networkReward.equals(localReward)) {
                Logger.logInfo("活动配置 毛球传说", "网络与本地配置一致.");
                this.upToDate = true;
                return;
            }
            // Same activity id: the config is reparsed without reset, so the AdHost stores and
            // their progress are kept.
            if (AdHost.parseIdPrefix(networkConfig) == this.config.getActivityId()) {
                Logger.logInfo("活动配置 毛球传说", "网络本地ID一致,更新本地配置");
                saveConfig(networkConfig, networkReward, false);
                return;
            }
            // Different activity id: the old data is cleared, and a reset save re-initialises the
            // stores.
            this.config.clearData();
            Logger.logInfo("活动配置 毛球传说", "网络本地ID不一致,强制清空更新本地数据,一切以服务端数据为主");
            saveConfig(networkConfig, networkReward, true);
            return;
        }
        Logger.logInfo("活动配置 毛球传说", "网络配置为空,跳过检测处理");
        this.upToDate = true;
    }

    /**
     * Returns null unless UnlockGate.isUnlockedAt(20) holds, even when a config is loaded.
     */
    public static AdHost getConfig() {
        if (!UnlockGate.isUnlockedAt(20)) {
            return null;
        }
        return getInstance().config;
    }

    /**
     * Index is 0-based, and the lookup goes through getLevelList so the retry counts are refreshed
     * first. With 5 levels, index 5 or -1 is logged and returns null.
     */
    public static LevelData getLevel(int index) {
        Array<LevelData> levels = getLevelList();
        if (index >= 0 && index < levels.size) {
            return levels.get(index);
        }
        DebugLog.log("获取CatStoryLevelData:[" + index + "] 超出范围!");
        return null;
    }

    public static String getLocalMd5() {
        return getInstance().store.levelMd5().get();
    }

    public static Array<LevelData> getLevelList() {
        return getInstance().getLevels();
    }

    /**
     * Reads the size directly, without refreshing the levels.
     */
    public static int getLevelCount() {
        return getInstance().levels.size;
    }

    private static ActivityConfigManager getInstance() {
        if (instance != null) {
            return instance;
        }
        ActivityConfigManager cfg = new ActivityConfigManager();
        instance = cfg;
        return cfg;
    }

    public static void init() {
        getInstance().loadLocalConfig();
    }

    public static boolean hasAnyLevels() {
        return getInstance().hasLevels();
    }

    public static void onLevelCompleted(LevelData levelData) {
        getInstance().completeLevel(levelData);
    }

    public static void shutdown() {
        getInstance().releaseConfig();
    }

    /**
     * Passes the activity id to setRetryCount on each level; does nothing while config is null.
     */
    private void refreshLevelTargets() {
        if (this.config != null) {
            Iterator<LevelData> it = this.levels.iterator();
            while (it.hasNext()) {
                LevelData next = it.next();
                next.setRetryCount(this.config.getActivityId());
            }
        }
    }

    private void saveConfig(String configData, String rewardData, boolean reset) {
        // A fresh AdHost always needs its stores initialised, so reset is forced.
        if (this.config == null) {
            this.config = new AdHost();
            reset = true;
        }
        boolean parsed = this.config.parseConfig(configData, rewardData);
        if (reset) {
            this.config.initStores();
        }
        // Both strings are written to the local slots whatever the parse result, so a later
        // compare against the same network strings finds them equal.
        this.store.localConfig().set(configData);
        this.store.localReward().set(rewardData);
        if (!parsed) {
            Logger.logInfo("活动配置 毛球传说", "更新本地配置活动配置解析失败!");
            this.config = null;
        } else {
            Logger.logInfo("活动配置 毛球传说", "本地配置已更新! " + this.config);
        }
        this.upToDate = true;
    }

    public static void checkLocalConfig() {
        getInstance().compareWithNetwork();
    }

    public static void onNetworkConfig(Map<String, String> map) {
        getInstance().updateNetworkConfig(map);
    }

    public static void onLevelData(Map<String, String> map) {
        getInstance().applyLevelData(map);
    }

    /**
     * If either stored string is blank, config stays as it was and no levels are loaded.
     */
    public void loadLocalConfig() {
        Logger.logInfo("活动配置 毛球传说", "本地配置初始化..");
        String localConfig = this.store.localConfig().get();
        String localReward = this.store.localReward().get();
        if (GameUtils.isBlank(localConfig) || GameUtils.isBlank(localReward)) {
            Logger.logInfo("活动配置 毛球传说", "无本地配置数据");
            return;
        }
        this.config = new AdHost();
        if (this.config.parseConfig(localConfig, localReward)) {
            this.config.initStores();
            Logger.logInfo("活动配置 毛球传说", "初始化本地数据" + this.config + " ,初始化本地关卡数据");
            // The compare runs before loadLevels, so the levels take the activity id of any config
            // the compare has just adopted.
            compareWithNetwork();
            loadLevels();
            return;
        }
        this.config = null;
        Logger.logInfo("活动配置 毛球传说", "奖牌竞赛,初始化本地数据失败！");
    }

    /**
     * Only a map holding both keys with non-blank values is acted on; the flag is cleared before
     * the compare so the compare does not skip.
     */
    public void updateNetworkConfig(Map<String, String> map) {
        String configData = map.get("NEWMQCSSET");
        String rewardData = map.get("NEWMQCSRDS");
        if (!GameUtils.isBlank(configData) && !GameUtils.isBlank(rewardData)) {
            this.store.networkConfig().set(configData);
            this.store.networkReward().set(rewardData);
            Logger.logInfo("活动配置 毛球传说", "更新网络配置 configData[" + configData + "],rewardData[" + rewardData + "]");
            this.upToDate = false;
            compareWithNetwork();
            return;
        }
        Logger.logInfo("活动配置 毛球传说", "更新网络配置,无配置内容,跳过");
    }

    protected void loadLevels() {
        // Cleared first, so an empty store, an empty list or a failed parse leaves no levels
        // behind.
        this.levels.clear();
        String stored = this.store.levelData().get();
        if (!stored.isEmpty()) {
            try {
                String json = Compression.decode(stored);
                Type type = new TypeToken<ArrayList<Levelgson>>() {
                }.getType();
                ArrayList list = (ArrayList) GameUtils.gson.fromJson(json, type);
                if (list.isEmpty()) {
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    // Each parsed entry becomes a level numbered i+1 in ObdeVo mode.
                    LevelData levelData = new LevelData(i + 1);
                    levelData.setLevelMode(LevelType.ObdeVo);
                    levelData.applyLevelConfig((Levelgson) list.get(i));
                    AdHost adHost = this.config;
                    if (adHost != null) {
                        levelData.setRetryCount(adHost.getActivityId());
                    }
                    this.levels.add(levelData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure wipes the stored payload and its MD5, so the same data is not
                // reparsed and getLocalMd5 then returns an empty string.
                this.store.levelData().set("");
                this.store.levelMd5().set("");
            }
        }
        Logger.logTrace("活动配置 毛球传说", "关卡数据已更新 关卡数[" + this.levels.size + "] MD5:" + this.store.levelMd5().get());
    }
}
