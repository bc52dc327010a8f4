/*
 * Loads reward tiers from a tab-separated config file and reads the activity's start and end times
 * from the stored server settings. It persists tokens, points, multiplier index and per-tier claim
 * flags through pref wrappers over one Preferences store. When new server data arrives with a
 * different version number, every key with the activity prefix is removed before the new data is
 * stored and parsed again. The current tier is the first one whose claim flag is unset, and
 * pending points are measured from the previous tier's baseCount.
 */
package app.welvidor;

import com.badlogic.gdx.utils.Array;
import app.data3.DataFiles;
import app.game.GameUtils;
import debug.Logger;
import app.prefs.RewardList;
import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;
import app.util.ConfigUtils;
import com.badlogic.gdx.Preferences;

import java.util.Iterator;

/**
 * Persisted lucky table progress: tokens, points, multiplier index and per-reward claim flags, all
 * stored under keys prefixed "ActWelviDor_".
 */
public class WelviDorState {

    /**
     * Obtained from DataFiles.getActWelviDor(), and every pref wrapper below reads and writes
     * through it.
     */
    Preferences storage;
    Array<RewardList> rewardList;
    LongSinglePref endTimePref;
    LongSinglePref claimAllEndTime;
    StringPref netSettings;
    SingleBoolPref firstPopFlag;
    IntCounterPref tokens;
    IntCounterPref multIndex;
    IntCounterPref points;
    IntCounterPref turnTimes;
    /**
     * Flags are looked up by a tier's baseCount, the points that tier requires, and not by its
     * position in the list.
     */
    BoolPref claimedFlags;

    /**
     * Set by loadLocal from fields 1 and 2 of the stored settings, and both are reset to 0 when
     * parsing fails.
     */
    long startTime;
    long endTime;

    public WelviDorState() {
        this.storage = DataFiles.getActWelviDor();
        this.endTimePref = new LongSinglePref("ActWelviDor_EndTime", this.storage);
        this.firstPopFlag = new SingleBoolPref("ActWelviDor_firstPop", this.storage);
        this.claimAllEndTime = new LongSinglePref("ActWelviDor_ClaimAllET", this.storage);
        this.claimedFlags = new BoolPref("ActWelviDor_Claim_%s", this.storage);
        this.tokens = new IntCounterPref("ActWelviDor_Tokens", this.storage);
        this.multIndex = new IntCounterPref("ActWelviDor_multIndex", this.storage);
        this.points = new IntCounterPref("ActWelviDor_Points", this.storage);
        this.turnTimes = new IntCounterPref("ActWelviDor_TurnTimes", this.storage);
        this.netSettings = new StringPref("ActWelviDor_NetSet", this.storage);
        // The order matters: the pref fields must exist first, because loadLocal reads
        // netSettings.
        this.loadRewards();
        this.loadLocal();
    }

    private void loadRewards() {
        this.rewardList = new Array();

        try {
            String[] lines = ConfigUtils.loadLines("config/activeWelviDor.txt");

            // Starts at 1 so the header line is skipped. Each line has the required points in
            // column 0, and the reward items are parsed from column 1 onward.
            for(int k = 1; k < lines.length; ++k) {
                String[] items = lines[k].split("\t");
                int requiredPoints = Integer.parseInt(items[0]);
                RewardList rl = ConfigUtils.parseFrom(items, 1);
                rl.baseCount = requiredPoints;
                this.rewardList.add(rl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Walking from the last reward back, rewards with more than one item get a limit counting down from 7 to 1.
        int index = this.rewardList.size - 1;
        int maxLimit = 7;

        // Example: with item counts 2, 1, 3, 2, 2 at indexes 0 to 4, index 4 gets limit 7, index 3
        // gets 6, index 2 gets 5, index 1 is skipped, and index 0 gets 4. Once the limit reaches 1
        // it stays 1.
        for(; index >= 0; --index) {
            if (this.rewardList.get(index).size() > 1) {
                this.rewardList.get(index).setLimit(maxLimit);
                if (maxLimit > 1) {
                    --maxLimit;
                }
            }
        }

    }

    private int parseVersion(String value) {
        // The version is the text before the first semicolon, and a non-numeric version throws
        // NumberFormatException.
        String[] split = value.split(";");
        return Integer.parseInt(split[0]);
    }

    public void applyServerData(String data) {
        String localData = this.netSettings.getValue();
        // A blank stored value has nothing to compare against, so nothing is wiped. If the
        // versions differ, every prefixed key is cleared first, including tokens, points, claims
        // and the old settings, and then the new string is written.
        if (!GameUtils.isBlank(localData)) {
            if (this.parseVersion(localData) != this.parseVersion(data)) {
                this.clearActivityData();
            }
        }

        this.netSettings.setValue(data);
        // Parsing again updates startTime and endTime from the string that was just stored.
        this.loadLocal();
    }

    public void addTokens(int count) {
        this.tokens.increment(count).flush();
    }

    public void clearActivityData() {
        Array<String> keys = new Array();
        // Keys are collected first and removed in a second pass, so the preference map is not
        // changed while its key set is being iterated.
        Iterator iterator = this.storage.get().keySet().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            if (key.startsWith("ActWelviDor_")) {
                keys.add(key);
            }
        }

        iterator = keys.iterator();

        while(iterator.hasNext()) {
            String k = (String)iterator.next();
            this.storage.remove(k);
        }

        // A single flush persists all the removals together.
        this.storage.flush();
    }

    public void markFirstPopShown() {
        this.firstPopFlag.setFlag(true).flush();
    }

    public void resetMultIndex() {
        this.multIndex.setValue(0).flush();
    }

    public void advanceMultiplier() {
        // The multiplier is read before the index moves, so tokens get the current step. From
        // index 0, calls add 1, then 5, then 10 tokens, and every call after that adds 10 while
        // the index stays at 2.
        int multis = this.getMultiplier();
        if (this.multIndex.getValue() < WelviDorManager.multipliers.length - 1) {
            this.multIndex.increment(1).flush();
        }

        this.tokens.increment(multis).flush();
    }

    public int getPendingPoints() {
        int currentIndex = this.getCurrentIndex();
        if (currentIndex < 0) {
            return 0;
        } else {
            // Points earned inside the current tier. For example, with tiers at 100 and 250, the
            // first claimed, and 180 points, the result is 180 − 100 = 80. Before any claim it
            // returns the raw points, and with every tier claimed it returns 0.
            return currentIndex == 0 ? this.points.getValue() : this.points.getValue() - this.rewardList.get(currentIndex - 1).baseCount;
        }
    }

    public int getNextPendingPoints() {
        int currentIndex = this.getCurrentIndex();
        if (currentIndex < 0) {
            return 0;
        } else {
            // The span of the current tier. Using the same example, this is 250 − 100 = 150, and
            // for the first tier it is 100.
            return currentIndex > 0 ? this.rewardList.get(currentIndex).baseCount - this.rewardList.get(currentIndex - 1).baseCount : this.rewardList.get(currentIndex).baseCount;
        }
    }

    public Array<RewardList> getRewardList() {
        return this.rewardList;
    }

    /**
     * Scans in file order and returns the first tier that has no claim flag, or -1 when the list
     * is empty or every tier is claimed.
     */
    public int getCurrentIndex() {
        for(int i = 0; i < this.rewardList.size; ++i) {
            if (!this.isClaimed(this.rewardList.get(i).baseCount)) {
                return i;
            }
        }

        return -1;
    }

    public RewardList getCurrentReward() {
        int index = this.getCurrentIndex();
        return index >= 0 ? this.rewardList.get(index) : null;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public int getMultiplier() {
        int safeIndex = this.getSafeMultIndex();
        return WelviDorManager.multipliers[safeIndex];
    }

    /**
     * Clamps the stored index into 0..2 and writes the value back. For example, a stored 5 becomes
     * 2 and a stored −3 becomes 0, and a stored 0 also takes the first branch and is rewritten as
     * 0.
     */
    public int getSafeMultIndex() {
        int val = this.multIndex.getValue();
        if (val < 1) {
            this.multIndex.setValue(0).flush();
            return 0;
        } else if (val >= WelviDorManager.multipliers.length) {
            val = WelviDorManager.multipliers.length - 1;
            this.multIndex.setValue(val).flush();
            return val;
        } else {
            return val;
        }
    }

    /**
     * The value becomes negative once the current time passes endTime.
     */
    public long getRemainingTime() {
        long now = GameUtils.currentTime();
        return this.endTime - now;
    }

    public IntCounterPref getPointsField() {
        return this.points;
    }

    public IntCounterPref getTokensField() {
        return this.tokens;
    }

    public IntCounterPref getTurnTimesField() {
        return this.turnTimes;
    }

    public int getTokenCount() {
        return this.tokens.getValue();
    }

    public void loadLocal() {
        Logger.logInfo("AMWelviDor", "本地配置初始化");
        String localData = this.netSettings.getValue();
        // Empty stored data leaves startTime and endTime as they were, which is 0 on a new object.
        if (localData.isEmpty()) {
            Logger.logInfo("AMWelviDor", "没有本地数据");
        } else {
            try {
                // Stored data is "version;start;end".
                String[] split = localData.split(";");
                // For example, "3;1000;2000" gives start 1000 and end 2000. A string with fewer
                // than three fields throws, which is caught, and both times are reset to 0.
                this.startTime = Long.parseLong(split[1]);
                this.endTime = Long.parseLong(split[2]);
            } catch (Exception e) {
                e.printStackTrace();
                this.startTime = 0L;
                this.endTime = 0L;
            }

        }
    }

    public boolean isClaimed(int counter) {
        return this.claimedFlags.getFlag(counter);
    }

    public boolean isAllClaimed() {
        // A null or empty list counts as fully claimed.
        if (this.rewardList != null) {
            Iterator iterator = this.rewardList.iterator();

            while(iterator.hasNext()) {
                RewardList reward = (RewardList)iterator.next();
                if (!this.isClaimed(reward.baseCount)) {
                    return false;
                }
            }
        }

        return true;
    }

    public boolean isFirstPop() {
        return this.firstPopFlag.getFlag();
    }

    public boolean isInTimeWindow() {
        long now = GameUtils.currentTime();
        // Both ends of the window are inclusive.
        return now >= this.startTime && now <= this.endTime;
    }

    public void claim(int counter) {
        // After the flag is set, the current time is recorded in claimAllEndTime if this claim
        // finished every tier.
        this.claimedFlags.setFlag(counter, true);
        if (this.isAllClaimed()) {
            this.claimAllEndTime.setValue(GameUtils.currentTime());
        }

    }
}
