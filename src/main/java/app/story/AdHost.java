/*
 * Holds one timed activity's configuration and per-player progress. The configuration is an id,
 * start and end times, and a sorted list of level rewards. Progress lives in preference-backed
 * stores for lives, life-recovery time, current level, claimed flags and a start hint. parseConfig
 * fills the id and times first, then the rewards; initStores must run after the id is known
 * because every store key embeds it. Lives refill to 3 once a stored recovery timestamp passes,
 * and clearData deletes all these keys from two preference stores.
 */
package app.story;

import activityconfig.ActivityConfigManager;

import app.activity6.ActiveConfigManager;
import app.activity6.ArchiveUtils;

import app.game.GameUtils;
import app.game.TextUtils2;

import app.tormero.GameLog;

import app.time.ServerTime;

import app.ui3.UiBuilder;

import com.badlogic.gdx.utils.Array;

import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;

import debug.Logger;

import com.badlogic.gdx.Preferences;

import reward2.Reward;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdHost {
    /**
     * Set from the first config field by parseTimes and embedded in every store key that
     * initStores builds.
     */
    private int activityId;
    /**
     * Filled and sorted by parseRewards; each reward's coins value is compared against level
     * numbers by findReward and hasClaimableReward.
     */
    private final Array<Reward> rewards = new Array<>();

    /**
     * Key pattern with a %s slot that is filled with a reward level, giving one claimed flag per
     * level.
     */
    private BoolPref claimedStore;
    private IntCounterPref lifeStore;
    private LongSinglePref lifeRtStore;
    private IntCounterPref currLevelStore;

    /**
     * Bounds of the active window; isActiveAt treats startTime as inclusive and endTime as
     * exclusive.
     */
    private long startTime;
    private long endTime;
    private SingleBoolPref startHintStore;

    /**
     * Reads the integer before the first ';', so "12;100;200" gives 12; a missing ';' (idx -1), a
     * leading ';' (idx 0) or a non-numeric prefix gives 0.
     */
    public static int parseIdPrefix(final String rule) {
        int idx = rule.indexOf(';');
        if(idx < 1) {
            return 0;
        }
        return TextUtils2.parseIntOr(rule.substring(0, idx), 0);
    }

    /**
     * Removes every key this activity writes from both the alcm and level-data stores; exceptions
     * are logged rather than thrown, so a failed clear shows up only in the log.
     */
    public void clearData() {
        try {
            // The stores may not exist yet if clearData runs before initStores, so they are built
            // here to make their keys readable.
            if (currLevelStore == null) {
                initStores();
            }
            Array<String> removes = new Array<>();
            removes.add(currLevelStore.key);
            removes.add(startHintStore.key);
            removes.add(lifeStore.key);
            removes.add(lifeRtStore.key);

            // Claimed flags are removed for indices 0 to 9 and for every configured reward level.
            for (int i = 0; i < 10; i++) {
                removes.add(TextUtils2.format(claimedStore.key, i));
            }
            for (int i = 0; i < rewards.size; i++) {
                removes.add(TextUtils2.format(claimedStore.key, rewards.get(i).coins));
            }
            ArchiveUtils.removeKeys(ActiveConfigManager.alcmStore(), removes);
            ArchiveUtils.removeKeys(ActiveConfigManager.levelDataStore(), removes);
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.send("ClearException|ObdeVo|" + e.getMessage());
        }
    }

    public long getEndTime() {
        return endTime;
    }

    public int getActivityId() {
        return activityId;
    }

    /**
     * Returns the stored count while it is positive; at 0 or below it consults the recovery
     * timestamp. Example: lives 0, lifeRt 10,000 and now 9,000 returns 0 without writing; at now
     * 10,000 it stores and returns 3.
     */
    public int getLives() {
        int lives = lifeStore.getValue();
        if(lives <= 0) {
            long lrt = lifeRtStore.getValue();
            long now = ServerTime.now();
            // refill lives once the recovery time has passed
            if(now >= lrt) {
                lives = 3;
                lifeStore.setValue(lives);
            } else {
                // Negative stored values are reported as 0 but left unchanged in the store.
                lives = 0;
            }
        }
        return lives;
    }

    /**
     * Linear search for the reward whose coins equals the level; returns null when no reward is
     * configured for that level.
     */
    public Reward findReward(int level) {
        for(Reward r : rewards) {
            if(r.coins == level) {
                return r;
            }
        }
        return null;
    }

    public Array<Reward> getRewards() {
        return rewards;
    }

    public IntCounterPref getCurrLevelStore() {
        return currLevelStore;
    }

    public BoolPref getClaimedStore() {
        return claimedStore;
    }

    public SingleBoolPref getStartHintStore() {
        return startHintStore;
    }

    public IntCounterPref getLifeStore() {
        return lifeStore;
    }

    public LongSinglePref getLifeRtStore() {
        return lifeRtStore;
    }

    /**
     * Short-circuits, so rewards are parsed only after the times succeed; this also ensures
     * activityId is set before parseRewards copies it into each reward.
     */
    public boolean parseConfig(String si, String rw) {
        return parseTimes(si) && parseRewards(rw);
    }

    /**
     * Scans rewards in list order and stops at the first one above the current level, so it
     * depends on ascending order by coins. Example: at level 5 with rewards 3, 5 and 8, where only
     * 3 is claimed, it returns true at 5 and never checks 8.
     */
    public boolean hasClaimableReward() {
        // Without any configured levels nothing counts as claimable, whatever the stores hold.
        if(ActivityConfigManager.hasAnyLevels() == false) {
            return false;
        }
        int curr = currLevelStore.getValue();
        for(int i = 0; i < rewards.size; i++) {
            Reward r = rewards.get(i);
            if(curr < r.coins) {
                break;
            }
            if(claimedStore.getFlag(r.coins) == false) {
                return true;
            }
        }
        return false;
    }

    public boolean isActiveAt(long now) {
        return now >= startTime && now < endTime;
    }

    /**
     * Does nothing at zero or fewer lives. Dropping from 1 to 0 sets the recovery time to
     * ServerTime.now() plus 7,200,000 ms and sends progress back to level 0.
     */
    public void consumeLife() {
        int lives = lifeStore.getValue();
        if(lives > 0) {
            lives--;
            lifeStore.setValue(lives);
            if(lives < 1) {
                long lrt = ServerTime.now() + TimeUnit.HOURS.toMillis(2);
                lifeRtStore.setValue(lrt);
                currLevelStore.setValue(0);
            }
        }
    }

    /**
     * Must run after activityId is parsed, because every key is a fixed prefix plus the id;
     * calling it earlier keys all stores with id 0.
     */
    public void initStores() {
        Preferences s = ActiveConfigManager.alcmStore();
        String prefix = "SDCATS" +
                "" + "TORY" + activityId;
        claimedStore = new BoolPref(prefix + "Claimed%s", s);
        lifeStore = new IntCounterPref(prefix + "Life", s);
        lifeRtStore = new LongSinglePref(prefix + "LifeRT", s);
        currLevelStore = new IntCounterPref(prefix + "CurrLv", s);
        startHintStore = new SingleBoolPref(prefix + "StartHint", s);
    }

    /**
     * Expects at least three ';'-separated fields: id, start time and end time. Fields are
     * assigned before they are validated, so a rejected config still overwrites activityId and the
     * times.
     */
    public boolean parseTimes(String c) {
        String[] values = c.split(";");
        if(values.length < 3) {
            Logger.logTrace("活动配置 毛球传说", "配置解析出错,参数少于3:" + c);
            return false;
        }
        activityId = TextUtils2.parseIntOr(values[0], 0);
        // A non-numeric id parses to 0 and is rejected here, along with negative ids.
        if(activityId < 1) {
            Logger.logTrace("活动配置 毛球传说", "配置解析出错,id小于1:" + c);
            return false;
        }
        startTime = TextUtils2.parseLongOr(values[1], 0);
        endTime = TextUtils2.parseLongOr(values[2], 0);
        // Rejects an end before the start or an end of zero or less; equal start and end pass but
        // give an empty active window.
        if(endTime < startTime || endTime < 1) {
            Logger.logTrace("活动配置 毛球传说", "配置时间配置错误:" + c);
            Logger.logTrace("活动配置 毛球传说", "    开始时间:" + GameUtils.formatDateTime(startTime));
            Logger.logTrace("活动配置 毛球传说", "    结束时间:" + GameUtils.formatDateTime(endTime));
            return false;
        }
        return true;
    }

    /**
     * Leaves the existing list untouched when the text is blank or yields no rewards; otherwise
     * the list is replaced.
     */
    public boolean parseRewards(String r) {
        if(GameUtils.isBlank(r)) {
            Logger.logTrace("活动配置 毛球传说", "奖牌奖励配置字段为空字段");
            return false;
        }
        Map<String, Reward> rewards = UiBuilder.parseRewards(r);
        if(rewards.isEmpty()) {
            Logger.logTrace("活动配置 毛球传说", "奖牌奖励配置为空:" + r);
            return false;
        }
        this.rewards.clear();
        for(Reward reward : rewards.values()) {
            // Tags each reward with the activity id, plus event and position labels that embed its
            // level.
            reward.sink.value = activityId;
            reward.sink.setEventWithParam("ActObdeVo", "Pass_" + reward.coins);
            reward.sink.setPos("ObdeVoLevelReward", "ObdeVoReward|" + reward.coins);
            this.rewards.add(reward);
        }
        this.rewards.sort(ActiveConfigManager.ASCENDING_ORDER);

        if(this.rewards.isEmpty()) {
            Logger.logTrace("活动配置 毛球传说", "奖牌奖励配置为空:" + r);
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "{毛球传说:id[" + activityId + "] st[" +
                GameUtils.formatDateTime(startTime) + "] et[" +
                GameUtils.formatDateTime(endTime) + "] r" + rewards + "]}";
    }
}
