/*
 * Keeps the win-streak bomb event's state in secure preferences behind a lazily created singleton.
 * applyConfig parses the network string into a time window and per-level rewards. consumeBomb,
 * resetBomb, refreshWinCount and setLastLink move the streak, and the getters turn it into a
 * level, a reward count and a progress value. The event counts only while server time is synced,
 * the activity type is unlocked and now lies inside the stored window. The rewards array lives
 * only in memory, so it holds the default until applyConfig runs.
 */
package reward;

import app.config.LevelData;
import app.data3.DataFiles;
import app.game.GameUtils;
import app.game.TextUtils2;
import app.prefs.ActivityType;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;
import app.time.ServerTime;
import com.badlogic.gdx.Preferences;
import debug.Logger;

/**
 * 连胜炸弹奖励 (网络配置 CKMLPBB)
 * 格式为：xxx;yyy;zzz
 * 其中xxx是开始时间；yyy是结束时间；zzz是可选的各级奖励炸弹数，各级之间用_分隔，
 * 级数 = 奖章数 (不填zzz时为3级, 第n级奖励n个)。
 * 活动期内主线/冠军关卡每连胜一关升一级，同一关卡连续失败两次则连胜清零。
 */
public class LuckyBallConfig {
    private static final String TAG = "活动配置 连胜炸弹奖励";
    private static LuckyBallConfig instance;

    /**
     * The level count is rewards.length; the default {1,2,3} gives three levels rewarding 1, 2 and
     * 3 bombs.
     */
    private int[] rewards = defaultRewards();

    private final LongSinglePref startTime;
    private final LongSinglePref endTime;
    /** 当前连胜数 (可超过最大级数, 显示时截断)。 */
    private final IntCounterPref winCount;
    /** 上次失败的关卡 key; 同一关再次失败则连胜清零。 */
    private final StringPref lastLink;
    /** 奖章首次提示动画已播放。 */
    private final SingleBoolPref hintState;

    private LuckyBallConfig() {
        Preferences store = DataFiles.getSecureConfigData();
        startTime = new LongSinglePref("LUCKYBALLSTARTTIME", store);
        endTime = new LongSinglePref("LUCKYBALLENDTIME", store);
        winCount = new IntCounterPref("LUCKYBALLWINCOUNT", store);
        lastLink = new StringPref("LUCKYBALLLASTLK", store);
        hintState = new SingleBoolPref("LUCKYBALLHINT", store);
    }

    private static LuckyBallConfig instance() {
        if (instance == null) {
            instance = new LuckyBallConfig();
        }
        return instance;
    }

    private static int[] defaultRewards() {
        return new int[]{1, 2, 3};
    }

    private boolean isActive() {
        // Without synced server time the window cannot be checked, so the event counts as closed.
        if (!ServerTime.isSynced()) {
            return false;
        }
        if (!ActivityType.ScarabWin.isUnlocked()) {
            return false;
        }
        long now = ServerTime.now();
        // Both ends are inclusive: with start 100 and end 200, now = 200 is active and 201 is not.
        return startTime.getValue() <= now && endTime.getValue() >= now;
    }

    private void parseConfig(String config) {
        // A blank config clears the window, the streak and the last failed level, and leaves
        // rewards as they were.
        if (GameUtils.isBlank(config)) {
            startTime.setValue(0);
            endTime.setValue(0);
            winCount.setValue(0);
            lastLink.setValue("");
            Logger.logWarn(TAG, "获取网络配置为空,置空本地配置");
            return;
        }
        // 上次配置已结束，重置连胜
        if (endTime.getValue() < ServerTime.now()) {
            winCount.setValue(0);
            lastLink.setValue("");
        }
        String[] array = config.split(";");
        // With fewer than two parts there is no window, so everything is cleared as for a blank
        // config.
        if (array.length < 2) {
            Logger.logInfo(TAG, "配置错误!参数少于2 >" + config);
            startTime.setValue(0);
            endTime.setValue(0);
            winCount.setValue(0);
            lastLink.setValue("");
            return;
        }
        // An unparsable end becomes 0, which lies before any later now, so the window stays
        // closed.
        startTime.setValue(TextUtils2.parseLongOr(array[0], 0L));
        endTime.setValue(TextUtils2.parseLongOr(array[1], 0L));
        rewards = defaultRewards();
        if (array.length > 2) {
            // For example "2_4_6" gives three levels rewarding 2, 4 and 6 bombs; a result with no
            // values keeps the default, so rewards is never empty.
            int[] values = GameUtils.splitToInts(array[2], "_");
            if (values.length > 0) {
                rewards = values;
            }
        }
        Logger.logInfo(TAG, "配置已更新！开始时间[", startTime.getValue(), "] 结束时间[", endTime.getValue(), "] 奖励[", rewards, "]");
    }

    public static void applyConfig(String config) {
        instance().parseConfig(config);
    }

    /** 活动进行中, 连胜会累计。 */
    public static boolean isBombAvailable() {
        return instance().isActive();
    }

    /** 活动进行中且已有连胜 (退出关卡会失去它)。 */
    public static boolean hasBombsStatic() {
        return isBombAvailable() && getWinCount() > 0;
    }

    /** 只有主线和冠军关卡计连胜。 */
    public static boolean isCardEligible(LevelData levelData) {
        if (levelData.isChampion()) {
            return true;
        }
        return levelData.isMainLevel();
    }

    /** 过关: 连胜+1, 清空失败记录。 */
    public static void consumeBomb() {
        LuckyBallConfig c = instance();
        // Outside the window a win changes neither the streak nor the last failed level.
        if (c.isActive()) {
            c.lastLink.setValue("");
            c.winCount.increment(1);
        }
    }

    /**
     * Clears only the streak; the last failed level key stays.
     */
    public static void resetBomb() {
        instance().winCount.setValue(0);
    }

    /** 开始关卡时: 活动已结束则连胜不再保留。 */
    public static void refreshWinCount() {
        LuckyBallConfig c = instance();
        // Resets only when there is a streak to clear, so a level start inside the window, or one
        // with a zero streak, writes nothing.
        if (!c.isActive() && c.winCount.getValue() != 0) {
            c.winCount.setValue(0);
            c.lastLink.setValue("");
        }
    }

    public static String getLastLink() {
        return instance().lastLink.getValue();
    }

    public static void setLastLink(String levelKey) {
        instance().lastLink.setValue(levelKey);
    }

    public static int getWinCount() {
        return instance().winCount.getValue();
    }

    public static int getWinCountClamped() {
        // With rewards {1,2,3}, a streak of 5 gives 3.
        return Math.min(getWinCount(), getMaxLevel());
    }

    /** 级数 (奖章数)。 */
    public static int getMaxLevel() {
        return instance().rewards.length;
    }

    /** 第 level 级的奖励炸弹数; 0 级没有奖励, 超过最大级按最大级。 */
    public static int getRewardCount(int level) {
        int[] rewards = instance().rewards;
        if (level < 1) {
            return 0;
        }
        // Level 2 of {1,2,3} reads index 1 and gives 2; level 9 is capped to 3 and gives 3.
        return rewards[Math.min(level, rewards.length) - 1];
    }

    /** 当前连胜等级的奖励炸弹数。 */
    public static int getBombReward() {
        return getRewardCount(getWinCountClamped());
    }

    public static float getProgress() {
        // Multiplying by 1F makes the division float, so a streak of 2 over 3 levels gives about
        // 0.667 instead of 0.
        return getWinCountClamped() / (getMaxLevel() * 1F);
    }

    public static String getProgressText() {
        // Because the streak is capped, a streak of 5 over 3 levels reads "3/3".
        return getWinCountClamped() + "/" + getMaxLevel();
    }

    /**
     * Returns the pref object itself, so callers read and set the flag directly.
     */
    public static SingleBoolPref getHintState() {
        return instance().hintState;
    }
}
