/*
 * Holds the candy-collection activity parsed from a semicolon-separated config string and persists
 * its progress. parseConfig checks the id and start time, rebuilds the sorted reward list, then
 * calls initStores, which binds every counter and flag to preference keys prefixed with the
 * activity id. The read methods combine those persisted values with the rewards: claim flags are
 * keyed by a reward's coins value, and canClaimNow compares rewards with the countdown counter.
 * Any method that reads a pref needs a successful parseConfig first, because the pref objects are
 * only created there.
 */
package app.candy3;

import app.game.GameUtils;
import app.game.ParseUtils;

import com.badlogic.gdx.utils.Array;

import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;

import com.badlogic.gdx.Preferences;

import reward2.Reward;

import debug.Logger;

import app.activity6.ActiveConfigManager;
import app.activity6.ArchiveUtils;

import com.badlogic.gdx.math.MathUtils;

import java.util.Map;

public class CandyConfigData {
    private int activityId;
    private LongSinglePref startTimeStore;
    private long endTime;
    /**
     * Every pref created in initStores writes into this one shared Preferences object, so reset
     * can remove them all by key prefix.
     */
    private final Preferences cacheStore = ActiveConfigManager.alcm2Store();
    private final Array<Reward> rewards = new Array<>();
    private IntCounterPref cdCounter;
    private BoolPref claimed;
    private SingleBoolPref startHint;
    private IntCounterPref hintCounter;
    private IntCounterPref bottleCounter;
    private IntCounterPref getCounter;

    /**
     * Keys include the activity id, so counters and flags from different activity ids never share
     * a key.
     */
    private void initStores(long startAt, long endAt) {
        String prefix = "ACTCANDY" + this.activityId + "_";
        this.startTimeStore = new LongSinglePref(prefix + "ST", this.cacheStore);
        this.cdCounter = new IntCounterPref(prefix + "CDCount", this.cacheStore);
        this.claimed = new BoolPref(prefix + "Clm%s", this.cacheStore);
        this.getCounter = new IntCounterPref(prefix + "GetCount", this.cacheStore);
        this.startHint = new SingleBoolPref(prefix + "StartHT", this.cacheStore);
        this.hintCounter = new IntCounterPref(prefix + "HintCount", this.cacheStore);
        this.bottleCounter = new IntCounterPref(prefix + "BottleCount", this.cacheStore);

        // A changed start time overwrites the old one; counters and flags under the same id keep
        // their stored values.
        if (this.startTimeStore.getValue() != startAt) {
            this.startTimeStore.setValue(startAt);
        }
        // The end time is kept only in this field and is not written to a pref.
        this.endTime = endAt;
    }

    public void reset() {
        // Matches on the bare ACTCANDY prefix, so keys for every activity id are removed, not only
        // the current one.
        ArchiveUtils.removeByPrefix(this.cacheStore, "ACTCANDY");
    }

    public int getCdCount() {
        return this.cdCounter.getValue();
    }

    /**
     * Returns -1 when every reward is claimed or the list is empty.
     */
    public int getFirstUnclaimedSlot() {
        for (int i = 0; i < this.rewards.size; i++) {
            // Claim flags are keyed by each reward's coins value, not by its position in the list.
            if (!isClaimed(this.rewards.get(i).coins)) {
                // i / 8 is already integer division, so this is the group of eight holding the
                // first unclaimed reward: index 10 gives 1.
                return MathUtils.floor(i / 8);
            }
        }
        return -1;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public Array<Reward> getRewards() {
        return this.rewards;
    }

    public IntCounterPref getBottleCounter() {
        return this.bottleCounter;
    }

    public IntCounterPref getCdCounter() {
        return this.cdCounter;
    }

    public IntCounterPref getGetCounter() {
        return this.getCounter;
    }

    public IntCounterPref getHintCounter() {
        return this.hintCounter;
    }

    public long getStartTime() {
        return this.startTimeStore.getValue();
    }

    public boolean isClaimed(int index) {
        return this.claimed.getFlag(index);
    }

    /**
     * Returns true for an empty reward list.
     */
    public boolean allClaimed() {
        for (Reward r : this.rewards) {
            if (!isClaimed(r.coins)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the rewards in sorted order and stops at the first one out of reach. With a count of 5
     * and coins 3 (claimed) then 5 (unclaimed), it returns true; with 3 (claimed) then 8, it
     * returns false.
     */
    public boolean canClaimNow() {
        int count = getCdCount();
        for (int i = 0; i < this.rewards.size; i++) {
            int coins = this.rewards.get(i).coins;
            if (coins > count) {
                return false;
            }
            if (!isClaimed(coins)) {
                return true;
            }
        }
        return false;
    }

    public boolean isStartHinted() {
        return this.startHint.getFlag();
    }

    /**
     * The start is inclusive and the end exclusive: with start 100 and end 200, time 100 is active
     * and 200 is not.
     */
    public boolean isActive(long currentTime) {
        return getStartTime() <= currentTime && getEndTime() > currentTime;
    }

    public boolean parseConfig(String configStr) {
        if (configStr == null || configStr.isEmpty()) {
            Logger.logTrace("活动配置 收集糖果", "解析配置-配置为空");
            return false;
        }

        String[] parts = configStr.split(";");
        if (parts.length < 4) {
            Logger.logTrace("活动配置 收集糖果", "解析配置-配置长度小于3! ID;活动时长;奖励 .至少需要一项奖励配置! >[", configStr, "]");
            return false;
        }

        int activityId = ParseUtils.parseIntOr(parts, 0, 0);
        long startTime = ParseUtils.parseLongOr(parts, 1, 0L);
        long endTime = ParseUtils.parseLongOr(parts, 2, 0L);

        // Only the id and start time are validated; the end time is used as parsed, defaulting to
        // 0.
        if (activityId < 1 || startTime < 1) {
            Logger.logTrace("活动配置 收集糖果", "解析配置- ID[", activityId, "] Hour[", startTime, "] 参数配置错误! >[", configStr, "]");
            return false;
        }

        // Parts from index 3 through the last one are parsed, and only the map's values are kept.
        Map<String, Reward> rewardMap = ParseUtils.parseIntMap(parts, 3, parts.length - 1, ",");
        if (rewardMap.isEmpty()) {
            Logger.logTrace("活动配置 收集糖果", "解析配置-奖励配置解析结果为空! >[", configStr, "]");
            return false;
        }

        // Rewards and stores are replaced only after every check passes, so a rejected string
        // leaves the previous state untouched.
        this.rewards.clear();
        for (Reward r : rewardMap.values()) {
            this.rewards.add(r);
        }
        this.rewards.sort(ActiveConfigManager.ASCENDING_ORDER);
        // activityId must be set before initStores, which builds its key prefix from it.
        this.activityId = activityId;
        initStores(startTime, endTime);
        return true;
    }

    /**
     * slot is the same key that isClaimed takes, which the readers above fill with a reward's
     * coins value.
     */
    public void setClaimed(int slot, boolean value) {
        this.claimed.setFlag(slot, value);
    }

    public void setStartHinted(boolean value) {
        this.startHint.setFlag(value);
    }

    @Override
    public String toString() {
        return "Candy{id[" + this.activityId + "] st[" + GameUtils.formatDateTime(this.startTimeStore.getValue()) + "] et[" + GameUtils.formatDateTime(this.endTime) + "] count[" + getCdCount() + "] rewards[" + this.rewards + "] startHinted[" + isStartHinted() + "]}";
    }
}
