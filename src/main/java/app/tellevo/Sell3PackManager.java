/*
 * Keeps one lazily created manager that parses a semicolon-separated pack list config, remembers
 * its sale window and reads and writes per-pack purchase counts in the rank-data preferences.
 * loadConfig passes the string to parseConfig, which checks the header, clears stored purchase
 * counts when the config id changes, and then fills the pack list. isOpen, getPacks and getEndTime
 * read the state that parsing leaves behind. Until a config with at least one parsed pack is
 * loaded, isOpen returns false, because an empty list never counts as open.
 */
package app.tellevo;

import app.game.DebugLog;
import app.game.TextUtils2;
import app.nordanix.NordaNix;
import app.tormero.GameLog;
import app.time.ServerTime;
import com.badlogic.gdx.utils.Array;
import app.prefs2.IntCounterPref;
import app.prefs2.IntPref;
import com.badlogic.gdx.Preferences;
import app.data3.DataFiles;
import debug.Logger;

public class Sell3PackManager {
    /**
     * When true, a null or empty config empties the pack list; when false, the previous list
     * stays.
     */
    public static boolean clearWhenEmpty = true;
    private static Sell3PackManager instance;
    long startTime;
    long endTime;
    IntCounterPref idStore = new IntCounterPref("SLSell3PACKListID", DataFiles.getRankData());
    /**
     * clearBuyRecords removes keys built from this same prefix for ids 0 to 10.
     */
    IntPref buyCountStore = new IntPref("SLSell3PACKListBuy_%s", DataFiles.getRankData());

    Array<NordaNix> packs = new Array<>();

    private void parseConfig(String str) {
        if (str == null || str.isEmpty()) {
            DebugLog.log("#礼包列表3 无配置内容,跳过处理");
            if (clearWhenEmpty) {
                packs.clear();
            }
            return;
        }

        // The list is cleared before validation, so every later early return leaves it empty and
        // canShow false.
        packs.clear();

        // format: id;startTime;endTime;pack;pack;...
        String[] fields = str.split(";");
        // At least one pack must follow the three header fields; for example "5;100;200" splits
        // into 3 fields and is rejected.
        if (fields.length <= 3) {
            DebugLog.log("#礼包列表3 列表解析数量为空！>" + str);
            return;
        }
        DebugLog.log("#礼包列表3 获取列表配置:" + str);

        // An unparsable id becomes 0, which is then rejected along with negative ids.
        int cfgId = TextUtils2.parseIntOr(fields[0], 0);
        if (cfgId < 1) {
            DebugLog.log("#礼包列表3 ID解析失败! :" + fields[0]);
            return;
        }

        startTime = TextUtils2.parseLongOr(fields[1], 0);
        endTime = TextUtils2.parseLongOr(fields[2], 0);
        // An end time of 0 (missing or unparsable) or a reversed window is rejected, and startTime
        // equal to endTime passes. The fields are assigned before this check, so a rejected window
        // still leaves its values in them.
        if (endTime < 1 || startTime > endTime) {
            DebugLog.log("#礼包列表3 时间配置错误!! startTime[" + startTime + "](" + fields[1] + ") endTime[" + endTime + "](" + fields[2] + ")");
            return;
        }

        // This runs only after the header has passed validation, so a malformed config never
        // clears purchase records.
        checkConfigId(cfgId);

        for (int i = 3; i < fields.length; ++i) {
            // A pack string that fails to parse is logged and skipped, and the remaining packs are
            // still added.
            NordaNix pack = NordaNix.parse(fields[i], true);
            if (pack == null) {
                DebugLog.log("#礼包列表3 解析礼包[" + i + "]出错!");
            } else {
                DebugLog.log("#礼包列表3 增加礼包:" + fields[i]);
                packs.add(pack);
            }
        }
        if (packs.isEmpty()) {
            DebugLog.log("#礼包列表3 无解析成功礼包!");
        }
    }

    /**
     * When preId is 0 (nothing stored yet), the id is stored and no records are cleared; when
     * preId is 3 and cfgId is 4, the records are cleared and 4 is stored.
     */
    private void checkConfigId(int cfgId) {
        int preId = idStore.getValue();

        if (preId > 0 && preId != cfgId) {
            Logger.logTrace("礼包列表3", "上次配置ID[", preId, "] 本次ID[", cfgId, "] 不一致,清除购买存储信息");
            clearBuyRecords();
        } else {
            Logger.logTrace("礼包列表3", "上次配置ID[", preId, "] 本次ID[", cfgId, "] 一致");
        }

        if (preId != cfgId) {
            idStore.setValue(cfgId);
        }
    }

    private void clearBuyRecords() {
        try {
            Preferences prefs = DataFiles.getRankData();

            // Removes the keys for ids 0 through 10 inclusive and flushes once. Any exception is
            // printed, reported to GameLog and swallowed.
            for (int i = 0; i <= 10; ++i) {
                prefs.remove("SLSell3PACKListBuy_" + i);
            }
            prefs.flush();
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.send("ClearException|Sell3Pack|" + e.getMessage());
        }
    }

    public static long getEndTime() {
        return getInstance().endTime;
    }

    public static int getBuyCount(int packId) {
        return getInstance().buyCountStore.getValue(packId);
    }

    public static int getConfigId() {
        return getInstance().idStore.getValue();
    }

    public static Array<NordaNix> getPacks() {
        return getInstance().getPackList();
    }

    private static Sell3PackManager getInstance() {
        if (instance == null) {
            instance = new Sell3PackManager();
        }
        return instance;
    }

    public static boolean isOpen() {
        return getInstance().canShow();
    }

    /**
     * Stores num as the pack's count rather than adding it to the current value.
     */
    public static void addBuyCount(int packId, int num) {
        getInstance().buyCountStore.setValue(packId, num);
    }

    public static void loadConfig(String str) {
        getInstance().parseConfig(str);
    }

    /**
     * Open only when packs exist, server time is synced, now lies in the inclusive range
     * [startTime, endTime], and at least one pack has a stored count of 0 or less; once every pack
     * is bought, this returns false.
     */
    public boolean canShow() {
        if (packs.isEmpty()) {
            return false;
        }

        if (!ServerTime.isSynced()) {
            return false;
        }

        long now = ServerTime.now();
        if (now < startTime) {
            return false;
        }

        if (now > endTime) {
            return false;
        }

        for (int i = 0; i < packs.size; ++i) {
            if (getBuyCount(packs.get(i).getId()) <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the manager's own array rather than a copy, so changes made by callers change the
     * manager's list.
     */
    public Array<NordaNix> getPackList() {
        return packs;
    }
}
