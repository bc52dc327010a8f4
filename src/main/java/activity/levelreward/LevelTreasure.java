/*
 * Holds one level-reward activity: its id and time window, parsed from an "id;start;end" string,
 * and a list of Reward entries parsed from a reward string and sorted with
 * ActiveConfigManager.ASCENDING_ORDER. Each Reward's coins field is used as a level number, both
 * to key its claimed flag in rewardHint and to match the level the caller passes in. parseConfig
 * must succeed, and initHints must run after it, before any method that reads the hint fields,
 * because those fields stay null until then and their keys include the parsed activityId.
 */
package activity.levelreward;

import app.activity6.ActiveConfigManager;
import app.activity6.ArchiveUtils;
import debug.Logger;
import app.game.GameUtils;
import app.game.TextUtils2;
import app.tormero.GameLog;
import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import app.prefs2.SingleBoolPref;
import app.report.ReportEvent;
import app.ui3.UiBuilder;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.Preferences;

import reward2.Reward;

import java.util.Map;

/**
 * 奖励配置
 */
public class LevelTreasure {
    private int activityId;
    private long startTime;
    private long endTime;

    private Array<Reward> levels;
    private SingleBoolPref startHint;
    private BoolPref rewardHint;
    private IntCounterPref passHint;

    /**
     * Returns the integer before the first ';', or 0 when there is no ';', it is the first
     * character, or the prefix fails to parse. For example, "12;100;200" gives 12 and ";5" gives
     * 0.
     */
    public static int parseId(String text) {
        int index = text.indexOf(';');
        if (index < 1) {
            return 0;
        }
        return TextUtils2.parseIntOr(text.substring(0, index), 0);
    }

    /**
     * 判断当前等级的奖励是否未领取
     *
     * @param level 当前等级
     */
    public boolean hasPendingReward(int level) {
        for (int i = 0; i < levels.size; i++) {
            Reward reward = levels.get(i);
            // Matches only the entry whose level equals the given level and whose claimed flag is
            // not yet set.
            if (reward.coins == level && !rewardHint.getFlag(reward.coins)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        try {
            // Builds the hints on demand so the keys can still be formed when clear is called
            // before initHints.
            if (startHint == null) {
                initHints();
            }
            Array<String> keys = new Array<String>();
            keys.add(startHint.key);

            int maxLevel;
            // With no parsed levels, keys for levels 0 through 50 are removed. Otherwise the last
            // entry's level is the bound: if it is 37, the start key plus 38 reward keys (0 to 37)
            // are removed.
            if (levels == null || levels.isEmpty()) {
                maxLevel = 50;
            } else {
                maxLevel = levels.peek().coins;
            }

            for (int i = 0; i <= maxLevel; i++) {
                // The rewardHint key holds a format placeholder, and each level number is filled
                // into it.
                keys.add(TextUtils2.format(rewardHint.key, i));
            }

            ArchiveUtils.removeKeys(startHint.store, keys);
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.send("ClearException|LevelTreasure|" + e.getMessage());
        }
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return activityId;
    }

    /**
     * Maps an entry's 1-based position in the list to a fixed value: 1 gives 1, 2 gives 4, 3 gives
     * 2, 4 gives 6, and a fifth or later entry gives 7. An entry not in the list (checked by
     * identity) also gives 7.
     */
    public int getLevelRank(Reward reward) {
        if (!levels.contains(reward, true)) {
            return 7;
        }

        int index = 1;
        for (Reward level : levels) {
            if (level.equals(reward)) {
                break;
            }
            index++;
        }

        switch (index) {
            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 2;
            case 4:
                return 6;
            default:
                return 7;
        }
    }

    /**
     * 获取可领取奖励的关卡
     */
    public Reward getCurrentLevel() {
        // Walks the list in its sorted order and returns the first entry whose claimed flag is
        // unset, or null once every entry is claimed.
        for (int i = 0; i < levels.size; i++) {
            Reward reward = levels.get(i);
            if (getRewardHint().getFlag(reward.coins)) {
                continue;
            }

            return reward;
        }
        return null;
    }

    /**
     * 获取通关次数
     */
    public int getPassCount() {
        return passHint.getValue();
    }

    /**
     * 获取关卡配置列表
     */
    public Array<Reward> getLevels() {
        return levels;
    }

    /**
     * 获取上一通关id
     *
     * @param reward 当前通关奖励
     */
    public int getPreviousLevelId(Reward reward) {
        // Looks the entry up by identity. It returns the level of the entry just before it, or 0
        // when the entry is first or absent.
        int index = levels.indexOf(reward, true);
        if (index <= 0) {
            return 0;
        }

        return levels.get(index - 1).coins;
    }

    /**
     * All three handles live in alcmStore, and their keys include activityId, so a different
     * activity id gets a separate start flag, reward flags and pass counter.
     */
    public void initHints() {
        StringBuilder keyBuilder = new StringBuilder();
        Preferences store = ActiveConfigManager.alcmStore();
        keyBuilder.setLength(0);
        keyBuilder.append("SDLVTREASE").append(activityId);
        startHint = new SingleBoolPref(keyBuilder.append("StartHint").toString(), store);

        keyBuilder.setLength(0);
        keyBuilder.append("SDLVTREASE").append(activityId).append("LVREWD%s");
        rewardHint = new BoolPref(keyBuilder.toString(), store);

        keyBuilder.setLength(0);
        keyBuilder.append("SDLVTREASE").append(activityId).append("LVPSSCT");
        passHint = new IntCounterPref(keyBuilder.toString(), store);
    }

    public boolean parseConfig(String active, String levels) {
        // Short-circuits, so levels are parsed only if the time config is valid. That order
        // matters because parseLevels writes activityId into each reward's report sink.
        return parseTimeConfig(active) && parseLevels(levels);
    }

    public boolean allRewardsReceived() {
        // Returns true for an empty list.
        for (Reward level : levels) {
            if (!rewardHint.getFlag(level.coins)) {
                return false;
            }
        }

        return true;
    }

    public boolean isStartHintShown() {
        return startHint.getFlag();
    }

    public boolean isActiveAt(long tick) {
        // The window is half-open: startTime counts as active, endTime does not.
        return startTime <= tick && endTime > tick;
    }

    public boolean parseLevels(String levels) {
        Map<String, Reward> rewards = UiBuilder.parseRewards(levels);
        if (rewards.isEmpty()) {
            Logger.logTrace("活动配置 通关奖励", "奖励配置为空:" + levels);
            return false;
        }

        this.levels = new Array<>();
        // Map iteration order does not matter here, because the list is sorted afterwards.
        for (Reward reward : rewards.values()) {
            ReportEvent sink = reward.sink;
            sink.value = activityId;
            sink.setEventWithParam("ActPassLevel", "Count_" + reward.coins);
            reward.sink.posName = "ActiveLevelTreasure";
            this.levels.add(reward);
        }

        this.levels.sort(ActiveConfigManager.ASCENDING_ORDER);
        if (this.levels.isEmpty()) {
            Logger.logTrace("活动配置 通关奖励", "奖励配置为空:" + this.levels);
            return false;
        }
        return true;
    }

    public boolean parseTimeConfig(String activityConfig) {
        // Fields after the third are ignored. For example, "7;1000;5000" gives id 7, active from
        // 1000 up to but not including 5000.
        String[] activeSplits = activityConfig.split(";");
        if (activeSplits.length < 3) {
            Logger.logTrace("活动配置 通关奖励", "配置解析出错,参数少于3:" + activityConfig);
            return false;
        }

        activityId = TextUtils2.parseIntOr(activeSplits[0], 0);
        if (activityId < 1) {
            Logger.logTrace("活动配置 通关奖励", "配置解析出错,id小于1:" + activityConfig);
            return false;
        }

        startTime = TextUtils2.parseLongOr(activeSplits[1], 0L);
        endTime = TextUtils2.parseLongOr(activeSplits[2], 0L);
        // An end that fails to parse becomes 0 and is rejected by the endTime < 1 test.
        if (endTime < startTime || endTime < 1) {
            Logger.logTrace("活动配置 通关奖励", "配置时间配置错误:" + activityConfig);
            return false;
        }

        return true;
    }

    public void markPassHint() {
        passHint.increment(1);
    }

    public BoolPref getRewardHint() {
        return rewardHint;
    }

    public SingleBoolPref getStartHint() {
        return startHint;
    }

    @Override
    public String toString() {
        return "{关卡宝箱:id[" + activityId +
                "] st[" + GameUtils.formatDateTime(startTime) +
                "] et[" + GameUtils.formatDateTime(endTime) +
                "] lr" + levels + "}";
    }
}
