/*
 * Loads and refreshes activity configuration for many activity modules and offers static helpers
 * for activity rank requests and score reports. Static entry points reach one lazily created
 * instance, which first runs a one-time local initialization of each module once server time is
 * synced. It then sends two independent requests: one for the activity config, tagged with the
 * stored MD5, and one for per-module level data. Each response of 30 bytes or fewer means nothing
 * changed. Larger ones are decompressed, parsed into a string map and passed to each module,
 * unless that module's local test switch in Config is on.
 */
package app.activity6;

import app.game.Config;
import app.game.DebugLog;
import app.game.DeflateUtils;
import app.game.GameUtils;
import app.prefs.ImageRegistry;
import app.prefs2.IntCounterPref;
import app.prefs2.StringPref;

import activity.ActivityConfig;
import activity.levelreward.LevelTreasureManager;
import activityconfig.ActivityConfigManager;
import app.activity2.EnergyBoostConfig;
import app.activity3.RewardManager;
import app.candy.CandyConfigManager;
import app.core.LevelManager;
import app.tormero.NetCallback;
import app.data3.ActivityKeys;
import app.telbezo.TelbeZoManager;
import app.obtevo.ObteVoManager;
import app.garnodor.GarnoDorManager;
import app.welvidor.WelviDorManager;
import app.medal.MedalConfigManager;
import app.melvaza.MelvaZaManager;
import promo.activedouble.ActiveDoubleManager;
import app.cybenex.CybeNexManager;
import app.zalvanix.ZalvaNixManager;
import app.time.ServerTime;
import config.BuildConfig;
import platform.Game;
import com.badlogic.gdx.Preferences;
import activity2.BossChallengeConfig;
import app.manager.ButterflyManager;
import callback2.Listener;
import offticket.Analytics;
import event.lava.LavaQuestManager;
import app.lorvidor.LorviDorManager;
import evtetor.EvteTorManager;
import app.passkey.PasskeyConfigManager;
import velrato.VelraToManager;
import debug.Logger;
import app.ui3.PlayerInfo;
import reward2.Reward;
import reward2.RewardState;
import task.TaskManager;
import treasure.TreasureManager;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import com.google.gson.reflect.TypeToken;

/**
 * The stored MD5, stored version, in-flight flags and local-init flag all live on the single
 * instance returned by getInstance, so every static entry point shares them.
 */
public class ActiveConfigManager {

    /**
     * Set on the first getInstance call and never cleared in this class.
     */
    private static ActiveConfigManager instance;

    /** 服务端返回的配置MD5 */
    StringPref apiMd5Store;
    /**
     * Holds the build version code saved after the last server config was applied without error.
     * It is compared with BuildConfig.versionCode when building the md5 request parameter.
     */
    IntCounterPref apiVersionStore;

    /**
     * True while a getActiveConfig request is pending. Both callbacks clear it, so calls made in
     * the meantime are dropped, not queued.
     */
    private boolean networkUpdating;
    /**
     * The same in-flight guard, kept separately for the level-data request so the two requests
     * never block each other.
     */
    private boolean levelUpdating;
    /**
     * Set only after every module init in initLocalData has returned. If one of them throws, it
     * stays false and the next call reruns the whole chain from the start.
     */
    private boolean localInitDone;

    /**
     * Both preferences use the andmStore file, under the keys ACTIVEAPIMD5 and ACTIVEAPIVERSION.
     */
    private ActiveConfigManager() {
        Preferences storage = andmStore();
        this.apiMd5Store = new StringPref("ACTIVEAPIMD5", storage);
        this.apiVersionStore = new IntCounterPref("ACTIVEAPIVERSION", storage);
    }

    /**
     * Builds each module's state from locally stored data. It does nothing while server time is
     * unsynced, so a later call, for example from refreshActiveConfig, has to retry it. It also
     * does nothing once it has completed.
     */
    private void initLocalData() {
        if (!ServerTime.isSynced()) {
            Logger.logTrace("活动配置", "时间未同步,不进行本地初始化处理");
            return;
        }
        if (localInitDone) {
            Logger.logTrace("活动配置", "已进行过本地初始化,跳过调用");
            return;
        }
        MedalConfigManager.init();
        // Written fully qualified because the imported ActivityConfigManager is the one in package
        // activityconfig, which is a different class.
        activity.config.ActivityConfigManager.init();
        LevelTreasureManager.init();
        LorviDorManager.restoreConfig();
        ActivityConfigManager.init();
        BossChallengeConfig.init();
        Analytics.reset();
        ActivityConfig.refresh();
        PasskeyConfigManager.initialize();
        CandyConfigManager.init();
        ButterflyManager.init();
        TreasureManager.refreshConfig();
        VelraToManager.refresh();
        GarnoDorManager.reloadConfig();
        TelbeZoManager.refreshDefaults();
        CybeNexManager.refresh();
        EvteTorManager.refresh();
        ObteVoManager.refreshIfEnabled();
        ActiveDoubleManager.refresh();
        ZalvaNixManager.tick();
        LavaQuestManager.getInstance().loadLocalConfig();
        RewardManager.getInstance().loadLocal();
        // 初始化完成
        localInitDone = true;
        // This global flag is raised only after every module call above has returned, at the same
        // point as the instance flag.
        ActivityKeys.initialized = true;
    }
    /**
     * 刷新网络配置
     */
    private void refreshActiveConfig() {
        // Without synced time neither local init nor any request happens, so the caller must call
        // again after the time sync.
        if (!ServerTime.isSynced()) {
            Logger.logTrace("活动配置", "时间未同步,不进行网络活动配置更新调用");
            return;
        }
        // Makes sure module state loaded from local data exists before any network result is
        // applied on top of it.
        if (!localInitDone) {
            Logger.logTrace("活动配置", "更新活动网络数据,本地数据未更新,调用更新本地数据");
            this.initLocalData();
        }
        // Both requests are sent back to back, and their responses can arrive in either order.
        // Each is skipped independently if its own request is still pending.
        this.requestNetworkConfig();
        this.requestLevelConfig();
    }

    /**
     * Public entry that runs the one-time local init on the shared instance.
     */
    public static void initLocalConfig() {
        ActiveConfigManager.getInstance().initLocalData();
    }

    /**
     * Public entry for a full refresh: local init if still needed, then both network requests.
     */
    public static void updateConfig() {
        ActiveConfigManager.getInstance().refreshActiveConfig();
    }

    /**
     * Builds the levels parameter as key,value pairs joined by ';' with no trailing separator,
     * giving LK_MQCS,<a>;LK_BOSS,<b>;LK_BFCS,<c>. These three keys match the three modules that
     * applyLevelConfig feeds.
     */
    private void appendLevelKeys(StringBuilder builder) {
        builder.append("LK_MQCS");
        builder.append(',');
        builder.append(ActivityConfigManager.getLocalMd5());
        builder.append(';');
        builder.append("LK_BOSS");
        builder.append(',');
        builder.append(BossChallengeConfig.getMd5());
        builder.append(';');
        builder.append("LK_BFCS");
        builder.append(',');
        builder.append(ButterflyManager.getLevelKey());
    }

    /**
     * 获取rank数据通用接口
     *
     * @param activeType 活动类型
     * @param activeId   活动id
     * @param size       每个分组内的用户数量
     * @param onlyRank   是否只从服务器获取自己的排名
     */
    public static void fetchNoRoomRank(final int activeType,
                                       final int activeId, int size, boolean onlyRank,
                                       final Listener<RewardState> listener) {
        // Sends getscore.jsp with order set to activeId, num set to size and the session key as
        // uuId. onlyRank is sent only when true, and is left out otherwise. The listener, which
        // may be null, gets the parsed RewardState on success or null on a network error.
        // activeType appears only in the log text.
        Logger.logTrace("活动配置", "获取NoRoom活动排行数据 ID:{" + activeType + "|"
                + activeId + "} count:" + size);
        network.HttpRequest request = new network.HttpRequest();
        request.setPath("getscore.jsp");
        request.addParam("order", "" + activeId);
        request.addParam("num", "" + size);
        request.addParam("uuId", PlayerInfo.getSessionKey());
        if (onlyRank) {
            request.addParam("onlyRank", "" + true);
        }
        network.Http.send(request, new NetCallback<facebook.HttpResponse>("GRN") {

            @Override
            public void handleSuccess(facebook.HttpResponse response) {
                // The response body is parsed with the shared Gson instance. Parsing comes before
                // the listener call and is not wrapped in a try here.
                final RewardState rewardHolder = GameUtils.gson.fromJson(
                        response.getText(), RewardState.class);
                if (listener != null) {
                    listener.accept(rewardHolder);
                }
                DebugLog.log("getList{" + activeType + "|" + activeId
                        + "} success");
            }

            @Override
            public void handleError() {
                if (listener != null) {
                    listener.accept(null);
                }
                DebugLog.log("getList{" + activeType + "|" + activeId
                        + "} onError");
            }
        });
    }

    /**
     * 获取活动排行数据
     *
     * @param activeType 活动类型
     * @param activeId   活动id
     */
    public static void fetchActiveRank(final int activeType,
                                       final int activeId, int size, boolean onlyRank,
                                       final Listener<RewardState> listener) {
        // Sends getnewscore.jsp with order set to activeId and uuId taken from the player stats,
        // not from the session key used by fetchNoRoomRank. The listener contract is the same: the
        // parsed RewardState on success, null on error, and a null listener is skipped.
        Logger.logTrace("活动配置", "获取活动排行数据{" + activeType + "|" + activeId
                + "} count:" + size);
        network.HttpRequest request = new network.HttpRequest();
        request.setPath("getnewscore.jsp");
        request.addParam("order", "" + activeId);
        request.addParam("uuId", Game.instance.getStats().getUuid());
        network.Http.send(request, new NetCallback<facebook.HttpResponse>("AAGAR") {

            @Override
            public void handleSuccess(facebook.HttpResponse response) {
                final RewardState rewardHolder = GameUtils.gson.fromJson(
                        response.getText(), RewardState.class);
                if (listener != null) {
                    listener.accept(rewardHolder);
                }
                DebugLog.log("getList{" + activeType + "|" + activeId
                        + "} success");
            }

            @Override
            public void handleError() {
                if (listener != null) {
                    listener.accept(null);
                }
                DebugLog.log("getList{" + activeType + "|" + activeId
                        + "} onError");
            }
        });
    }

    /**
     * Creates the instance on first use. Its constructor opens the andmStore preferences.
     */
    private static ActiveConfigManager getInstance() {
        if (instance == null) {
            instance = new ActiveConfigManager();
        }
        return instance;
    }

    /**
     * 更新本地数据的配置
     */
    private void applyLocalConfig() {
        // Runs when the server reports the config is unchanged. It re-checks each listed module
        // against its stored data instead of applying new values.
        MedalConfigManager.init();
        ActivityConfigManager.checkLocalConfig();
        BossChallengeConfig.checkServerUpdate();
        Analytics.clearState();
        ActivityConfig.update();
        PasskeyConfigManager.syncWithRemote();
        CandyConfigManager.refresh();
        ButterflyManager.loadLocalConfig();
        // 通知各模块本地配置不需要更改
        Logger.logTrace("读取本地活动配置![ACTIVE_UPDATE_CONFIG]");
        // Receivers get an empty map, not null, so they see a config callback that carries no
        // keys.
        TaskManager.instance.dispatchConfig(new HashMap<>());
    }

    /**
     * Parses the response as a JSON object of string to string. The whole map goes to TaskManager
     * first, then to each module in turn unless that module's Config test switch is on. Any
     * exception is wrapped in a RuntimeException and rethrown to the request callback.
     */
    private void applyServerConfig(String response) {
        try {
            Type TreeType = new TypeToken<Map<String, String>>() {}.getType();
            // 网络数据
            Map<String, String> netConfig = GameUtils.gson.fromJson(response,
                    TreeType);
            // If the JSON text is the literal null, Gson returns a null map and this loop throws.
            // That exception is then wrapped and rethrown like any other failure.
            for (String key : netConfig.keySet()) {
                DebugLog.log("!!!网络数据!!! Key : " + key + " 配置数据 : "
                        + netConfig.get(key));
            }
            Logger.logTrace("更新活动配置![ACTIVE_UPDATE_CONFIG]");
            // 回调给各个开放模块网络配置
            TaskManager.instance.dispatchConfig(netConfig);
            Logger.logTrace("活动配置", "获取到服务端配置,更新本地活动数据>");
            // 奖牌数据
            if (Config.medalEnabled) {
                Logger.logTrace("活动配置 奖牌竞赛", "本地测试配置已开启，忽略网络配置！");
            } else {
                MedalConfigManager.updateConfig(netConfig);
            }
            // 星星排行
            if (Config.starRankEnabled) {
                Logger.logTrace("活动配置 星星排行", "本地测试配置已开启，忽略网络配置！");
            } else {
                activity.config.ActivityConfigManager.updateNetworkConfig(netConfig);
            }
            // 熔岩竞速
            if (!GameUtils.isBlank(Config.lavaQuestData)) {
                Logger.logTrace(LavaQuestManager.tag, "本地测试配置已开启，忽略网络配置！");
            } else {
                LavaQuestManager.getInstance().applyActiveData(netConfig);
            }
            // 连胜奖励
            if (!GameUtils.isBlank(Config.winningRewardData)) {
                Logger.logTrace("活动配置 连胜奖励", "本地测试配置已开启，忽略网络配置！");
            } else {
                RewardManager.getInstance().parseActivity(netConfig);
            }
            // 过关奖励
            if (Config.gcbxEnabled) {
                Logger.logTrace("活动配置 通关奖励", "本地测试配置已开启，忽略网络配置！");
            } else {
                LevelTreasureManager.onRemoteConfig(netConfig);
            }

            // 令牌
            if (Config.loginPhdEnabled) {
                Logger.logTrace("活动配置 令牌", "本地测试配置已开启，忽略网络配置！");
            } else {
                LorviDorManager.handleNetworkConfig(netConfig);
            }
            // 连胜能量加速
            if (Config.powerUpEnabled) {
                Logger.logTrace("活动配置 连胜能量加速", "本地测试配置已开启，忽略网络配置！");
            } else {
                EnergyBoostConfig.loadFromParams(netConfig);
            }
            // 毛球传说
            if (Config.mqcsEnabled) {
                Logger.logTrace("活动配置 毛球传说", "本地测试配置已开启，忽略网络配置！");
            } else {
                ActivityConfigManager.onNetworkConfig(netConfig);
            }
            // 解救蝴蝶
            if (Config.bfEnabled) {
                Logger.logTrace("活动配置 解救蝴蝶", "本地测试配置已开启，忽略网络配置！");
            } else {
                ButterflyManager.updateConfig(netConfig);
            }

            // BOSS挑战
            if (Config.bossChallengeEnabled) {
                Logger.logTrace("活动配置 BOSS挑战", "本地测试配置已开启，忽略网络配置！");
            } else {
                BossChallengeConfig.updateNetworkConfig(netConfig);
            }
            // 折扣券
            if (Config.offTicketEnabled) {
                Logger.logTrace("活动配置 折扣券", "本地测试配置已开启，忽略网络配置！");
            } else {
                Analytics.applyParams(netConfig);
            }
            // 收集钻石
            if (Config.gemEnabled) {
                Logger.logTrace("活动配置 收集钻石", "本地测试配置已开启，忽略网络配置！");
            } else {
                ActivityConfig.applyNetConfig(netConfig);
            }
            // 钥匙宝箱
            if (Config.passKeyEnabled) {
                Logger.logTrace("活动配置 钥匙宝箱", "本地测试配置已开启，忽略网络配置！");
            } else {
                PasskeyConfigManager.updateRemoteConfig(netConfig);
            }
            // 链状礼包
            if (Config.velraToEnabled) {
                Logger.logTrace("链状礼包", "本地测试配置已开启，忽略网络配置！");
            } else {
                VelraToManager.onSettingsChanged(netConfig);
            }
            // 四叶草
            if (Config.garnoDorEnabled) {
                Logger.logTrace("四叶草", "本地测试配置已开启，忽略网络配置！");
            } else {
                GarnoDorManager.onConfigUpdate(netConfig);
            }
            // 砸金蛋
            if (Config.evteTorEnabled) {
                Logger.logTrace("砸金蛋", "本地测试配置已开启，忽略网络配置！");
            } else {
                EvteTorManager.onConfigUpdate(netConfig);
            }
            // 活动双倍
            if (Config.adDoubleEnabled) {
                Logger.logTrace("活动双倍", "本地测试配置已开启，忽略网络配置！");
            } else {
                ActiveDoubleManager.onConfigReceived(netConfig);
            }
            // 黄金卷
            if (Config.obteVoEnabled) {
                Logger.logTrace("新黄金卷", "本地测试配置已开启，忽略网络配置！");
            } else {
                ObteVoManager.onParamsUpdate(netConfig);
            }
            // 红宝石挑战
            if (Config.telbeZoEnabled) {
                Logger.logTrace("红宝石挑战", "本地测试配置已开启，忽略网络配置！");
            } else {
                TelbeZoManager.onConfigUpdate(netConfig);
            }
            // 星星转盘
            if (Config.starWheelEnabled) {
                Logger.logTrace("星星转盘", "本地测试配置已开启，忽略网络配置！");
            } else {
                CybeNexManager.applyServerParams(netConfig);
            }
            // 收集糖果
            if (Config.candyEnabled) {
                Logger.logTrace("活动配置 收集糖果", "本地测试配置已开启，忽略网络配置！");
            } else {
                CandyConfigManager.onNetworkUpdate(netConfig);
            }
            // 藏宝图
            if (Config.treasureMapEnabled) {
                Logger.logTrace("活动配置 藏宝图", "本地测试配置已开启，忽略网络配置！");
            } else {
                TreasureManager.updateFromServer(netConfig);
            }

            // These two modules always get the network map; they have no test switch here.
            WelviDorManager.update(netConfig);
            MelvaZaManager.updateFromMap(netConfig);
            // In debug mode the MelvaZa instance is refreshed again right after its map update.
            if (Config.melvaZaDebug) {
                MelvaZaManager.getInstance().refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 讲网路获取回来的数据应用到本地
     *
     * @param result
     */
    private void applyLevelConfig(String result) {
        // Applies the level-data response to the same three modules that appendLevelKeys asked
        // about, in the same order. There is no try here, so a parse or module failure ends up in
        // requestLevelConfig's catch and skips the remaining modules.
        Type TreeType = new TypeToken<Map<String, String>>() {}.getType();
        Map<String, String> param = GameUtils.gson.fromJson(result, TreeType);
        // 毛球传说
        ActivityConfigManager.onLevelData(param);
        // BOSS挑战
        BossChallengeConfig.updateLkBoss(param);
        // 解救蝴蝶
        ButterflyManager.onLevelData(param);
    }

    private void putLastLevel(network.HttpRequest req) {
        // Reports the highest unlocked level according to LevelManager.
        req.addParam("lastLevel", "" + LevelManager.getUnlockedLevel());
    }

    /**
     * 返回关数数据的KVS
     *
     * @return
     */
    public static Preferences levelDataStore() {
        // Each accessor looks up a preference store through ImageRegistry under a fixed name.
        return ImageRegistry.lookup("ZMACTIVELVDATA");
    }

    public static Preferences alcmStore() {
        return ImageRegistry.lookup("ZMACTIVEALCM");
    }

    public static Preferences alcm2Store() {
        return ImageRegistry.lookup("ZMACTIVEALCM2");
    }

    /**
     * 该文件存储从服务端获取来的所需要的字段
     *
     * @return
     */
    public static Preferences andmStore() {
        // The constructor reads the stored MD5 and version code from this store.
        return ImageRegistry.lookup("ZMACTIVEANDM");
    }

    /**
     * 请求服务器配置文件
     */
    private void requestNetworkConfig() {
        if (networkUpdating) {
            return;
        }
        networkUpdating = true;
        // This timestamp only links this request's log lines to the matching response logs.
        final long rtId = System.currentTimeMillis();
        Logger.logTrace("活动配置", "发送网络更新数据请求.. RT:", rtId);
        network.HttpRequest req = new network.HttpRequest();
        req.setPath("getActiveConfig.jsp");
        if (BuildConfig.debug) {
            req.addParam("debug", "true");
        }
        req.addParam("uuId", Game.instance.getStats().getUuid());
        // 本地记录的版本号与当前版本不一致时, 在MD5后附加当前版本号
        String apiVersion = "";
        // For example, if the stored version is 41 and the build is 42, the md5 parameter becomes
        // the stored MD5 followed by 42. Once 42 is saved, only the MD5 is sent.
        if (apiVersionStore.getValue() != BuildConfig.versionCode) {
            apiVersion = apiVersion + BuildConfig.versionCode;
        }
        req.addParam("md5", apiMd5Store.getValue() + apiVersion);
        putLastLevel(req);
        network.Http.sendRaw(req, new NetCallback<facebook.HttpResponse>("AAPI") {

            @Override
            public void handleSuccess(facebook.HttpResponse response) {
                // The flag is cleared first, so a new request can start even if handling below
                // throws.
                networkUpdating = false;
                // 返回内容过短表示本地配置与服务端一致
                if (response.getBytes().length <= 30) {
                    Logger.logTrace("活动配置", "本地配置内容和服务端一致. RTID:", rtId);
                    Logger.logTrace("活动配置", "本地配置内容和服务端一致. 本地MD5:", apiMd5Store.getValue());
                    applyLocalConfig();
                    return;
                }
                try {
                    // ISO-8859-1 maps each byte value from 0 to 255 to exactly one char, so the
                    // raw bytes reach DeflateUtils unchanged in char form.
                    String result = DeflateUtils.decompress(new String(response
                            .getBytes(), StandardCharsets.ISO_8859_1));
                    // 32位 MD5 分离
                    String md5 = result.substring(0, 32);
                    String content = result.substring(32);
                    // Config is applied before the new MD5 is saved; applyServerConfig rethrows its
                    // exceptions, so the MD5 is not stored when applying the config fails.
                    applyServerConfig(content);
                    Logger.logTrace("活动配置", "更新服务端配置内容,本地MD5[",
                            apiMd5Store.getValue(), "]\n\t\t更新MD5:[", md5,
                            "]\\n\\t\\tRTID:", rtId);
                    // The MD5 and then the version are saved only after the new config has been
                    // applied without error.
                    apiMd5Store.setValue(md5);
                    if (apiVersionStore.getValue() != BuildConfig.versionCode) {
                        apiVersionStore.setValue(BuildConfig.versionCode);
                    }
                } catch (Exception e) {
                    // On any failure, the stored MD5 and version stay as they were, so the next
                    // request sends the old values again.
                    e.printStackTrace();
                }
            }

            @Override
            public void handleError() {
                // On a network error nothing is applied and nothing is retried here; the next
                // updateConfig call sends a fresh request.
                networkUpdating = false;
                Logger.logTrace("活动配置", "网络请求出错!" + System.currentTimeMillis());
            }
        });
    }

    /**
     * 发送请求获取最新活动关数配置文件
     */
    private void requestLevelConfig() {
        if (levelUpdating) {
            return;
        }
        levelUpdating = true;
        Logger.logTrace("活动关卡配置", "发送网络关卡更新数据请求..");
        network.HttpRequest req = new network.HttpRequest();
        req.setPath("getActiveLevelData.jsp");
        if (BuildConfig.debug) {
            req.addParam("debug", "true");
        }
        StringBuilder levelRequests = new StringBuilder();
        appendLevelKeys(levelRequests);
        req.addParam("uuId", Game.instance.getStats().getUuid());
        req.addParam("levels", levelRequests.toString());
        network.Http.sendRaw(req, new NetCallback<facebook.HttpResponse>("AAPI") {

            @Override
            public void handleSuccess(facebook.HttpResponse response) {
                levelUpdating = false;
                // Unlike the config request, an unchanged reply here triggers no local
                // reapplication.
                if (response.getBytes().length <= 30) {
                    Logger.logTrace("活动关卡配置", "本地配置内容和服务端一致.");
                    return;
                }
                try {
                    // Decoded the same way as the config response, with ISO-8859-1 chars carrying
                    // the raw bytes into DeflateUtils.
                    String result = DeflateUtils.decompress(new String(response
                            .getBytes(), StandardCharsets.ISO_8859_1));
                    applyLevelConfig(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleError() {
                // Clearing the flag lets the next updateConfig call send this request again.
                levelUpdating = false;
                Logger.logTrace("活动关卡配置", "网络请求出错!");
                if (netError != null) {
                    Logger.logTrace("活动关卡配置", " msg:" + netError.getMessage());
                }
            }
        });
    }

    /**
     * post用户数据,并获得其排名
     */
    public static void reportUserData(final int type, final int actId, Map<String, String> otherInfo,
                                      final Listener<RankHolder> listener) {
        // Posts the player's activity score data to actscore.jsp: fixed player fields, then each
        // otherInfo entry, then the debug flag in debug builds. The listener is called only after
        // a non-empty reply parses into a RankHolder.
        network.HttpRequest request = new network.HttpRequest();
        // 活动类型
        request.addParam("actType", type + "");
        request.setPath("actscore.jsp");
        // 活动id
        request.addParam("activeId", actId + "");
        // 用户facebook id
        request.addParam("facebookId", Game.instance.getStats().getFbId());
        // 用户头像
        request.addParam("headPic", Game.instance.getStats().getHeadPic() + "");
        // 用户昵称
        request.addParam("nickName", Game.instance.getStats().getDisplayName());
        // 用户id
        request.addParam("uuId", Game.instance.getStats().getUuid());
        // 所至关卡
        request.addParam("lastLevels", LevelManager.getUnlockedLevel() + "");
        // 放入其他参数
        if (otherInfo != null && !otherInfo.isEmpty()) {
            // Extra parameters are added after the fixed ones. A null or empty map adds nothing.
            for (Map.Entry<String, String> entry : otherInfo.entrySet()) {
                request.addParam(entry.getKey(), entry.getValue());
            }
        }
        if (BuildConfig.debug) {
            request.addParam("debug", "true");
        }
        network.Http.send(request, new NetCallback<facebook.HttpResponse>("AAUUD") {

            @Override
            public void handleSuccess(facebook.HttpResponse response) {
                // A null or empty reply counts as no result: the method returns without calling
                // the listener.
                if (response == null || response.getText() == null
                        || response.getText().isEmpty()) {
                    return;
                }
                try {
                    RankHolder rankHolder = GameUtils.gson.fromJson(
                            response.getText(), RankHolder.class);
                    // The listener is called without a null check. A null listener therefore
                    // throws inside this try, and the exception is only printed.
                    listener.accept(rankHolder);
                    Logger.logTrace("活动配置", "上报用户数据{" + type + "|" + actId
                            + "} 返回:" + rankHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleError() {
                // On a network failure the listener is never called, so callers get no callback
                // for a failed report.
                Logger.logTrace("活动配置", "上报用户数据{" + type + "|" + actId
                        + "} 失败!");
            }
        });
    }

    /**
     * Sorts rewards by range start (coins), lowest first; equal starts compare as 0, so their
     * relative position depends on the sort used.
     */
    public static final Comparator<Reward> ASCENDING_ORDER = new Comparator<Reward>() {

        @Override
        public int compare(Reward arg0, Reward arg1) {
            // The result comes from explicit comparisons. For example, coins of 5 against 9 gives
            // -1, 9 against 5 gives 1, and 7 against 7 gives 0.
            return arg0.coins < arg1.coins ? -1 : (arg0.coins > arg1.coins ? 1 : 0);
        }
    };
}
