/*
 * Keeps a network pair and a local pair of passkey config strings and decides when the network
 * pair replaces the local one. applyRemoteConfig stores the network strings and then calls
 * syncConfig. syncConfig compares the two pairs and either updates the parsed BradaLix in place or
 * clears it and parses the new strings. loadLocal parses the local pair at start-up, and
 * getValidConfig returns the parsed config only after a level gate and an activity check.
 */
package app.passkey;

import app.game.GameUtils;
import app.game.TextUtils2;

import app.prefs2.StringPref;

import app.core.UnlockGate;

import app.bradalix.BradaLix;

import app.activity6.ActiveConfigManager;

import app.time.ServerTime;

import debug.Logger;

import java.util.Map;

public class PasskeyConfigManager {
    private static PasskeyConfigManager instance;
    /**
     * The network copy of the config strings, kept in a different store from the local pair below.
     */
    StringPref ntdPassKeySet = new StringPref("NTDPASSKEYSET", ActiveConfigManager.andmStore());
    StringPref ntdPassKeyRwd = new StringPref("NTDPASSKEYRWD", ActiveConfigManager.andmStore());

    StringPref lcdPassKeySet = new StringPref("LCDPASSKEYSET", ActiveConfigManager.alcmStore());
    StringPref lcdPassKeyRwd = new StringPref("LCDPASSKEYRWD", ActiveConfigManager.alcmStore());

    /**
     * The parsed form of the local strings; it is null until a parse succeeds, and also when the
     * last parse failed.
     */
    BradaLix config;

    private PasskeyConfigManager() {
    }

    private void syncConfig() {
        String nSet = this.ntdPassKeySet.getValue();
        String nRwd = this.ntdPassKeyRwd.getValue();
        String lSet = this.lcdPassKeySet.getValue();
        String lRwd = this.lcdPassKeyRwd.getValue();

        // A blank network set leaves everything local unchanged.
        if (GameUtils.isBlank(nSet)) {
            Logger.logTrace("活动配置 钥匙宝箱", "网络配置为空,跳过检测更新本地数据");
        } else if (nSet.equals(lSet) && nRwd.equals(lRwd)) {
            Logger.logTrace("活动配置 钥匙宝箱", "网络配置与本地配置一致");
        } else if (GameUtils.isBlank(lSet)) {
            storeAndLoad(nSet, nRwd);
        } else {
            // A null config here means the local strings were never parsed or failed to parse; if
            // parsing again fails, the network pair replaces them.
            if (this.config == null) {
                this.config = BradaLix.parse(lSet, lRwd);
                if (this.config == null) {
                    storeAndLoad(nSet, nRwd);
                    return;
                }
            }

            // When both sets start with the same id before the first semicolon, such as 12 and 12,
            // the existing config is updated and keeps its data; with 12 and 13, its data is
            // cleared and the network pair is parsed again.
            if (sameLevel(lSet, nSet)) {
                this.lcdPassKeySet.setValue(nSet);
                this.lcdPassKeyRwd.setValue(nRwd);
                this.config.updateConfig(nSet, nRwd);
            } else {
                this.config.clearData();
                storeAndLoad(nSet, nRwd);
            }
        }
    }

    /**
     * Returns null until UnlockGate.isLevelCleared(20) holds, when no config is loaded, or when
     * cfg.isActive(ServerTime.now()) is false.
     */
    public static BradaLix getValidConfig() {
        if (!UnlockGate.isLevelCleared(20)) {
            return null;
        }
        PasskeyConfigManager manager = getInstance();
        BradaLix cfg = manager.config;
        return (cfg == null || !cfg.isActive(ServerTime.now())) ? null : cfg;
    }

    /**
     * "12;abc" gives 12; a string with no semicolon or a non-numeric prefix gives 0, so two such
     * strings count as the same level.
     */
    private int parseIdPrefix(String txt) {
        int idx = txt.indexOf(';');
        if (idx < 0) {
            return 0;
        }
        return TextUtils2.parseIntOr(txt.substring(0, idx), 0);
    }

    /**
     * Created lazily on the first call, and every static entry point goes through it.
     */
    private static PasskeyConfigManager getInstance() {
        if (instance == null) {
            instance = new PasskeyConfigManager();
        }
        return instance;
    }

    public static void initialize() {
        getInstance().loadLocal();
    }

    private boolean sameLevel(String lcdStr, String ntdStr) {
        return parseIdPrefix(lcdStr) == parseIdPrefix(ntdStr);
    }

    public static void refreshConfig() {
        BradaLix cfg = getValidConfig();
        if (cfg != null) {
            cfg.addPassTime();
        }
    }

    /**
     * The local strings are saved before parsing, so they stay stored even when BradaLix.parse
     * returns null.
     */
    private void storeAndLoad(String set, String rwd) {
        this.lcdPassKeySet.setValue(set);
        this.lcdPassKeyRwd.setValue(rwd);
        this.config = BradaLix.parse(set, rwd);
    }

    public static void syncWithRemote() {
        getInstance().syncConfig();
    }

    public static void updateRemoteConfig(Map<String, String> configMap) {
        getInstance().applyRemoteConfig(configMap);
    }

    public void loadLocal() {
        Logger.logTrace("活动配置 钥匙宝箱", "本地配置初始化..");
        String localSet = this.lcdPassKeySet.getValue();
        String localRwd = this.lcdPassKeyRwd.getValue();
        // With no local data, syncConfig can still take the network pair straight into the local
        // store.
        if (GameUtils.isBlank(localSet)) {
            Logger.logTrace("活动配置 钥匙宝箱", "无本地配置数据");
            syncConfig();
            return;
        }

        this.config = BradaLix.parse(localSet, localRwd);
        if (this.config != null) {
            Logger.logTrace("活动配置 钥匙宝箱", "初始化本地数据" + this.config);
            syncConfig();
        } else {
            Logger.logTrace("活动配置 钥匙宝箱", "初始化本地数据失败！");
        }
    }

    public void applyRemoteConfig(Map<String, String> configMap) {
        String passKeySet = configMap.get("PASSKEYSET");
        String passKeyRwd = configMap.get("PASSKEYRWD");
        // A blank set leaves both network strings unchanged; otherwise both are saved before
        // syncConfig compares them with the local pair.
        if (GameUtils.isBlank(passKeySet)) {
            Logger.logTrace("活动配置 钥匙宝箱", "更新网络配置,无配置内容,跳过");
            return;
        }

        this.ntdPassKeySet.setValue(passKeySet);
        this.ntdPassKeyRwd.setValue(passKeyRwd);
        Logger.logTrace("活动配置 钥匙宝箱", "更新网络配置{", passKeySet, ",", passKeyRwd, "}");
        syncConfig();
    }
}
