/*
 * Keeps a single LevelTreasure, the one created on first use, in step with two stored copies of
 * the config strings. The network copy is written by updateFromRemote, and the local copy is what
 * config is parsed from. initLocalConfig parses the local copy and then calls syncConfig, which
 * decides whether to replace it with the network copy. The checked flag skips later sync calls
 * until new remote values arrive. A locally built activity with id 1 lasts 24 hours and is
 * protected from replacement until 48 hours after it ends.
 */
package activity.levelreward;

import app.config.LevelData;
import debug.Logger;
import app.core.LevelManager;
import app.core.UnlockGate;
import app.game.GameUtils;
import app.prefs.ActivityType;
import app.time.ServerTime;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LevelTreasureManager {
    private static LevelTreasureManager instance;

    private boolean checked;
    LevelTreasure config;
    LevelTreasureSettings settings = new LevelTreasureSettings();

    private LevelTreasureManager() {
    }

    private void startNewActivity() {
        // Starts only when the level configured for this activity has a max combo above zero and
        // the level after it has none.
        if (LevelManager.getLevel(ActivityType.LevelTreasure.getLevel()).getMaxCombo() <= 0) {
            return;
        }

        if (LevelManager.getLevel(ActivityType.LevelTreasure.getLevel() + 1).getMaxCombo() >= 1) {
            return;
        }

        // An id 1 activity already loaded is never restarted.
        if (config != null && config.getId() == 1) {
            return;
        }

        if (config != null) {
            // Removes the old activity's flags before its stored strings are overwritten.
            config.clear();
        }

        // 开启ID为1的本地活动,持续24小时
        long startTimeStamp = ServerTime.now();
        long endTimeStamp = startTimeStamp + TimeUnit.HOURS.toMillis(24);

        StringBuilder setting = new StringBuilder(64);
        // Produces the "id;start;end" form that parseTimeConfig expects. A start of T gives
        // "1;T;T+86400000".
        setting.append((long) 1).append(';')
                .append(startTimeStamp).append(';')
                .append(endTimeStamp);
        settings.getLocalSettings().setValue(setting.toString());

        StringBuilder rewards = new StringBuilder(64);
        rewards.append("G,50,25;I18,1,28;I5,1,32;I17,1,32;I6,1,37;I19,1,37;");
        settings.getLocalRewards().setValue(rewards.toString());
        // Re-reads the strings just stored, which also triggers syncConfig.
        initLocalConfig();
    }

    public static void tryStartActivity() {
        getInstance().startNewActivity();
    }

    private void syncConfig() {
        // This flag is reset only by updateFromRemote.
        if (checked) {
            Logger.logTrace("活动配置 通关奖励", "检测本地配置是否需要更新为网络配置-->不需检测,跳过,进行本地配置刷新");
            return;
        }
        Logger.logTrace("活动配置 通关奖励", "检测本地配置是否需要更新为网络配置");
        String networkSettings = settings.getNetworkSettings().getValue();
        String networkRewards = settings.getNetworkRewards().getValue();

        // 1、是否为空
        if (GameUtils.isBlank(networkSettings) || GameUtils.isBlank(networkRewards)) {
            Logger.logTrace("活动配置 通关奖励", "网络配置为空,跳过检测处理，进行本地配置刷新");
            checked = true;
            return;
        }

        // 2、本地配置是否为空
        if (config == null) {
            Logger.logTrace("活动配置 通关奖励", "本地配置为空,更新网络配置到本地");
            applyConfig(networkSettings, networkRewards, true);
            return;
        }

        // 3、网络与本地配置是否完全一致
        String localSettings = settings.getLocalSettings().getValue();
        String localRewards = settings.getLocalRewards().getValue();
        if (networkSettings.equals(localSettings) && networkRewards.equals(localRewards)) {
            Logger.logTrace("活动配置 通关奖励", "网络与本地配置一致.");
            checked = true;
            return;
        }

        // 4、网络与本地id是否一致, 是则更新本地配置
        int newId = LevelTreasure.parseId(networkSettings);
        // With the same id, the config is updated without rebuilding its hints, so claimed flags
        // and the pass count carry over.
        if (newId == config.getId()) {
            Logger.logTrace("活动配置 通关奖励", "网络本地ID一致,更新本地配置");
            applyConfig(networkSettings, networkRewards, false);
            return;
        }

        // 5、查看服务端时间是否同步, 没有则不下刷配置
        if (!ServerTime.isSynced()) {
            Logger.logTrace("活动配置 通关奖励", "服务端时间未同步,跳过本次判断");
            return;
        }

        long now = ServerTime.now();

        // 6、检测本地活动是否处于有效状态和48h有效状态
        if (config.getId() == 1 &&
                (config.isActiveAt(now) || config.getEndTime() + TimeUnit.HOURS.toMillis(48) > now)) {
            return;
        }

        // 7、ID不一致,本地配置结束则结束并提示
        config.clear();
        Logger.logTrace("活动配置 通关奖励", "本地活动已结束并提示,更新本地数据");
        applyConfig(networkSettings, networkRewards, true);
    }

    public static LevelTreasure getActiveConfig() {
        LevelTreasure config = getInstance().config;
        // The local id 1 activity bypasses the level-20 gate that applies to any other activity.
        if (config != null && config.getId() == 1) {
            return config;
        }

        if (!UnlockGate.isLevelCleared(20)) {
            return null;
        }

        return config;
    }

    private static LevelTreasureManager getInstance() {
        if (instance == null) {
            instance = new LevelTreasureManager();
        }

        return instance;
    }

    public static void init() {
        getInstance().initLocalConfig();
    }

    public static boolean isBusy(LevelData level) {
        return level.isChampion() || level.isMainLevel();
    }

    /**
     * A missing config forces isNew. initHints runs after parsing because the hint keys need the
     * parsed activityId.
     */
    private void applyConfig(String settings, String rewards, boolean isNew) {
        // 配置为空
        if (config == null) {
            config = new LevelTreasure();
            isNew = true;
        }

        // 解析配置
        boolean parseResult = config.parseConfig(settings, rewards);
        if (isNew) {
            config.initHints();
        }

        // 设置本地配置
        this.settings.getLocalSettings().setValue(settings);
        this.settings.getLocalRewards().setValue(rewards);
        if (!parseResult) {
            Logger.logTrace("活动配置 通关奖励", "更新本地配置活动配置解析失败!");
            config = null;
        } else {
            Logger.logTrace("活动配置 通关奖励", "本地配置已更新! " + config);
        }

        // 已刷新
        checked = true;
    }

    public static void onRemoteConfig(Map<String, String> map) {
        getInstance().updateFromRemote(map);
    }

    public void initLocalConfig() {
        Logger.logTrace("活动配置 通关奖励", "本地配置初始化..");
        String configSettings = settings.getLocalSettings().getValue();
        String configRewards = settings.getLocalRewards().getValue();

        // With nothing stored locally, config is left unchanged and only the network check runs.
        if (GameUtils.isBlank(configSettings) || GameUtils.isBlank(configRewards)) {
            Logger.logTrace("活动配置 通关奖励", "无本地配置数据");
            syncConfig();
            return;
        }

        config = new LevelTreasure();
        if (config.parseConfig(configSettings, configRewards)) {
            config.initHints();
            Logger.logTrace("活动配置 通关奖励", "初始化本地数据" + config);
            syncConfig();
        } else {
            config = null;
            Logger.logTrace("活动配置 通关奖励", "初始化本地数据失败！");
        }
    }

    public void updateFromRemote(Map<String, String> parameters) {
        String networkSettings = parameters.get("GCBXSET");
        String networkRewards = parameters.get("GCBXLVR");

        // 无内容
        if (GameUtils.isBlank(networkSettings) || GameUtils.isBlank(networkRewards)) {
            Logger.logTrace("活动配置 通关奖励", "更新网络配置,无配置内容,跳过,进行本地数据更新");
            return;
        }

        // 更新网络配置
        checked = false;
        settings.getNetworkSettings().setValue(networkSettings);
        settings.getNetworkRewards().setValue(networkRewards);
        Logger.logTrace("活动配置 通关奖励", "更新网络配置{" + networkSettings + "," + networkRewards + "}");
        syncConfig();
    }
}
