/*
 * Tracks a timed double-reward event from a config string "id;start;end", stored in a StringPref
 * within the ActiveDouble preferences. onConfigReceived reads the ADSET parameter, and refresh
 * reapplies the stored string. Both go through one lazily built instance, which keeps the parsed
 * id and times. isActive and getActiveEndTime compare those times with GameUtils.currentTime.
 */
package promo.activedouble;

import app.game.GameUtils;
import app.game.TextUtils2;

import app.prefs.ActivityType;

import app.prefs2.StringPref;

import com.badlogic.gdx.Preferences;

import app.data3.DataFiles;

import debug.Logger;

import java.util.Map;

public class ActiveDoubleManager {

    private static ActiveDoubleManager instance;

    Preferences prefs;
    StringPref config;
    int id;
    long startTime;
    long endTime;

    public ActiveDoubleManager() {
        prefs = DataFiles.getActiveDouble();
        config = new StringPref(".ActiveDouble_MV@" + "ACTIVENETDATA", prefs);
    }

    private void refreshFromStore() {
        if (!config.getValue().isEmpty()) {
            applyConfig("");
        }
    }

    public static boolean isActive() {
        if (!ActivityType.ActiveDouble.isUnlocked()) {
            return false;
        }
        long now = GameUtils.currentTime();
        // Both bounds are strict, so at exactly start or end the event is off.
        return getInstance().startTime < now && getInstance().endTime > now;
    }

    private void clearStore() {
        this.prefs.clear();
        this.prefs.flush();
    }

    private void parseAndApply(String config, Boolean isNew) {
        String[] parts = config.split(";");
        // With too few parts the previous id, times and stored string stay as they were. An empty
        // key splits to one part and stops here.
        if (parts.length < 3) {
            Logger.logWarn("活动双倍", "配置解析出错,参数少于3:" + config);
            return;
        }
        int newId = TextUtils2.parseIntOr(parts[0], 0);
        // An id below 1, including one that fails to parse, is only logged and parsing continues.
        if (newId < 1) {
            Logger.logWarn("活动双倍", "配置解析出错,id小于1:" + config);
        }
        // A new config with a different id clears the whole preferences file. The string is stored
        // again just below.
        if (isNew && this.id != newId) {
            clearStore();
        }
        this.id = newId;
        // For example, "5;100;200" gives id 5, start 100 and end 200; times that fail to parse
        // become 0.
        this.startTime = TextUtils2.parseLongOr(parts[1], 0);
        this.endTime = TextUtils2.parseLongOr(parts[2], 0);
        this.config.setValue(config);
    }

    public static long getActiveEndTime() {
        if (!isActive()) {
            return 0;
        }
        return getInstance().endTime;
    }

    private static ActiveDoubleManager getInstance() {
        if (instance == null) {
            instance = new ActiveDoubleManager();
        }
        return instance;
    }

    public static void refresh() {
        ActiveDoubleManager.getInstance().refreshFromStore();
    }

    private void applyConfig(String key) {
        // With no key, a stored config is reapplied without clearing. Otherwise the key, or "" for
        // null, is parsed as new.
        if (key == null || key.isEmpty()) {
            if (!getInstance().config.getValue().isEmpty()) {
                ActiveDoubleManager.getInstance().parseAndApply(getInstance().config.getValue(), false);
                return;
            }
        }
        ActiveDoubleManager.getInstance().parseAndApply(key == null ? "" : key, true);
    }

    public static void onConfigReceived(Map<String, String> params) {
        String key = params.get("ADSET");
        getInstance().applyConfig(key);
    }
}
