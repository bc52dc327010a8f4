/*
 * A process-wide singleton that holds the EvteTor event state. It keeps reward tiers read from a
 * config asset, an event window (id, start, end) parsed from a server string, and counters and
 * flags saved in one Preferences store. Every static accessor goes through getInstance, whose lazy
 * construction loads the tier file. onConfigUpdate and refresh feed applyConfig, which saves the
 * raw string, and a new event id wipes the store so progress restarts. The panel compares
 * passLevel with each tier's passLevel and records each claimed tier in successStatus.
 */
package evtetor;

import app.core.AssetCache;
import app.data3.DataFiles;
import app.game.GameUtils;
import app.game.TextUtils2;
import app.prefs.ActivityType;
import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;
import com.badlogic.gdx.utils.Array;
import app.game.DebugLog;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import debug.Logger;

import java.util.Map;

public class EvteTorManager {
    private static EvteTorManager instance;
    Array<EvteTorReward> rewards;
    int activeId;
    long startTime;
    long endTime;
    Preferences prefs;
    StringPref activeNetData;
    IntCounterPref passLevel;
    IntCounterPref cachePassLevel;
    BoolPref successStatus;
    SingleBoolPref hintState;

    public EvteTorManager() {
        this.prefs = DataFiles.getEvteTor();
        this.activeNetData = new StringPref(".EvteTor_MV@ACTIVENETDATA", prefs);
        this.passLevel = new IntCounterPref(".EvteTor_MV@PASSLEVEL", prefs);
        this.cachePassLevel = new IntCounterPref(".EvteTor_MV@CACHEPASSLEVEL", prefs);
        // The %d pattern goes with setFlag/getFlag taking a pass level, giving a separate stored
        // flag for each tier.
        this.successStatus = new BoolPref(".EvteTor_MV@SUCCESSSTATUS%d", prefs);
        this.hintState = new SingleBoolPref(".EvteTor_ActiveHint", prefs);
        // Only the tier file is read here. startTime and endTime stay 0, and isActive stays false,
        // until refresh or onConfigUpdate parses a window.
        loadConfig();
    }

    private void reloadActive() {
        String activeData = this.activeNetData.getValue();
        // With a stored string present, applyConfig("") takes its last branch and re-parses that
        // string with isUpdate false, so storage is not cleared.
        if (!activeData.isEmpty()) {
            applyConfig("");
        }
    }

    public static boolean isActive() {
        if (ActivityType.EvteTor.isUnlocked()) {
            long current = GameUtils.currentTime();
            // Both bounds are strict, so the event is inactive exactly at startTime and at
            // endTime. While no window has been parsed, both are 0 and this returns false.
            return getInstance().startTime < current && getInstance().endTime > current;
        } else {
            return false;
        }
    }

    private void clearStorage() {
        this.prefs.clear();
        // The flush writes the cleared state out. Clearing removes every key in this store: pass
        // levels, claim flags, the hint and the saved config string.
        this.prefs.flush();
    }

    public static void markSuccess(int passLevel) {
        getInstance().successStatus.setFlag(passLevel, true);
    }

    public static long getEndTime() {
        if (!isActive()) {
            return 0;
        }
        return getInstance().endTime;
    }

    public static long getRemainingTime() {
        if (!isActive()) {
            return 0;
        }
        // Outside the window this returns 0. Inside it the result is positive, because endTime >
        // current was just checked.
        return getInstance().endTime - GameUtils.currentTime();
    }

    public static int getCachePassLevel() {
        return getInstance().cachePassLevel.getValue();
    }

    public static Array<EvteTorReward> getRewards() {
        return getInstance().rewards;
    }


    public static int getCurrentIndex() {
        // Returns 6 when every tier is claimed. Otherwise it returns the index of the first
        // claimed tier whose next tier is unclaimed. For flags [true, true, false, false] that
        // gives 1. If no such pair exists, it returns 5.
        if (allClaimed()) {
            return 6;
        }
        for (int i = 0; i < getInstance().rewards.size; i++) {
            int passLevel = getInstance().rewards.get(i).passLevel;
            if (getInstance().successStatus.getFlag(passLevel)) {
                if (i < getInstance().rewards.size - 1) {
                    if (!getInstance().successStatus.getFlag(getInstance().rewards.get((i + 1)).passLevel)) {
                        return i;
                    }
                }
            }
        }
        return 5;
    }

    public static int getPassLevel() {
        return getInstance().passLevel.getValue();
    }

    private static EvteTorManager getInstance() {
        if (instance == null) {
            instance = new EvteTorManager();
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    public static boolean allClaimed() {
        for (int i = 0; i < getInstance().rewards.size; i++) {
            int passLevel = getInstance().rewards.get(i).passLevel;
            // With an empty tier list the loop never runs, so the result is true.
            if (!getInstance().successStatus.getFlag(passLevel)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasClaimable() {
        for (int i = 0; i < getInstance().rewards.size; i++) {
            int passLevel = getInstance().rewards.get(i).passLevel;
            // A tier is claimable once the counter has reached its passLevel and its flag is
            // unset. For example, with counter 7 and tiers at 5 and 10, only tier 5 can be
            // claimable.
            if (getInstance().passLevel.getValue() >= passLevel && !getInstance().successStatus.getFlag(passLevel)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHintAvailable() {
        // The hint stays available until markHintShown sets the stored flag; clearStorage makes it
        // available again.
        return !getInstance().hintState.getFlag();
    }

    private void loadConfig() {
        FileHandle file = AssetCache.getFileHandle("config/evteTor_config.txt");
        if (!file.exists()) {
            DebugLog.print("#evteTor_config_txt# _loadConfig faild! > file[" + file.path() + "] not found!");
            return;
        }
        try {
            String s = file.readString();
            // Each non-blank line that does not start with # becomes one tier, in file order. trim
            // also strips a trailing \r. If a line throws, the tiers added before it are kept.
            String textLines[] = s.split("\n");
            rewards = new Array<>();
            for (int i = 0; i < textLines.length; i++) {
                String s1 = textLines[i].trim();
                if (s1.isEmpty() || s1.startsWith("#")) {
                    continue;
                }
                EvteTorReward reward = new EvteTorReward(s1);
                rewards.add(reward);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void refresh() {
        getInstance().reloadActive();
    }

    // Applies new config data, or re-applies the stored data when none is given
    private void applyConfig(String data) {
        if (data != null && !data.isEmpty()) {
            getInstance().parseConfig(data, true);
        } else if (getInstance().activeNetData.getValue().isEmpty()) {
            // Nothing is stored either. Splitting "" yields one field, so parseConfig logs and
            // returns without changing the window.
            getInstance().parseConfig("", true);
        } else {
            getInstance().parseConfig(getInstance().activeNetData.getValue(), false);
        }
    }

    private void parseConfig(String data, Boolean isUpdate) {
        // Expected layout is "id;start;end", and further fields are ignored. For "3;1000;2000", id
        // is 3, start is 1000 and end is 2000. Non-numeric fields become 0.
        String[] list = data.split(";");
        if (list.length < 3) {
            Logger.logTrace("砸金蛋", "配置解析出错,参数少于3:" + data);
            return;
        }
        int id = TextUtils2.parseIntOr(list[0], 0);
        // An id below 1 is only logged; parsing still goes on and stores it.
        if (id < 1) {
            Logger.logTrace("砸金蛋", "配置解析出错,id小于1:" + data);
        }
        // Storage is wiped only for fresh data with a different id. A re-applied stored string
        // keeps the player's progress. The saved string itself is written back just below.
        if (isUpdate && activeId != id) {
            clearStorage();
        }
        activeId = id;
        startTime = TextUtils2.parseLongOr(list[1], 0);
        endTime = TextUtils2.parseLongOr(list[2], 0);

        activeNetData.setValue(data);
    }


    public static void onConfigUpdate(Map<String, String> map) {
        // A missing key gives null, which applyConfig treats as "re-apply the stored string".
        String data = map.get("GOLDENEGGSET");
        getInstance().applyConfig(data);
    }

    public static void addPassLevel() {
        // Levels passed outside the event window are not counted.
        if (isActive()) {
            getInstance().passLevel.increment(1);
        }
    }

    public static boolean isSuccess(int passLevel) {
        return getInstance().successStatus.getFlag(passLevel);
    }


    public static void markHintShown() {
        getInstance().hintState.setFlag(true);
    }

    public static void saveCachePassLevel() {
        // Snapshots the current level so the next panel refresh can animate from this value.
        getInstance().cachePassLevel.setValue(getInstance().passLevel.getValue());
    }

}
