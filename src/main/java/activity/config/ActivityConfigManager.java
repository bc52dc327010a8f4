/*
 * Holds one star-rank activity config in memory and keeps it in step with two persisted string
 * pairs, a local set/phrase and a network set/phrase. Static entry points forward to a lazily
 * created singleton. init parses the local pair and then reconciles. updateNetworkConfig stores a
 * new network pair, clears the synced flag and reconciles. syncWithNetwork decides, from content,
 * activity id, server time and the activity's end and claim state, whether saveLocal should copy
 * the network pair over the local one. refresh reloads from the local pair when certain level
 * progress holds and the config is not id 1.
 */
package activity.config;

import app.config.LevelData;
import app.core.LevelManager;
import app.core.UnlockGate;
import app.game.GameUtils;
import app.time.ServerTime;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import debug.Logger;

public class ActivityConfigManager {
    /**
     * Created on the first getInstance call and kept for the rest of the run.
     */
    private static ActivityConfigManager instance;
    
    /**
     * Starts false, so the first syncWithNetwork after init runs its checks; applyNetworkConfig
     * clears it again so newly stored network values get compared.
     */
    private boolean synced;

    ConfigSlots configSlots = new ConfigSlots();
    /**
     * Null when no local pair is stored or when parsing failed.
     */
    StarRankActivity localConfig;

    private ActivityConfigManager() {
    }

    /**
     * RankUploader uses an id of 1 to send reports to StarRankManager rather than reportUserData.
     */
    public static boolean isActiveConfig(StarRankActivity config) {
        return config.getId() == 1;
    }

    public static boolean isActiveState(int viewType) {
        return viewType == 1;
    }

    private static ActivityConfigManager getInstance() {
        if (instance == null) {
            instance = new ActivityConfigManager();
        }
        return instance;
    }

    /**
     * Returns null until level 20 is cleared, when nothing is loaded, or when checkAutoOpen
     * rejects it; otherwise it returns the held instance itself.
     */
    public static StarRankActivity getActiveConfig() {
        if (!UnlockGate.isLevelCleared(20)) return null;

        ActivityConfigManager mgr = getInstance();
        StarRankActivity config = mgr.localConfig;
        if (config == null) return null;

        if (!config.checkAutoOpen()) return null;
        config.getId();
        return config;
    }

    public static void init() {
        ActivityConfigManager mgr = getInstance();
        mgr.initLocal();
    }

    public static boolean hasValidState(LevelData levelData) {
        if (levelData.isChampion()) return true;
        return levelData.isMainLevel();
    }

    private void resetIfStale() {
        // This runs only when level 6 has a combo above zero and level 7 has none. A config whose
        // id is 1 is left alone; any other config, or none, clears its data and is reloaded from
        // the local slots.
        if (LevelManager.getLevel(6).getMaxCombo() > 0 && LevelManager.getLevel(7).getMaxCombo() < 1){
            if (localConfig == null || localConfig.getId() != 1){
                if (localConfig != null) {
                    localConfig.clearAll();
                }
                initLocal();
            }
        }
    }

    public static void refresh(){
        ActivityConfigManager mgr = getInstance();
        mgr.resetIfStale();
    }

    /**
     * Creating a new config forces reKey to true, so a fresh object always gets its keys
     * initialised after parsing.
     */
    private void saveLocal(String set, String phrase, boolean reKey) {
        if (localConfig == null) {
            localConfig = new StarRankActivity();
            reKey = true;
        }
        boolean load = localConfig.loadConfig(set, phrase);
        if (reKey)
            localConfig.initKeys();

        // The pair is written to the local slots even when parsing failed, so a bad pair is
        // persisted while localConfig becomes null.
        configSlots.getLocalSet().setValue(set);
        configSlots.getLocalPhrase().setValue(phrase);
        if (load) {
            String tx = "本地配置已更新! " + localConfig;
            Logger.logTrace("活动配置 星星排行", tx);
        } else {
            String tx = "更新本地配置活动配置解析失败!";
            Logger.logTrace("活动配置 星星排行", tx);
            localConfig = null;
        }
        // Set on both success and failure, so a failed parse is not retried until
        // applyNetworkConfig clears the flag.
        synced = true;
    }

    public static void updateNetworkConfig(Map<String, String> map) {
        ActivityConfigManager mgr = getInstance();
        mgr.applyNetworkConfig(map);
    }

    public void initLocal() {
        Logger.logTrace("活动配置 星星排行", "本地配置初始化..");
        String set = configSlots.getLocalSet().getValue();
        String phrase = configSlots.getLocalPhrase().getValue();
        // Even without a stored local pair, the sync still runs so that a stored network pair can
        // fill the gap.
        if (GameUtils.isBlank(set)
                || GameUtils.isBlank(phrase)) {
            String tx = "无本地配置数据";
            Logger.logTrace("活动配置 星星排行", tx);
            syncWithNetwork();
            return;
        }
        // Replaces any earlier object without calling clearAll on it.
        localConfig = new StarRankActivity();
        if (!localConfig.loadConfig(set, phrase)) {
            String tx = "初始化本地数据失败！";
            Logger.logTrace("活动配置 星星排行", tx);
            localConfig = null;
            // A parse failure returns without syncing.
            return;
        }

        localConfig.initKeys();
        String tx = "初始化本地数据" + localConfig;
        Logger.logTrace("活动配置 星星排行", tx);
        syncWithNetwork();
    }


    public void applyNetworkConfig(Map<String, String> map) {
        String set = map.get("XXPHSET");
        String phrase = map.get("XXPHPHR");
        // A blank key leaves the stored network pair and the synced flag unchanged.
        if (GameUtils.isBlank(set) || GameUtils.isBlank(phrase)) {
            String tx = "更新网络配置,无配置内容,跳过";
            Logger.logTrace("活动配置 星星排行", tx);
            return;
        }
        synced = false;
        configSlots.getNetSet().setValue(set);
        configSlots.getNetPhrase().setValue(phrase);
        String txt = "更新网络配置{" + set + "," + phrase + "}";
        Logger.logTrace("活动配置 星星排行", txt);
        syncWithNetwork();
    }

    /**
     * 与网络配置同步
     */
    private void syncWithNetwork() {
        if (synced) {
            String tx = "检测本地配置是否需要更新为网络配置-->不需检测,跳过";
            Logger.logTrace("活动配置 星星排行", tx);
            return;
        }
        String tx = "检测本地配置是否需要更新为网络配置";
        Logger.logTrace("活动配置 星星排行", tx);
        String netSet = configSlots.getNetSet().getValue();
        String netPhrase = configSlots.getNetPhrase().getValue();
        // With no network pair there is nothing to compare, so the state counts as reconciled.
        if (GameUtils.isBlank(netSet) || GameUtils.isBlank(netPhrase)) {
            tx = "网络配置为空,跳过检测处理";
            Logger.logTrace("活动配置 星星排行", tx);
            synced = true;
            return;
        }
        if (localConfig == null) {
            // 本地无信息
            tx = "本地配置为空,更新网络配置到本地";
            Logger.logTrace("活动配置 星星排行", tx);
            boolean reKey = true;
            saveLocal(netSet, netPhrase, reKey);
            return;
        }
        String set = configSlots.getLocalSet().getValue();
        String phrase = configSlots.getLocalPhrase().getValue();
        // 1. 网络与本地配置完成一致，退出
        if (netSet.equals(set) && netPhrase.equals(phrase)) {
            tx = "网络与本地配置一致.";
            Logger.logTrace("活动配置 星星排行", tx);
            synced = true;
            return;
        }
        // 2.本地与网络ID一致-更新配置
        if (StarRankActivity.parseActivityId(netSet) == localConfig.getId()) {
            tx = "网络本地ID一致,更新本地配置";
            Logger.logTrace("活动配置 星星排行", tx);
            saveLocal(netSet, netPhrase, false);
            return;
        }
        // This returns with synced still false, so the next call runs the check again.
        if (!ServerTime.isSynced()) {
            tx = "服务端时间未同步,跳过本次判断";
            Logger.logTrace("活动配置 星星排行", tx);
            return;
        }

        long now = ServerTime.now();
        // Active-1: 本地活动有效或结束不足48小时,不处理
        if (localConfig.getId() == 1
                && (localConfig.isActiveAt(now)
                || localConfig.getEndTime() + TimeUnit.HOURS.toMillis(48) > now)) {
            tx = "Active-1,本地活动有效或者本地活动结束在48小时内";
            Logger.logTrace("活动配置 星星排行", tx);
            return;
        }
        // 3.本地与网络不一致，判断本地活动是否结束，
        if (localConfig.getEndTime() < now) {
            // 已结束,判断是否需要提示，提示后更改
            if (localConfig.isClaimable(now)) {
                // 不处理
                tx = "本地活动已结束但未进行提示,不处理更新";
                Logger.logTrace("活动配置 星星排行", tx);
            } else {
                // 已提示或不参与,则更新至服务器的数据
                localConfig.clearAll();
                tx = "本地活动已结束并提示或者未参与,更新本地数据";
                Logger.logTrace("活动配置 星星排行", tx);
                boolean reKey = true;
                saveLocal(netSet, netPhrase, reKey);
            }
        } else {
            // 本地活动未结束
            // 清空本地配置并保存到本地
            localConfig.clearAll();
            tx = "本地活动未结束,强制清空更新本地数据,一切以服务端数据为主";
            Logger.logTrace("活动配置 星星排行", tx);
            boolean reKey = true;
            saveLocal(netSet, netPhrase, reKey);
        }
    }
}
