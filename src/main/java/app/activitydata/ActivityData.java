package app.activitydata;

import activity.data.RankData;
import app.activity6.ActiveConfigManager;
import app.game.GameUtils;
import app.game.TextUtils2;
import app.prefs2.IntCounterPref;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;
import com.badlogic.gdx.Preferences;
import debug.Logger;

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

    private ActivityData() {
    }

    /** 解析配置; 格式不对时返回 null。 */
    public static ActivityData create(String config, String rank, String count) {
        ActivityData data = new ActivityData();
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
        String[] values = config.split(";");
        if (values.length < 3) {
            Logger.logWarn(TAG, "配置解析出错,参数少于3:" + config);
            return false;
        }
        int newId = TextUtils2.parseIntOr(values[0], 0);
        long start = TextUtils2.parseLongOr(values[1], 0L);
        long end = TextUtils2.parseLongOr(values[2], 0L);
        if (newId < 1 || end <= start) {
            Logger.logWarn(TAG, "配置解析出错:" + config);
            return false;
        }
        id = newId;
        startTime = start;
        endTime = end;
        netData = config;
        return true;
    }

    private void initStores() {
        Preferences store = ActiveConfigManager.alcmStore();
        String prefix = "ACTMGEM" + id;
        diamondStore = new IntCounterPref(prefix + "Diamond", store);
        record = new KeyRecord(new StringPref(prefix + "LastLK", store));
        counter = new Counter(diamondStore);
        endedStore = new SingleBoolPref(prefix + "Ended", store);
        rankData = new RankData("ActiveDiamond", "ACTMGEM" + id, store);
    }

    /** 同一活动 (id 相同) 更新配置数据。 */
    public void setNetData(String config) {
        if (parseConfig(config)) {
            Logger.logInfo(TAG, "更新活动配置" + this);
        }
    }

    public void setNetRank(String rank) {
        netRank = rank;
    }

    public void setNetCount(String count) {
        netCount = count;
    }

    /** 到 now 为止活动是否已结束; 第一次发现结束时记下。 */
    public boolean checkTime(long now) {
        if (now < endTime) {
            return false;
        }
        if (!endedStore.getFlag()) {
            endedStore.setFlag(true);
        }
        return true;
    }

    /** 把进度写盘。 */
    public void commit() {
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
    }
}
