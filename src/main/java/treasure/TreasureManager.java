/*
 * Holds the treasure-map event state as a lazily created singleton backed by secure preference
 * storage. The stored state is the active config string "id;hours;reward;…", the first-open
 * timestamp, the claim, hint and first-open flags, and six map-found flags. Server data arrives
 * through updateFromServer and stored data through refreshConfig. Both end in parseConfig, which
 * clears all stored progress when a checked config carries a new id. The event counts as active
 * only while unlocked, unclaimed, configured, and within durationHours of the open time, which is
 * stamped on the first active check.
 */
package treasure;

import app.activity6.ActiveConfigManager;
import app.activity6.ArchiveUtils;
import app.data3.DataFiles;
import app.game.GameUtils;
import app.game.RandomUtil;
import app.game.TextUtils2;
import app.prefs.ActivityType;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;
import app.text.UiText;
import app.time.ServerTime;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.Preferences;
import debug.Logger;
import reward2.Reward;
import app.ui3.UiBuilder;

import java.util.Map;

public class TreasureManager {

    /**
     * Created by getInstance, which also fills the map-found flags; every static method reaches
     * state through it.
     */
    private static TreasureManager instance;

    Preferences store;
    private final Array<Reward> rewards;
    int currentId;
    int durationHours;
    StringPref activeConfig;
    LongSinglePref openTime;
    SingleBoolPref rewardClaimed;
    SingleBoolPref startHint;
    SingleBoolPref firstOpen;
    /**
     * Six flags keyed "TREASURE_HAVEMAP" plus 0–5. The constructor only allocates the array;
     * getInstance fills it.
     */
    SingleBoolPref[] mapFound;

    public TreasureManager() {
        store = DataFiles.getSecureConfigData();
        rewards = new Array<>();
        activeConfig = new StringPref("TREASURE_ACTIVED", store);
        openTime = new LongSinglePref("TREASURE_ACTIVEDOPENTIME", store);
        rewardClaimed = new SingleBoolPref("TREASURE_CLAM", store);
        startHint = new SingleBoolPref("TREASURE_StartHint", store);
        firstOpen = new SingleBoolPref("TREASURE_FIRSTOPEN", store);
        mapFound = new SingleBoolPref[6];
    }

    private boolean isMapFound(int mapNumber) {
        // An out-of-range map number counts as not found instead of throwing.
        if (mapNumber < 0 || mapNumber >= mapFound.length) {
            return false;
        }
        return mapFound[mapNumber].getFlag();
    }

    private void applyStoredConfig() {
        // Passing an empty string makes applyConfigString fall back to the stored config and parse
        // it without the id check. This restores currentId, durationHours and rewards without
        // wiping progress.
        if (!activeConfig.getValue().isEmpty()) {
            applyConfigString("");
        }
    }

    private void applyConfig(String configData) {
        applyConfigString(configData);
    }

    public static void markRewardClaimed() {
        TreasureManager manager = getInstance();
        manager.rewardClaimed.setFlag(true);
    }

    /**
     * Collects the indices of unfound maps, passes them to RandomUtil.randomWeightedIndex, and
     * marks and returns the one at the returned position. With maps 0 and 2 found, the candidates
     * are [1, 3, 4, 5]. It returns -1 when all six are found, including after a claim:
     * isAllMapsCollected is then false, but the candidate list is empty.
     */
    public static int drawMap() {
        if (!isAllMapsCollected()) {
            Array<Integer> candidates = new Array<>();
            candidates.clear();

            for (int i = 0; i < 6; i++) {
                if (!getInstance().mapFound[i].getFlag()) {
                    candidates.add(i);
                }
            }

            int candidateCount = candidates.size;
            if (candidateCount > 0) {
                int[] candidateIndices = new int[candidateCount];
                for (int i = 0; i < candidates.size; i++) {
                    candidateIndices[i] = candidates.get(i);
                }

                int selectedIndex = RandomUtil.randomWeightedIndex(candidateIndices);
                int selectedMap = candidateIndices[selectedIndex];
                getInstance().mapFound[selectedMap].setFlag(true);
                return selectedMap;
            }
        }
        return -1;
    }

    public static boolean isActive() {
        if (!ActivityType.Treasure.isUnlocked()) {
            return false;
        } else {
            TreasureManager manager = getInstance();
            // Has a side effect: the first active check stores the current server time as the open
            // time.
            return manager.isWithinDuration();
        }
    }

    public static Reward getCurrentReward() {
        // The first entry is the lowest under the ascending sort in parseConfig. With no parsed
        // rewards, it falls back to the default reward, which may be null.
        return getInstance().rewards.size > 0 ? getInstance().rewards.get(0) : loadDefaultRewards();
    }

    public static String getCountdownText() {
        if (!isActive()) {
            return UiText.end;
        } else {
            // Remaining time in ms; e.g. 24 hours is 86,400,000 ms minus elapsed since openTime.
            // The product is computed as a long.
            return GameUtils.formatDurationHms(
                    getInstance().durationHours * 3600000L - (ServerTime.now() - getInstance().openTime.getValue()));
        }
    }

    /**
     * End = open time + hours × 3,600,000 ms. A 48-hour event opened at time T ends at T +
     * 172,800,000. It returns 0 when inactive.
     */
    public static Long getEndTime() {
        if (!isActive()) {
            return 0L;
        } else {
            return getInstance().openTime.getValue() + getInstance().durationHours * 3600000L;
        }
    }

    public static SingleBoolPref getFirstOpenFlag() {
        return getInstance().firstOpen;
    }

    public static boolean hasMap(int mapNumber) {
        return getInstance().isMapFound(mapNumber);
    }

    public static SingleBoolPref getStartHintFlag() {
        return getInstance().startHint;
    }

    /**
     * Parses a fixed reward string, tags every parsed reward for tracking, and returns the last
     * one the map iterates. It returns null if parsing yields nothing.
     */
    private static Reward loadDefaultRewards() {
        Map<String, Reward> rewardMap = UiBuilder.parseRewards("G,500,10;");
        if (rewardMap.isEmpty()) {
            Logger.logWarn("活动配置 星星宝盒", "默认奖励解析错误");
            return null;
        } else {
            Reward lastReward = null;
            for (Reward reward : rewardMap.values()) {
                lastReward = reward;
                reward.sink.setEventWithParam("StarBox", "treasure_" + reward.coins);
                reward.sink.setPos("RT_Treasure", "treasure|" + reward.coins);
            }
            return lastReward;
        }
    }

    private static TreasureManager getInstance() {
        if (instance == null) {
            instance = new TreasureManager();
            for (int i = 0; i < 6; i++) {
                instance.mapFound[i] = new SingleBoolPref("TREASURE_HAVEMAP" + i, instance.store);
            }
        }
        return instance;
    }

    public static boolean isRewardClaimed() {
        return getInstance().rewardClaimed.getFlag();
    }

    /**
     * A claimed reward or a blank config ends the event at once. Otherwise the window starts at
     * the first check, not at config time. The bound is inclusive: elapsed time exactly equal to
     * durationHours × 3,600,000 ms still counts as active.
     */
    private boolean isWithinDuration() {
        if (rewardClaimed.getFlag()) {
            return false;
        } else if (GameUtils.isBlank(activeConfig.getValue())) {
            return false;
        } else {
            long currentTime = ServerTime.now();
            if (openTime.getValue() == 0L) {
                openTime.setValue(currentTime);
            }
            return currentTime - openTime.getValue() <= durationHours * 3600000L;
        }
    }

    /**
     * Requires all six map flags and also an unclaimed reward, so after the claim it reports false
     * even with every map held.
     */
    public static boolean isAllMapsCollected() {
        for (int i = 0; i < 6; i++) {
            if (!hasMap(i))
                return false;
        }
        return !getInstance().rewardClaimed.getFlag();
    }

    public static void refreshConfig() {
        if (ActivityType.Treasure.isUnlocked()) {
            getInstance().applyStoredConfig();
        }
    }

    private void applyConfigString(String configData) {
        // An empty input with a stored config reparses the stored one without the id check.
        // Anything else is parsed with the check. If both are empty, split yields one part, so
        // parseConfig logs and returns.
        if ((configData == null || configData.isEmpty()) && !activeConfig.getValue().isEmpty()) {
            parseConfig(activeConfig.getValue(), false);
        } else {
            parseConfig(configData, true);
        }
    }

    private void parseConfig(String configData, Boolean checkActivity) {
        // Expects "id;hours;reward…". For "3;24;A;B" this gives id 3 and 24 hours, and the rest is
        // rejoined as "A;B;" for reward parsing.
        String[] components = configData.split(";");
        if (components.length < 3) {
            Logger.logWarn("活动配置 藏宝图", "配置解析出错,参数少于3:" + configData);
            return;
        }

        int id = TextUtils2.parseIntOr(components[0], 0);
        // An id below 1 is only logged; parsing continues with it.
        if (id < 1) {
            Logger.logWarn("活动配置 藏宝图", "配置解析出错,id小于1:" + configData);
        }

        // Until the stored config has been parsed, currentId is 0, so a checked config with any
        // other id clears every stored key here.
        if (checkActivity && currentId != id) {
            // 清除原数据
            removeStoredKeys();
        }
        currentId = id;

        durationHours = TextUtils2.parseIntOr(components[1], 0);
        // Returns after currentId is updated but before the config is saved, so an invalid
        // duration leaves the stored string unchanged.
        if (durationHours < 1) {
            Logger.logWarn("活动配置 藏宝图", "配置时间配置错误:" + configData);
            return;
        }

        String rewardData = "";
        for (int i = 2; i < components.length; ++i) {
            rewardData += components[i] + ";";
        }
        Map<String, Reward> rewardMap = UiBuilder.parseRewards(rewardData);
        // The config string is saved only when its rewards parse. A failed parse keeps the
        // previous rewards and stored config.
        if (rewardMap.isEmpty()) {
            Logger.logWarn("活动配置 星星宝盒", "奖励解析错误" + configData);
        } else {
            rewards.clear();
            for (Reward reward : rewardMap.values()) {
                reward.sink.setEventWithParam("Treasure", "treasure_" + reward.coins);
                reward.sink.setPos("RT_Treasure", "treasure|" + reward.coins);
                rewards.add(reward);
            }
            this.rewards.sort(ActiveConfigManager.ASCENDING_ORDER);
            this.activeConfig.setValue(configData);
        }
    }

    public static void updateFromServer(Map<String, String> serverData) {
        // Reapplies only when the server's CBTSET value differs from the stored config; a missing
        // key changes nothing.
        if (ActivityType.Treasure.isUnlocked()) {
            String newConfig = serverData.get("CBTSET");
            if (newConfig != null && !newConfig.equals(getInstance().activeConfig.getValue())) {
                getInstance().applyConfig(newConfig);
            }
        }
    }

    /**
     * Removes 11 keys: the five single prefs plus the six map flags. This resets the open time,
     * flags and stored config for a new event id.
     */
    public void removeStoredKeys() {
        Array<String> keysToRemove = new Array<>();
        keysToRemove.add(this.activeConfig.key);
        keysToRemove.add(this.openTime.key);
        keysToRemove.add(this.rewardClaimed.key);
        keysToRemove.add(this.startHint.key);
        keysToRemove.add(this.firstOpen.key);
        for (int i = 0; i < mapFound.length; i++) {
            keysToRemove.add(this.mapFound[i].key);
        }
        ArchiveUtils.removeKeys(this.store, keysToRemove);

    }
}
