/*
 * Lazily created singleton that loads the reward table from a tab-separated config file and
 * handles the streak activity on top of ActivityConfig's stored state. Server data arrives through
 * parseActivity, which resets progress when the activity id changes and then reloads the time
 * window. checkAndPop counts wins and tryClaim moves the streak into the cache. Both signal the
 * map popup through RewardScreenHandler's static firstPop and dirty flags, which
 * RewardScreenHandler.shouldShow and onFinish read.
 */
package app.activity3;

import app.core.AssetCache;
import app.core.LevelManager;
import app.game.DebugLog;
import app.game.GameUtils;
import debug.Logger;
import app.reward.RewardLevel;
import app.util.ConfigUtils;

import java.util.ArrayList;
import java.util.Map;
import com.badlogic.gdx.files.FileHandle;

public class RewardManager {
    private static RewardManager instance;
    /**
     * Level that must be unlocked before isActive reports true.
     */
    private static int requiredLevel = 25;
    private final ArrayList<RewardLevel> rewards = new ArrayList<>();

    private RewardManager() {
        loadConfig();
    }

    public static RewardManager getInstance() {
        if (instance == null) {
            // The config file is read once, when the instance is first built.
            instance = new RewardManager();
        }
        return instance;
    }

    private void loadConfig() {
        FileHandle fileHandle = AssetCache.getFileHandle("config/activeDraleTix.txt");
        if (!fileHandle.exists()) {
            // Execution continues to the read after this report, and the read's failure is caught
            // below, leaving the reward list empty.
            DebugLog.report("#activeLava_txt# _loadConfig faild! > file[" + fileHandle.path() + "] not found!");
        }
        try {
            String[] split = fileHandle.readString().split("\n");
            // first line is the header
            for (int i = 1; i < split.length; i++) {
                // Columns 0 to 2 must be integers, and every column from index 3 onward goes to
                // ConfigUtils.parseFrom.
                String[] split2 = split[i].trim().split("\t");
                this.rewards.add(new RewardLevel(Integer.parseInt(split2[0]), Integer.parseInt(split2[1]), Integer.parseInt(split2[2]), ConfigUtils.parseFrom(split2, 3)));
            }
        } catch (Exception e2) {
            // A malformed row ends the loop; rows parsed before it stay in the list.
            Logger.logTrace(e2.getMessage());
        }
    }

    /**
     * Passes true when a chest threshold is reached and false on a claim; setting dirty makes
     * RewardScreenHandler.shouldShow return true.
     */
    private void requestPopup(boolean reached) {
        RewardScreenHandler.firstPop = reached;
        RewardScreenHandler.dirty = true;
    }

    /**
     * Linear scan that returns the first row whose count equals the argument, or null when none
     * does.
     */
    public RewardLevel findByLevel(int i) {
        ArrayList<RewardLevel> arrayList = this.rewards;
        int size = arrayList.size();
        int i2 = 0;
        while (i2 < size) {
            RewardLevel rewardLevel = arrayList.get(i2);
            i2++;
            RewardLevel rewardLevel2 = rewardLevel;
            if (rewardLevel2.getCount() == i) {
                return rewardLevel2;
            }
        }
        return null;
    }

    public int getLastLevelId() {
        ArrayList<RewardLevel> arrayList = this.rewards;
        // Reads the count of the last row, so rows must be ordered by count; with no rows loaded,
        // get(-1) throws.
        return arrayList.get(arrayList.size() - 1).getCount();
    }

    public int getStreak() {
        return ActivityConfig.getCachedPoint();
    }

    public boolean isMaxed() {
        // With a last row count of 10, a best streak of 10 or more counts as maxed, and wins are
        // no longer recorded.
        return getMaxPoint() >= getLastLevelId();
    }

    public boolean isActive() {
        // Also requires that LevelManager.isLocked(requiredLevel) is false.
        return ActivityConfig.isActive() && !LevelManager.isLocked(requiredLevel);
    }

    public ArrayList<RewardLevel> getRewards() {
        return this.rewards;
    }

    public int getPoint() {
        return ActivityConfig.getPoint();
    }

    public int getMaxPoint() {
        return ActivityConfig.getMaxPoint();
    }

    public long getRemainingTime() {
        return ActivityConfig.getRemainingTime();
    }

    public void tryClaim() {
        // Only a nonzero current streak is claimed; the claim moves it into the cache, resets the
        // stored point, and requests a popup with firstPop false.
        if (ActivityConfig.isActive() && !isMaxed() && ActivityConfig.getPoint() != 0) {
            ActivityConfig.cachePoint();
            requestPopup(false);
        }
    }

    private int parseIdFrom(String str) {
        // The activity id is the first ';'-separated field of the server string.
        return Integer.parseInt(str.split(";")[0]);
    }

    public void loadLocal() {
        ActivityConfig.loadLocal();
    }

    private boolean isNextChestReached() {
        // The next chest is the row whose index is one past the claimed chest id: with chestId 2
        // it looks for index 3, and if that row's count is 5, a best streak of 5 makes this true;
        // with no such row it returns false.
        int i = ActivityConfig.getChestId() + 1;
        ArrayList<RewardLevel> arrayList = this.rewards;
        int size = arrayList.size();
        int i2 = 0;
        while (i2 < size) {
            RewardLevel rewardLevel = arrayList.get(i2);
            i2++;
            if (rewardLevel.getIndex() != i) {
                continue;
            }
            return rewardLevel.getCount() <= getMaxPoint();
        }
        return false;
    }

    public void checkAndPop() {
        if (ActivityConfig.isActive() && !isMaxed()) {
            // The win is recorded before the chest check, so the check sees the updated best
            // streak.
            ActivityConfig.recordWin();
            if (isNextChestReached()) {
                requestPopup(true);
            }
        }
    }

    public void parseActivity(Map<String, String> map) {
        Logger.logTrace("活动配置 连胜奖励", "解析活动数据");
        String str = map.get("winningReward");
        if (GameUtils.isBlank(str)) {
            Logger.logTrace("活动配置 连胜奖励", "活动数据未更新!");
            return;
        }
        String netStr = ActivityConfig.getNetStr();
        // A new activity id wipes all stored progress before the new string is saved, while the
        // same id keeps the progress and refreshes only the string and times.
        if (!GameUtils.isBlank(netStr) && parseIdFrom(netStr) != parseIdFrom(str)) {
            ActivityConfig.clearAll();
        }
        ActivityConfig.saveNetStr(str);
        // Re-parses the time window from the string just saved.
        loadLocal();
    }

    public void reportReward(RewardLevel rewardLevel) {
        // Storing the row's index moves isNextChestReached on to the following row.
        ActivityConfig.setChestId(rewardLevel.getIndex());
    }
}
