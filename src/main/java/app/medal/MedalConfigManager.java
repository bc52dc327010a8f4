/*
 * Keeps one shared manager that owns the current MedalActivity and reconciles a network copy of
 * its three config strings with a local copy. init loads the local copy. updateConfig stores fresh
 * network strings, and both paths, plus checkUpdate, call checkLocalConfig. That method decides
 * whether to keep, refresh or replace the local activity. The upToDate flag lets repeated checks
 * return early until new network data arrives. The static helpers map a 0-based stage index to
 * icons, names and point values.
 */
package app.medal;

import app.game.GameUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.core.AssetCache;
import app.prefs.ActivityType;
import app.text.UiText;
import app.time.ServerTime;
import app.config.LevelData;

import debug.Logger;

import java.util.Map;

public class MedalConfigManager {

    /**
     * Null when no valid configuration is loaded.
     */
    MedalActivity activity;
    MedalConfigSlots configSlots = new MedalConfigSlots();
    private static MedalConfigManager instance;

    /**
     * Set once network and local data have been reconciled. Early returns that do not set it leave
     * the check to be repeated by a later call.
     */
    private boolean upToDate;

    private MedalConfigManager() {
    }

    /**
     * Order of checks: skip if already reconciled, accept missing network data, adopt network data
     * when there is no activity, and accept identical copies. With the same id it refreshes the
     * config and keeps the records. With a different id it waits for server time, then replaces an
     * ended activity only once its end hint is no longer owed, or replaces a running one at once.
     */
    private void checkLocalConfig() {
        if (this.upToDate) {
            Logger.logTrace("活动配置 奖牌竞赛", "检测本地配置是否需要更新为网络配置-->不需检测,跳过");
            return;
        }

        Logger.logTrace("活动配置 奖牌竞赛", "检测本地配置是否需要更新为网络配置");

        String netConfig = configSlots.getNetworkConfig().getValue();
        String netMedals = configSlots.getNetworkMedals().getValue();
        String netRanks = configSlots.getNetworkRanks().getValue();

        if (GameUtils.isBlank(netConfig) || GameUtils.isBlank(netRanks)) {
            Logger.logTrace("活动配置 奖牌竞赛", "网络配置为空,跳过检测处理");
            upToDate = true;
            return;
        }

        if (activity == null) {
            Logger.logTrace("活动配置 奖牌竞赛", "本地配置为空,更新网络配置到本地");
            saveConfig(netConfig, netMedals, netRanks, true);
            return;
        }

        String localConfig = configSlots.getLocalConfig().getValue();
        String localnMedals = configSlots.getLocalMedals().getValue();
        String localnRanks = configSlots.getLocalRanks().getValue();

        if (netConfig.equals(localConfig)
                && netMedals.equals(localnMedals)
                && netRanks.equals(localnRanks)
        ) {
            Logger.logTrace("活动配置 奖牌竞赛", "网络与本地配置一致.");
            upToDate = true;
            return;
        }

        //检查活动id是否一致
        if (MedalActivity.parseActivityId(netConfig) == activity.getActivityId()) {
            Logger.logTrace("活动配置 奖牌竞赛", "网络本地ID一致,更新本地配置");
            saveConfig(netConfig, netMedals, netRanks, false);
            return;
        }

        //服务端时间未同步时跳过
        if (!ServerTime.isSynced()) {
            // upToDate stays false here, so a later checkUpdate retries the comparison.
            Logger.logTrace("活动配置 奖牌竞赛", "服务端时间未同步,跳过本次判断");
            return;
        }

        long now = ServerTime.now();
        //判断本地活动数据是否过期
        if (activity.getEndTime() < now) {
            // An ended activity whose end hint is still owed is kept so the hint can be shown, and
            // upToDate stays false so the check runs again later.
            if (!activity.needsEndHint(now)) {
                activity.clear();
                Logger.logTrace("活动配置 奖牌竞赛",
                        "本地活动已结束并提示或者未参与,更新本地数据");
                saveConfig(netConfig, netMedals, netRanks, true);

            } else {
                Logger.logTrace("活动配置 奖牌竞赛",
                        "本地活动已结束但未进行提示,不处理更新");
            }

            return;
        }


        //此时,本地活动还未结束,且活动id不一致
        //清除本地所有数据,一切以服务端数据为主

        activity.clear();
        Logger.logTrace("活动配置 奖牌竞赛",
                "本地活动未结束,强制清空更新本地数据,一切以服务端数据为主");
        saveConfig(netConfig, netMedals, netRanks, true);
    }

    /**
     * Returns null while the Medal activity type is locked, whatever config is loaded.
     */
    public static MedalActivity getActivity() {
        if (!ActivityType.Medal.isUnlocked()) {
            return null;
        }
        return getInstance().activity;
    }


    /**
     * Factor applied to points and to passCount for difficult levels in MedalActivity.onLevelPass.
     */
    public static int multiplier = 4;
    public static String stageIcon1 = "images/ui/elrivia/jp-1.png";
    public static String stageIcon2 = "images/ui/elrivia/jp-2.png";
    public static String stageIcon3 = "images/ui/elrivia/jp-3.png";
    public static String stageIcon4 = "images/ui/elrivia/jp-4.png";
    public static String rankIcon = "images/ui/elrivia/pai-icon-dan.png";


    /**
     * Stage index 0 uses icon 1, 1 uses icon 2, 2 uses icon 3, and any index of 3 or more uses
     * icon 4. Negative values fall into the first branch.
     */
    public static Image getStageIcon(int count) {
        if (count < 1) {
            return AssetCache.newTextureImage(stageIcon1);

        } else if (count < 2) {
            return AssetCache.newTextureImage(stageIcon2);

        } else if (count < 3) {
            return AssetCache.newTextureImage(stageIcon3);

        } else {
            return AssetCache.newTextureImage(stageIcon4);
        }
    }

    /**
     * Only three names exist: index 0 or below is gold, 1 is silver, and 2 or more is bronze.
     */
    public static String getStageName(int count) {
        if (count < 1) {
            return UiText.goldMedalText;

        } else if (count < 2) {
            return UiText.silverMedalText;

        } else {
            return UiText.bronzeMedalText;
        }
    }


    /**
     * Same 100/70/50/30 scale as onLevelPass, shifted by one: getStageLimit(0) equals the points
     * for entry count 1.
     */
    public static int getStageLimit(int count) {

        if (count < 1) {
            return 100;

        } else if (count < 2) {
            return 70;

        } else if (count < 3) {
            return 50;

        } else {
            return 30;
        }

    }


    /**
     * Created lazily on first use.
     */
    private static MedalConfigManager getInstance() {
        if (MedalConfigManager.instance == null) {
            MedalConfigManager.instance = new MedalConfigManager();
        }
        return MedalConfigManager.instance;
    }

    public static void init() {
        getInstance().loadLocalConfig();
    }

    /**
     * Both bounds are inclusive, and there is no activity while the type is locked or no config is
     * loaded.
     */
    public static boolean isActive() {

        MedalActivity a = getActivity();
        long now = ServerTime.now();
        return (a != null) && (a.getEndTime() >= now) && (a.getStartTime() <= now);
    }

    public static boolean isLevelEligible(LevelData level) {
        if (level.isChampion()) {
            return true;
        } else return level.isMainLevel();
    }

    /**
     * Parses the strings into the activity, writes them to the local slots and marks the state
     * reconciled. init forces the record handles to be rebuilt.
     */
    private void saveConfig(String configData, String medalData, String rankData, boolean init) {
        if (activity == null) {
            activity = new MedalActivity();
            // A new activity has no record handles, so initialization is forced whatever the
            // caller passed.
            init = true;
        }

        boolean result = activity.loadConfig(configData, rankData);
        if (init) {
            // Runs after loadConfig so the key prefix uses the newly parsed id.
            activity.initRecords();
        }

        if (medalData == null) {
            medalData = "";
        }

        // The local slots are written even when parsing fails, so the same strings compare as
        // equal on the next check.
        configSlots.getLocalConfig().setValue(configData);
        configSlots.getLocalMedals().setValue(medalData);
        configSlots.getLocalRanks().setValue(rankData);

        if (!result) {
            Logger.logTrace("活动配置 奖牌竞赛", "更新本地配置活动配置解析失败!");
            // On failure the activity is dropped, and medals are loaded only for a config that
            // parsed.
            activity = null;

        } else {
            activity.loadMedals(medalData);
            Logger.logTrace("活动配置 奖牌竞赛", "本地配置已更新! " + activity);
        }

        this.upToDate = true;
    }

    public static void checkUpdate() {
        getInstance().checkLocalConfig();
    }

    public static void updateConfig(Map<String, String> configs) {
        getInstance().updateFromNetwork(configs);
    }

    /**
     * With no local data it goes straight to reconciliation. With valid data it builds the
     * activity and its records before reconciling. If parsing fails the activity is null and
     * upToDate stays false, so the next check adopts network data.
     */
    public void loadLocalConfig() {

        Logger.logTrace("活动配置 奖牌竞赛", "本地配置初始化..");

        String configData = configSlots.getLocalConfig().getValue();
        String medalData = configSlots.getLocalMedals().getValue();
        String rankData = configSlots.getLocalRanks().getValue();

        if (GameUtils.isBlank(configData) || GameUtils.isBlank(rankData)) {
            Logger.logTrace("活动配置 奖牌竞赛", "奖牌竞赛,无本地配置数据");
            checkLocalConfig();
            return;
        }

        activity = new MedalActivity();
        boolean result = activity.loadConfig(configData, rankData);

        if (result) {
            activity.loadMedals(medalData);
            activity.initRecords();
            Logger.logTrace("活动配置 奖牌竞赛", "奖牌竞赛,初始化本地数据" + activity);
            checkLocalConfig();
            return;
        }


        activity = null;
        Logger.logTrace("活动配置 奖牌竞赛", "奖牌竞赛,初始化本地数据失败！");
    }

    /**
     * The strings are read under the same three keys that MedalConfigSlots uses. A missing config
     * or rank string drops the update, while a missing medal string is stored as "".
     */
    public void updateFromNetwork(Map<String, String> configs) {

        String configData = configs.get("GJJSSET");
        String medalData = configs.get("GJJSJPR");
        String rankData = configs.get("GJJSPHR");

        if (GameUtils.isBlank(configData) || GameUtils.isBlank(rankData)) {
            Logger.logTrace("活动配置 奖牌竞赛", "更新网络配置,无配置内容,跳过");
            return;
        }

        if (medalData == null) {
            medalData = "";
        }

        upToDate = false;//更新出来,状态未同步
        configSlots.getNetworkConfig().setValue(configData);
        configSlots.getNetworkMedals().setValue(medalData);
        configSlots.getNetworkRanks().setValue(rankData);

        Logger.logTrace("活动配置 奖牌竞赛", "更新网络配置"
                + " configData[" + configData + "]"
                + ",medalData[" + medalData + "]"
                + ",rankData[" + rankData + "]"
        );
        checkLocalConfig();
    }
}
