/*
 * Static holder for the winning-streak activity, keeping five values in a Preferences store:
 * current point, best point, claimed chest id, a first-popup flag and the raw server string. The
 * start and end times are kept only in memory and are filled in only by loadLocal, so isActive and
 * getRemainingTime depend on loadLocal having run after the string was saved. recordWin,
 * cachePoint and clearAll change the stored counters, and cachedPoint carries a claimed streak in
 * memory until the next claim.
 */
package app.activity3;

import app.data3.DataFiles;
import app.game.GameUtils;
import debug.Logger;
import app.prefs2.IntCounterPref;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;

import com.badlogic.gdx.Preferences;

class ActivityConfig {
    private static final Preferences store = DataFiles.getNapFs();
    /**
     * Best streak reached so far; recordWin raises it alongside point, so it never drops below
     * point through that path.
     */
    private static final IntCounterPref maxPoint = new IntCounterPref("活动配置 连胜奖励MaxPoint", store);
    private static final IntCounterPref point = new IntCounterPref("活动配置 连胜奖励Point", store);
    private static final IntCounterPref chestId = new IntCounterPref("活动配置 连胜奖励chestId", store);
    private static final SingleBoolPref firstPop = new SingleBoolPref("活动配置 连胜奖励firstPop", store);
    private static final StringPref netStr = new StringPref("活动配置 连胜奖励netStr", store);
    /**
     * Memory only, so a restart loses it; clearAll does not reset it either.
     */
    private static int cachedPoint = 0;
    private static long startTime = 0;
    private static long endTime = 0;

    public static void saveNetStr(String str) {
        netStr.setValue(str);
    }

    public static String getNetStr() {
        return netStr.getValue();
    }

    public static void setChestId(int id) {
        chestId.setValue(id).flush();
    }

    public static int getChestId() {
        return chestId.getValueOrDefault(0);
    }

    public static void markFirstPop() {
        firstPop.setFlag(true).flush();
    }

    public static boolean isFirstPop() {
        return firstPop.getFlag();
    }

    /**
     * maxPoint grows only while point has caught up with it, so it follows the best run: with
     * point 3 and max 3, a win gives max 4 and point 4, while with point 1 and max 4 only point
     * rises, to 2.
     */
    public static void recordWin() {
        if (point.getValue() >= maxPoint.getValue()) {
            maxPoint.increment(1);
        }
        point.increment(1).flush();
    }

    public static void cachePoint() {
        // Moves the streak into memory for RewardManager.getStreak and resets the stored point to
        // 0, so the next run starts from zero.
        cachedPoint = point.getValue();
        point.setValue(0).flush();
    }

    public static int getCachedPoint() {
        return cachedPoint;
    }

    public static void loadLocal() {
        String str = netStr.getValue();
        if (str.isEmpty()) {
            Logger.logTrace("活动配置 连胜奖励", "没有本地数据");
            return;
        }
        // stored as id;startTime;endTime
        String[] split = str.split(";");
        startTime = Long.parseLong(split[1]);
        endTime = Long.parseLong(split[2]);
        Logger.logTrace("活动配置 连胜奖励", "本地配置初始化 " + str);
    }

    public static boolean isActive() {
        if (getNetStr().isEmpty()) {
            return false;
        }
        long currentTime = GameUtils.currentTime();
        // Both bounds are strict, so the exact start or end moment counts as inactive; while both
        // times are still 0 the window is empty and this returns false.
        return currentTime > startTime && currentTime < endTime;
    }

    public static int getMaxPoint() {
        return maxPoint.getValueOrDefault(0);
    }

    public static int getPoint() {
        return point.getValueOrDefault(0);
    }

    public static long getRemainingTime() {
        // Turns negative once the end time has passed.
        return endTime - GameUtils.currentTime();
    }

    /**
     * Only the persisted keys are removed and flushed; startTime, endTime and cachedPoint keep
     * their values in memory until loadLocal or the next claim.
     */
    public static void clearAll() {
        Preferences keyValueStore = store;
        keyValueStore.remove(netStr.key);
        keyValueStore.remove(maxPoint.key);
        keyValueStore.remove(firstPop.key);
        keyValueStore.remove(point.key);
        keyValueStore.remove(chestId.key);
        keyValueStore.flush();
    }
}
