/*
 * Holds one diamond-collecting event. create parses the "id;start;end" config, then binds
 * persistent stores under a key prefix built from the id, so a new id starts with fresh progress
 * while the same id reuses saved progress. The rank and count reward strings are stored raw and
 * parsed lazily into sorted lists, which are dropped when a new string arrives. Diamonds, claimed
 * stages and several flags are read straight from the stores; stage rewards are keyed by their
 * coins threshold, and rank rewards cover a rank range from coins to lives.
 */
package app.activitydata;

import activity.data.RankData;
import app.activity6.ActiveConfigManager;
import app.game.GameUtils;
import app.game.TextUtils2;
import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;
import app.ui3.UiBuilder;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import debug.Logger;
import reward2.Reward;

/**
 * 收集钻石活动的数据。
 * 配置 GEMSET 为 "id;开始时间;结束时间" (毫秒), GEMRANKRWD 为排名奖励, GEMRWD 为数量奖励,
 * 原样保存 (排名/奖励界面按需解析)。进度按活动 id 存在 alcm 存储中, 键以 "ACTMGEM<id>" 开头。
 */
public class ActivityData {
    private static final String TAG = "活动配置 收集钻石";

    private int id;
    private long startTime;
    private long endTime;
    private String netData;
    private String netRank;
    private String netCount;

    private IntCounterPref diamondStore;
    private KeyRecord record;
    private Counter counter;
    private SingleBoolPref endedStore;
    private RankData rankData;
    private IntCounterPref hintedStore;
    private BoolPref claimedStages;
    private ClaimState claimState;
    private RankState rankState;
    private TaskState taskState;
    private HintState hintState;
    private Array<Reward> rewards;
    private Array<Reward> rankRewards;

    private ActivityData() {
    }

    /** 解析配置; 格式不对时返回 null。 */
    public static ActivityData create(String config, String rank, String count) {
        ActivityData data = new ActivityData();
        // Parsing comes first because the store prefix needs the id; on failure no store is
        // created.
        if (!data.parseConfig(config)) {
            return null;
        }
        data.netRank = rank;
        data.netCount = count;
        data.initStores();
        return data;
    }

    private boolean parseConfig(String config) {
        if (GameUtils.isBlank(config)) {
            return false;
        }
        // Fields past the third are ignored. Example: "7;1000;5000" gives id 7 running from 1000
        // up to but not including 5000.
        String[] values = config.split(";");
        if (values.length < 3) {
            Logger.logWarn(TAG, "配置解析出错,参数少于3:" + config);
            return false;
        }
        // Unparsable values become 0, so an unreadable id fails the newId < 1 check; for example
        // "x;1;2" is rejected.
        int newId = TextUtils2.parseIntOr(values[0], 0);
        long start = TextUtils2.parseLongOr(values[1], 0L);
        long end = TextUtils2.parseLongOr(values[2], 0L);
        // The end must come strictly after the start; equal times are rejected.
        if (newId < 1 || end <= start) {
            Logger.logWarn(TAG, "配置解析出错:" + config);
            return false;
        }
        // Fields are written only after every check passes, so a rejected update keeps the
        // previous values.
        id = newId;
        startTime = start;
        endTime = end;
        netData = config;
        return true;
    }

    private void initStores() {
        Preferences store = ActiveConfigManager.alcmStore();
        // Example: id 7 gives keys such as "ACTMGEM7Diamond" and "ACTMGEM7LastLK".
        String prefix = "ACTMGEM" + id;
        diamondStore = new IntCounterPref(prefix + "Diamond", store);
        record = new KeyRecord(new StringPref(prefix + "LastLK", store));
        counter = new Counter(diamondStore);
        endedStore = new SingleBoolPref(prefix + "Ended", store);
        rankData = new RankData("ActiveDiamond", "ACTMGEM" + id, store);
        hintedStore = new IntCounterPref(prefix + "Hinted", store);
        // One flag per stage: isClaimed and claimStage pass the stage's coins target as the
        // argument for the %d.
        claimedStages = new BoolPref(prefix + "Claim%d", store);
        claimState = new ClaimState(new SingleBoolPref(prefix + "Finished", store));
        rankState = new RankState(rankData);
        taskState = new TaskState(new SingleBoolPref(prefix + "Task", store));
        hintState = new HintState(new SingleBoolPref(prefix + "Hint", store));
    }

    /** 同一活动 (id 相同) 更新配置数据。 */
    public void setNetData(String config) {
        // The stores stay bound to the prefix made in create, even if the parsed id differs.
        if (parseConfig(config)) {
            Logger.logInfo(TAG, "更新活动配置" + this);
        }
    }

    public void setNetRank(String rank) {
        netRank = rank;
        // Clears the cache so the next getReward parses the new string.
        rankRewards = null;
    }

    public void setNetCount(String count) {
        netCount = count;
        rewards = null;
    }

    /** 到 now 为止活动是否已结束; 第一次发现结束时记下。 */
    public boolean checkTime(long now) {
        // endTime is exclusive: at now == endTime the event already counts as ended.
        if (now < endTime) {
            return false;
        }
        // The ended flag is written only once; later calls just return true.
        if (!endedStore.getFlag()) {
            endedStore.setFlag(true);
        }
        return true;
    }

    /** 把进度写盘。 */
    public void commit() {
        // Flushes the Preferences held by the diamond counter; every pref in initStores was built
        // on that one alcm store.
        diamondStore.store.flush();
    }

    public boolean isActiveAt(long now) {
        return startTime <= now && now < endTime;
    }

    /** 上次获得钻石的关卡 key (重复打同一关奖励减少)。 */
    public KeyRecord getRecord() {
        return record;
    }

    /** 收集到的钻石数。 */
    public Counter getCounter() {
        return counter;
    }

    /** 上报排名用的分数 (钻石数)。 */
    public int getStars() {
        return diamondStore.getValue();
    }

    /** 活动 id, 排名上报的键。 */
    public int getLevelId() {
        return id;
    }

    public RankData getRankData() {
        return rankData;
    }

    /** 活动对玩家是否开着: 排名奖励领完之前。 */
    public boolean isEnabled() {
        return isActive();
    }

    /** 排名奖励领完 (或无可领) 之前活动对玩家都算进行中。 */
    public boolean isActive() {
        // Stays true until ClaimState.setAvailable(true) sets the Finished flag.
        return !claimState.pref.getFlag();
    }

    public boolean isStarted(long now) {
        return startTime <= now;
    }

    /** 活动已结束、还没领完且有钻石时可领。 */
    public boolean isClaimable(long now) {
        // Uses a strict comparison. Example: with endTime 5000, at now 5000 this is false though
        // checkTime reports ended; at 5001, with 3 diamonds and the flag unset, it is true.
        return isActive() && getDiamond() > 0 && endTime < now;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** 排名倒计时的结束时间。 */
    public long getTime() {
        return endTime;
    }

    /** 排名请求用的 id。 */
    public int getRankId() {
        return id;
    }

    /** 收集到的钻石数。 */
    public int getDiamond() {
        return diamondStore.getValue();
    }

    public int getCount() {
        return getDiamond();
    }

    public int getLevelCount() {
        return getDiamond();
    }

    public Counter getDiamondState() {
        return counter;
    }

    /** 入口上已经展示过的钻石数。 */
    public IntCounterPref getRewardCounter() {
        return hintedStore;
    }

    public ClaimState getClaimState() {
        return claimState;
    }

    public RankState getRankState() {
        return rankState;
    }

    public TaskState getTaskState() {
        return taskState;
    }

    public HintState getHintState() {
        return hintState;
    }

    /** 数量奖励, 按目标钻石数 (coins) 从小到大。 */
    public Array<Reward> getRewards() {
        // Kept until setNetCount clears it.
        if (rewards == null) {
            rewards = parseRewards(netCount);
        }
        return rewards;
    }

    /** 覆盖该名次的排名奖励 (coins 到 lives), 没有时为 null。 */
    public Reward getReward(int rank) {
        if (rankRewards == null) {
            rankRewards = parseRewards(netRank);
        }
        for (int i = 0; i < rankRewards.size; i++) {
            Reward reward = rankRewards.get(i);
            // Both bounds are inclusive: coins 4 and lives 10 cover ranks 4 to 10. On overlap the
            // first reward in sorted order wins.
            if (reward.coins <= rank && reward.lives >= rank) {
                return reward;
            }
        }
        return null;
    }

    private static Array<Reward> parseRewards(String config) {
        Array<Reward> list = new Array<>();
        if (GameUtils.isBlank(config)) {
            // A blank string gives an empty list, so getReward returns null and getRewards is
            // empty.
            return list;
        }
        for (Reward reward : UiBuilder.parseRewards(config).values()) {
            list.add(reward);
        }
        list.sort(ActiveConfigManager.ASCENDING_ORDER);
        return list;
    }

    /** 宝箱等级: 第几档奖励 (从 1 起)。 */
    public int countOf(Reward reward) {
        // Compares by identity, so only objects from this list count; any other reward gives 0.
        // Example: the third reward gives 3.
        return getRewards().indexOf(reward, true) + 1;
    }

    /** target 是该档奖励的目标钻石数。 */
    public boolean isClaimed(int target) {
        return claimedStages.getFlag(target);
    }

    public void claimStage(int target) {
        claimedStages.setFlag(target, true);
    }

    public boolean isAllClaimed() {
        Array<Reward> list = getRewards();
        for (int i = 0; i < list.size; i++) {
            // Stages are keyed by their coins target; an empty list counts as all claimed.
            if (!isClaimed(list.get(i).coins)) {
                return false;
            }
        }
        return true;
    }

    /** 第一档已达到还没领的奖励, 没有时为 null。 */
    public Reward getPending() {
        Array<Reward> list = getRewards();
        for (int i = 0; i < list.size; i++) {
            Reward reward = list.get(i);
            // Example: targets 10, 30, 60, 35 diamonds and 10 already claimed returns the 30
            // stage.
            if (getDiamond() >= reward.coins && !isClaimed(reward.coins)) {
                return reward;
            }
        }
        return null;
    }

    public PendingRewards getPendingRewards() {
        Array<Reward> pending = new Array<>();
        Array<Reward> list = getRewards();
        for (int i = 0; i < list.size; i++) {
            Reward reward = list.get(i);
            // Same test as getPending, but every match is kept; in that example the count is 1, or
            // 2 if nothing is claimed yet.
            if (getDiamond() >= reward.coins && !isClaimed(reward.coins)) {
                pending.add(reward);
            }
        }
        return new PendingRewards(pending);
    }

    @Override
    public String toString() {
        return "ActivityData{id=" + id + ", start=" + startTime + ", end=" + endTime + ", rank=" + netRank
                + ", count=" + netCount + ", data=" + netData + "}";
    }

    public static class KeyRecord {
        private final StringPref pref;

        KeyRecord(StringPref pref) {
            this.pref = pref;
        }

        public String getKey() {
            return pref.getValue();
        }

        public void setKey(String key) {
            pref.setValue(key);
        }
    }

    public static class Counter {
        private final IntCounterPref pref;

        Counter(IntCounterPref pref) {
            this.pref = pref;
        }

        public void add(int amount) {
            pref.increment(amount);
        }

        public void setDiamond(int value) {
            pref.setValue(value);
        }
    }

    /** 活动是否已结束处理 (排名奖励领过或已无可领)。 */
    public static class ClaimState {
        private final SingleBoolPref pref;

        ClaimState(SingleBoolPref pref) {
            this.pref = pref;
        }

        /**
         * Passing true marks the event finished, which makes isActive false.
         */
        public void setAvailable(boolean done) {
            pref.setFlag(done);
        }
    }

    /** 排名状态: active 为排名奖励已领, level 为上次展示的名次。 */
    public static class RankState {
        private final RankData data;

        RankState(RankData data) {
            this.data = data;
        }

        public boolean isActive() {
            return data.isRankClaimed();
        }

        public void setActive(boolean claimed) {
            data.setRankClaimed(claimed);
        }

        public int getLevel() {
            return data.getLastRank();
        }

        public void setLevel(int rank) {
            data.saveLastRank(rank);
        }

        public long getTimer() {
            return data.getRankTime();
        }

        /**
         * Saves the rank together with its time through RankData.
         */
        public void setTimer(int rank, long time) {
            data.saveRank(rank, time);
        }

        public int getRank() {
            return data.getRank();
        }
    }

    public static class TaskState {
        private final SingleBoolPref pref;

        TaskState(SingleBoolPref pref) {
            this.pref = pref;
        }

        public boolean isDone() {
            return pref.getFlag();
        }

        public void setDone(boolean done) {
            pref.setFlag(done);
        }
    }

    public static class HintState {
        private final SingleBoolPref pref;

        HintState(SingleBoolPref pref) {
            this.pref = pref;
        }

        public boolean isHintShown() {
            return pref.getFlag();
        }

        public void setHintShown(boolean shown) {
            pref.setFlag(shown);
        }
    }

    public static class PendingRewards {
        private final Array<Reward> rewards;

        PendingRewards(Array<Reward> rewards) {
            this.rewards = rewards;
        }

        public int getCount() {
            return rewards.size;
        }
    }
}
