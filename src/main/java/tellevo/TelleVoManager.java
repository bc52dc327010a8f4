/*
 * Keeps the single current sale offer and the persisted per-sale state: the last accepted sale id,
 * how many times it has been bought and an auto-show flag, all stored in one Preferences object.
 * updateConfig parses a new config string, and isSaleActive decides whether the offer may be
 * shown, which turns false once a purchase raises the buy count.
 */
package tellevo;

import app.prefs2.IntCounterPref;
import app.prefs2.SingleBoolPref;
import app.data3.DataFiles;
import app.time.ServerTime;

import config.BuildConfig;
import com.badlogic.gdx.Preferences;

import debug.Logger;

public class TelleVoManager {
    /**
     * While set, updateConfig ignores incoming strings and the current config stays as it is.
     */
    public static boolean paused;
    private static TelleVoManager instance;
    TelleVoConfig config;
    IntCounterPref sellIdPref;
    IntCounterPref buyCountPref;
    SingleBoolPref autoShowedPref;
    Preferences prefs;

    private TelleVoManager() {
        prefs = DataFiles.getRankData();
        sellIdPref = new IntCounterPref("SSellId", prefs);
        buyCountPref = new IntCounterPref("SSellBuyCount", prefs);
        autoShowedPref = new SingleBoolPref("SSellAutoShowed", prefs);
    }

    /**
     * Returns false before the server clock is synced or once the offer was bought; both window
     * ends are inclusive, so a time equal to the end still counts.
     */
    private boolean isInSaleWindow() {
        if (!ServerTime.isSynced()) {
            return false;
        }
        if (buyCountPref.getValue() > 0) {
            return false;
        }
        if (config == null) {
            return false;
        }
        long nowMs = ServerTime.now();
        long startMs = config.getStartTime();
        long endMs = config.getEndTime();
        return nowMs >= startMs && nowMs <= endMs;
    }

    private void parseConfig(String configStr) {
        if (paused) {
            return;
        }
        if (configStr == null || configStr.isEmpty()) {
            clearConfig();
            Logger.logTrace("超级礼包", "更新本地数据，配置数据为空> netConfig:" + configStr);
            return;
        }
        TelleVoConfig parsed = TelleVoConfig.parse(configStr);
        config = parsed;
        if (parsed == null) {
            clearConfig();
            Logger.logTrace("超级礼包", "解析配置数据出错> netConfig:" + configStr);
            return;
        }
        int sellId = config.getConfigId();
        if (sellId < 1) {
            clearConfig();
            Logger.logTrace("超级礼包", "礼包ID小于 1!");
            return;
        }
        Logger.logTrace("超级礼包", "礼包数据更新:" + configStr);
        // A new sale id resets the purchase count and the auto-show flag
        if (sellIdPref.getValue() != sellId) {
            buyCountPref.setValue(0);
            autoShowedPref.setFlag(false);
        }
        sellIdPref.setValue(sellId);
    }

    public static int getSellId() {
        return getInstance().sellIdPref.getValue();
    }

    public static TelleVoConfig getConfig() {
        return getInstance().config;
    }

    /**
     * Created lazily on first use of any static accessor, which is also when the preferences and
     * counters are opened.
     */
    private static TelleVoManager getInstance() {
        if (instance == null) {
            instance = new TelleVoManager();
        }
        return instance;
    }

    public static boolean isSaleActive() {
        return getInstance().isInSaleWindow();
    }

    /**
     * Debug builds keep whatever config is currently set.
     */
    private void clearConfig() {
        if (!BuildConfig.debug) {
            config = null;
        }
    }

    public static IntCounterPref getBuyCountPref() {
        return getInstance().buyCountPref;
    }

    public static void updateConfig(String configStr) {
        getInstance().parseConfig(configStr);
    }
}
