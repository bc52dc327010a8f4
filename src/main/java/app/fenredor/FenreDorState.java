/*
 * Tracks the activity's schedule as a "id;start;end" string cached in configCache and mirrored in
 * three stored slots, plus the open flag and the claimed id. The config table or a local override
 * fills SaveStr, restoreState copies it to SaveNet and records the id as claimed, and the timing
 * checks parse the cache while isExhausted reads SaveNet.
 */
package app.fenredor;

import config.flop.FlopKey;
import app.game.Config;
import app.game.GameUtils;
import app.prefs2.IntCounterPref;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;
import app.text.UiText;
import app.util.GlobalState;
import app.util.TimeUtils;
import debug.Logger;

import java.util.Map;

public class FenreDorState {

    /**
     * Holds the "id;start;end" record that getActiveId, getStartTime and getEndTime split on ';'.
     */
    private static String configCache;

    private static final StringPref netSaveSlot = new StringPref(FlopKey.SaveNet.getKey(), FenreDorGate.saveRecord);
    private static final StringPref strSaveSlot = new StringPref(FlopKey.SaveStr.getKey(), FenreDorGate.saveRecord);
    private static final SingleBoolPref activeOpenFlag = new SingleBoolPref(FlopKey.IsActiveOpen.getKey(), FenreDorGate.saveRecord);
    private static final IntCounterPref activeIdSlot = new IntCounterPref(FlopKey.ActiveId.getKey(), FenreDorGate.saveRecord);

    static {
        // Starts from the stored network copy before any table arrives.
        configCache = netSaveSlot.getValue();
    }

    /**
     * True while in the window and the claimed id differs from the current one; a missing claimed
     * id reads as -1, so a first claim passes.
     */
    public static boolean canClaim() {
        return isInTimeWindow() && activeIdSlot.getValueOrDefault(-1) != getActiveId();
    }

    public static void startTimer(int minutes) {
        FenreDorGate.clearSaves();
        // Id is fixed to 1; 30 minutes puts the end 1,800,000 after the start value.
        String record = "1" + ";" + GameUtils.currentTime() + ";" + (GameUtils.currentTime() + minutes * 60000L);
        strSaveSlot.setValue(record);
        configCache = record;
    }

    private static long getEndTime() {
        if (GameUtils.isBlank(configCache)) {
            return 0;
        }
        return Long.parseLong(configCache.split(";")[2]);
    }

     private static long parseEndTime(String configStr) {
        if (GameUtils.isBlank(configStr)) {
            return 0;
        }
        return Long.parseLong(configStr.split(";")[2]);
    }

    private static int getActiveId() {
        if (GameUtils.isBlank(configCache)) {
            return 0;
        }
        return Integer.parseInt(configCache.split(";")[0]);
    }

    private static long getStartTime() {
        if (GameUtils.isBlank(configCache)) {
            return 0;
        }
        return Long.parseLong(configCache.split(";")[1]);
    }

    public static String getCountdownText() {
        if (FenreDorGate.shouldHide()) {
            return UiText.end;
        }
        return TimeUtils.formatDuration(getEndTime() - GameUtils.currentTime());
    }

    public static void registerConfigListener() {
        GlobalState.tableChanged.add(FenreDorState::onConfigLoaded);
    }

    public static boolean isActiveOpen() {
        return activeOpenFlag.getFlag();
    }

    /**
     * A blank SaveNet gives end 0, which counts as expired, so nothing is open until restoreState
     * has written it.
     */
    public static boolean isExhausted() {
        String value = netSaveSlot.getValue();
        long end = parseEndTime(value);
        if (end < GameUtils.currentTime()) {
            return true;
        }
        if (FenreDorLogic.hasRemainingSteps()) {
            return true;
        }
        return false;
    }

    /**
     * Both ends are inclusive; a blank cache means closed.
     */
    public static boolean isInTimeWindow() {
        if (GameUtils.isBlank(configCache)) {
            return false;
        }
        if (GameUtils.currentTime() > getEndTime()) {
            return false;
        }
        if (GameUtils.currentTime() < getStartTime()) {
            return false;
        }
        return true;
    }

    /**
     * Copies SaveStr into the cache and SaveNet and stores its id as claimed, which makes canClaim
     * false until the id changes.
     */
    public static void restoreState() {
        configCache = strSaveSlot.getValue();
        activeIdSlot.setValue(getActiveId());
        netSaveSlot.setValue(configCache);
        activeOpenFlag.setFlag(true).flush();
    }

    /**
     * The table value replaces the stored SaveStr, a blank one falls back to it, and a non-blank
     * Config.userNameDefault overrides both; SaveNet is left untouched.
     */
    private static void onConfigLoaded(Map<String, String> config) {
        Logger.logTrace("活动配置 幸运宝藏", "解析活动数据");
        String saveData = config.get("fenreDor");
        if (GameUtils.isBlank(saveData)) {
            saveData = strSaveSlot.getValue();
        } else {
            strSaveSlot.setValue(saveData);
        }
        if (!GameUtils.isBlank(Config.userNameDefault)) {
            saveData = Config.userNameDefault;
            strSaveSlot.setValue(saveData);
        }
        if (GameUtils.isBlank(saveData)) {
            Logger.logTrace("活动配置 幸运宝藏", "未获取到活动数据!");
            return;
        }
        Logger.logTrace("活动配置 幸运宝藏", "获取到活动数据![" + saveData + "]");
        configCache = saveData;
        FenreDorGate.saveRecord.flush();
    }
}
