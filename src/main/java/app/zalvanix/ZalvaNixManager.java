/*
 * Runs a timed sale as a lazily created singleton: the constructor opens the sale's Preferences,
 * wraps two keys in it and loads the offers from config/zalvanix_config.txt. The window is kept as
 * an "id;start;end" string in activeConfig and parsed into saleId, startTime and endTime by
 * applyConfig. tick drives refreshSchedule, which opens a three-day window when none is stored and
 * starts a new cycle two hours after a window ends. isActive checks the unlock, three other sales
 * and the window; markPurchased collapses the window to the current moment.
 */
package app.zalvanix;

import app.core.AssetCache;
import app.data3.DataFiles;
import app.game.GameUtils;
import app.game.TextUtils2;
import app.nordanix.NordaNixManager;
import app.prefs.ActivityType;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;
import app.tellevo.Sell3PackManager;
import com.badlogic.gdx.utils.Array;
import app.game.DebugLog;
import platform.Game;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import debug.Logger;
import tellevo.TelleVoManager;

public class ZalvaNixManager {
    private static ZalvaNixManager instance;
    /**
     * Set to true by ZalvaNixScreen once the popup has opened; shouldShow refuses the popup while
     * this stays true.
     */
    public static boolean shown;

    Array<ZalvaNixItem> items;
    int saleId;
    long startTime;
    long endTime;
    Preferences store;
    StringPref activeConfig;
    /**
     * Becomes true when a window expires; from then on pickCurrentItem chooses by recharge count
     * instead of buyer status.
     */
    SingleBoolPref nextCycle;

    public ZalvaNixManager() {
        store = DataFiles.getZalvaNix();
        activeConfig = new StringPref(".ZalvaNix@ACTIVENETDATA", store);
        nextCycle = new SingleBoolPref(".ZalvaNix@ACTIVISNEXT", store);
        loadConfig();
    }

    /**
     * Loads the stored window into the fields; an empty string means no window and leaves them
     * untouched.
     */
    private void applyStoredConfig() {
        if (!activeConfig.getValue().isEmpty()) {
            ZalvaNixManager.getInstance().applyConfig(activeConfig.getValue());
        }
    }

    public static boolean isActive() {
        if (!ActivityType.ZalvaNix.isUnlocked()) {
            return false;
        }
        if (NordaNixManager.isAvailable()
                || Sell3PackManager.isOpen() || TelleVoManager.isSaleActive()) {
            return false;
        }
        long currentTime = GameUtils.currentTime();
        // Both comparisons are strict, so a window whose start equals its end is never active.
        return ZalvaNixManager.getInstance().startTime < currentTime
                && ZalvaNixManager.getInstance().endTime > currentTime;
    }

    /**
     * Stores a zero-length window at now, such as "1;T;T", which ends the sale at once; two hours
     * later refreshSchedule wipes the store and begins the next cycle.
     */
    public static void markPurchased() {
        long currentTime = GameUtils.currentTime();
        ZalvaNixManager.getInstance().activeConfig.setValue("1;" + currentTime + ";" + currentTime);
        ZalvaNixManager.getInstance().applyStoredConfig();
    }

    private void refreshSchedule() {
        // no stored window yet: open one lasting three days from now
        if (activeConfig.getValue().isEmpty()) {
            long currentTime = GameUtils.currentTime();
            // 86400000 ms is one day, so the window ends 259,200,000 ms after now, a product that
            // still fits in an int.
            activeConfig.setValue("1;" + currentTime + ";" + (currentTime + 86400000 * 3));
        }
        // Must run before the check below, which reads endTime.
        applyStoredConfig();
        // two hours after the window ended, wipe the data and start the next cycle
        if (GameUtils.currentTime() - endTime >= 3600000 * 2) {
            // A window ending at E is reset once the current time reaches E + 7,200,000.
            activeConfig.setValue("");
            clearStore();
            // Set after clearStore, since the clear also removes this flag's entry.
            nextCycle.setFlag(true);
            // The recursive call sees an empty config and opens a fresh three-day window, so the
            // expiry check is false there and the recursion stops.
            refreshSchedule();
        }
    }

    private void clearStore() {
        store.clear();
        store.flush();
    }

    public static long getRemainingTime() {
        if (!isActive()) {
            return 0;
        }
        return ZalvaNixManager.getInstance().endTime - GameUtils.currentTime();
    }

    /**
     * The first cycle needs at least two items: index 0 for non-buyers and index 1 for buyers.
     */
    public static ZalvaNixItem pickCurrentItem() {
        // first cycle: offer depends only on whether the player has paid before
        if (!ZalvaNixManager.getInstance().nextCycle.getFlag()) {
            if (!Game.instance.getStats().isBuyer()) {
                return ZalvaNixManager.getInstance().items.get(0);
            } else {
                return ZalvaNixManager.getInstance().items.get(1);
            }
        }
        // later cycles: highest tier whose limit the recharge count reaches
        int rechargeCount = Game.instance.getRechargeCount();
        // Scanning from the last item, the first whose limit the count reaches wins; with limits
        // 6, 30, 98 and a count of 40, the item with limit 30 is returned.
        for (int i = ZalvaNixManager.getInstance().items.size - 1; i >= 0; i--) {
            if (rechargeCount >= ZalvaNixManager.getInstance().items.get(i).getLimit()) {
                return ZalvaNixManager.getInstance().items.get(i);
            }
        }
        // No limit was reached, so the first item is returned.
        return ZalvaNixManager.getInstance().items.get(0);
    }

    public static Array<ZalvaNixItem> getItems() {
        return ZalvaNixManager.getInstance().items;
    }

    /**
     * The first call from any static method builds the instance, loading the config and
     * preferences.
     */
    private static ZalvaNixManager getInstance() {
        if (instance == null) {
            instance = new ZalvaNixManager();
        }
        return instance;
    }

    /**
     * Forces construction so the config is loaded before the first tick or popup check.
     */
    public static void init() {
        getInstance();
    }

    private void loadConfig() {
        FileHandle h = AssetCache.getFileHandle("config/zalvanix_config.txt");
        // A missing file is only logged, and items is not created.
        if (!h.exists()) {
            DebugLog.log("#zalvanix_config_txt# _loadConfig faild! > file[" + h.path() + "] not found!");
        } else {
            try {
                String lines[] = h.readString().split("\n");
                items = new Array<>();
                ZalvaNixItem cur;
                for (int i = 0; i < lines.length; i++) {
                    // trim also drops a trailing carriage return, so CRLF files parse the same;
                    // blank lines and lines starting with # are skipped.
                    String line = lines[i].trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }

                    cur = new ZalvaNixItem(line);
                    items.add(cur);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void tick() {
        // Nothing is scheduled while the activity is locked, so the first window starts on the
        // first tick after unlock.
        if (!ActivityType.ZalvaNix.isUnlocked()) {
            return;
        }
        ZalvaNixManager.getInstance().refreshSchedule();
    }

    private void applyConfig(String saleConfig) {
        String cfgitems[] = saleConfig.split(";");
        // A string with fewer than three fields is rejected without changing the fields.
        if (cfgitems.length < 3) {
            Logger.logWarn("新SuperSale", "配置解析出错,参数少于3:" + saleConfig);
            return;
        }
        int tempId = TextUtils2.parseIntOr(cfgitems[0], 0);
        // An id below 1 is logged but still stored, and parsing continues.
        if (tempId < 1) {
            Logger.logWarn("新SuperSale", "配置解析出错,id小于1:" + saleConfig);
        }
        saleId = tempId;
        startTime = TextUtils2.parseLongOr(cfgitems[1], 0);
        endTime = TextUtils2.parseLongOr(cfgitems[2], 0);
        // Writes the parsed string back, so activeConfig is rewritten and flushed on every
        // refresh.
        activeConfig.setValue(saleConfig);
    }
}
