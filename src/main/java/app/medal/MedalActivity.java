/*
 * Models one medal competition: its id and time window, the medal and rank rewards parsed from
 * config strings, and a set of per-player records kept in preferences. loadConfig parses an
 * "id;start;end" string and then the rank rewards, and loadMedals adds the medal rewards.
 * initRecords builds the record handles under a key prefix that contains the id, so it must run
 * after the id is parsed. recordLevelEntry counts entries per level type, onLevelPass turns that
 * count into points, and clear removes the records it lists from the store.
 */
package app.medal;

import app.game.DebugLog;
import app.game.GameUtils;
import app.game.TextUtils2;

import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import app.prefs2.IntPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;

import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.utils.Array;

import reward2.Reward;

import app.activity6.ActiveConfigManager;
import app.activity6.ArchiveUtils;

import app.tormero.GameLog;

import app.config.LevelData;

import app.time.ServerTime;

import debug.Logger;

import app.ui3.UiBuilder;

import java.util.Map;

public class MedalActivity {

    private int activityId;
    /**
     * Start and end are server-time values in milliseconds, as the 2 * 60 * 60 * 1000 margin in
     * joinedInTime shows.
     */
    private long startTime;
    private long endTime;

    //所有奖牌的奖励
    private Array<Reward> medalRanks;
    //排名档位奖励
    private Array<Reward> rankRewards;

    /**
     * Every record handle is null until initRecords runs, and each key embeds activityId, so
     * records of different competitions never share keys.
     */
    private SingleBoolPref startHint;
    private SingleBoolPref rankHint;
    private SingleBoolPref endHint;
    private BoolPref medalKey;
    private SingleBoolPref rankKey;
    private IntCounterPref rankBest;
    private LongSinglePref rankTime;
    private IntCounterPref rankCache;
    private SingleBoolPref sendMail;
    private IntPref levelEntry;
    private IntCounterPref point;
    private IntCounterPref passCount;
    private IntCounterPref hintedPoint;
    /**
     * Holds the server time of the first joinedInTime call, or 0 before that call.
     */
    LongSinglePref activeTime;


    /**
     * Reads the id before the first ';': "12;100;200" gives 12. A missing ';' (index -1) or an
     * empty id (index 0) gives 0, as does a non-numeric id.
     */
    public static int parseActivityId(String s) {
        int i = s.indexOf(';');
        if (i < 1) return 0;
        return TextUtils2.parseIntOr(s.substring(0, i), 0);
    }

    public SingleBoolPref getStartHint() {
        return startHint;
    }

    public IntCounterPref getHintedPoint() {
        return hintedPoint;
    }

    public IntCounterPref getRankCache() {
        return rankCache;
    }

    public IntPref getLevelEntry() {
        return levelEntry;
    }

    public IntCounterPref getPoint() {
        return point;
    }

    public IntCounterPref getRankBest() {
        return rankBest;
    }

    public LongSinglePref getRankTime() {
        return rankTime;
    }

    public void clear() {

        try {
            // The handles are only needed here for their keys and store, so they are built on
            // demand if initRecords has not run yet.
            if (endHint == null) {
                initRecords();
            }

            Array<String> list = new Array<>();
            list.add(passCount.key);
            list.add(rankKey.key);
            list.add(endHint.key);
            list.add(rankHint.key);
            list.add(sendMail.key);
            list.add(startHint.key);
            list.add(rankCache.key);
            list.add(point.key);
            list.add(rankBest.key);
            list.add(rankTime.key);
            list.add(this.activeTime.key);
            list.add(hintedPoint.key);

            // Medal flags are stored one key per index, so the highest index to delete comes from
            // the last medal in the sorted list, or 50 when no medals are loaded.
            int mid = 50;

            Array<Reward> ms = this.medalRanks;
            if (ms != null && !ms.isEmpty()) {
                mid = ms.peek().coins;
            }

            // The bound is inclusive: with mid = 3 this adds the MEDAL0 to MEDAL3 keys, four in
            // total.
            for (int i = 0; i <= mid; i++) {
                list.add(TextUtils2.format(medalKey.key, i));
            }

            // Uses the store held by endHint, which is the same store every handle was created
            // with in initRecords.
            ArchiveUtils.removeKeys(endHint.store, list);

        } catch (Exception e) {
            // Failures are printed and reported, never rethrown, so a failed clear leaves the keys
            // that were not yet removed in place.
            e.printStackTrace();
            GameLog.send("ClearException|Medal|" + e.getMessage());
        }
    }


    /**
     * Increments the stored entry count for this level type and returns the count before this
     * entry: the first entry stores 1 and returns 0.
     */
    public int recordLevelEntry(LevelData level) {

        String levelKey = level.getLevelTypeKey();
        int count = getLevelEntry().getValue(levelKey);
        count++;
        getLevelEntry().setValue(levelKey, count);
        DebugLog.log("记录进入关卡[" + levelKey + "]:" + levelEntry.getValue(levelKey));
        return count - 1;
    }


    public long getEndTime() {
        return this.endTime;
    }


    public int getActivityId() {
        return activityId;
    }

    public long getStartTime() {
        return startTime;
    }

    public Array<Reward> getMedalRanks() {
        return medalRanks;
    }

    public int getPointCount() {
        return getPoint().getValue();
    }

    public int getRankBestValue() {
        return getRankBest().getValue();
    }


    /**
     * Returns the first rank reward whose range, coins as low bound and lives as high bound with
     * both ends inclusive, contains leftOver, or null when none does.
     */
    public Reward findMedal(int leftOver) {
        for (int i = 0; i < rankRewards.size; i++) {
            Reward rr = rankRewards.get(i);
            if (rr.coins <= leftOver && rr.lives >= leftOver) {
                return rr;
            }
        }
        return null;
    }

    public boolean loadConfig(String configData, String rankData) {
        // The && short-circuits, so rank rewards are not loaded when the id and time string fails
        // to parse.
        return parseConfig(configData) && loadRanks(rankData);
    }


    /**
     * The first call stamps the current server time, and later calls reuse it. The result is true
     * when at least two hours (7,200,000 ms) remained before endTime at that first call.
     */
    public Boolean joinedInTime() {
        long st = ServerTime.now();
        if (0 == this.activeTime.getValue()) {
            activeTime.setValue(st);
        }

        return (getEndTime() - activeTime.getValue()) >= 2 * 60 * 60 * 1000;
    }

    /**
     * True when there are no medal rewards. Otherwise true only if the flag indexed by each
     * medal's coins value is set.
     */
    public boolean checkMedalsOwned() {
        if (medalRanks == null || medalRanks.isEmpty()) {
            return true;
        } else {
            for (Reward medal : medalRanks) {
                if (!medalKey.getFlag(medal.coins)) {
                    return false;
                }
            }
            return true;
        }
    }


    /**
     * The end hint is owed only once, only to players with points, and only after endTime has
     * passed.
     */
    public boolean needsEndHint(long now) {
        return !endHint.getFlag()
                && point.getValue() > 0
                && this.endTime < now;
    }


    public boolean isStartHintShown() {
        return this.startHint.getFlag();
    }

    public boolean isActiveAt(long nowTime) {
        // The start bound is inclusive and the end bound exclusive, unlike
        // MedalConfigManager.isActive, which also accepts now equal to endTime.
        return startTime <= nowTime && this.endTime > nowTime;
    }

    public void initRecords() {
        Preferences store = ActiveConfigManager.alcmStore();

        // For id 7 the prefix is "SDMEDAL7". medalKey and levelEntry use %s patterns that are
        // filled with a medal index or a level type key.
        String prefix = "SD" + "MEDAL" + activityId;

        startHint = new SingleBoolPref(prefix + "StartHint", store);
        rankHint = new SingleBoolPref(prefix + "RankHint", store);
        endHint = new SingleBoolPref(prefix + "EndHint", store);
        medalKey = new BoolPref(prefix + "MEDAL%s", store);
        rankKey = new SingleBoolPref(prefix + "RANK", store);
        rankBest = new IntCounterPref(prefix + "RKLT", store);
        rankTime = new LongSinglePref(prefix + "RKTT", store);
        this.activeTime = new LongSinglePref(prefix + "AOT", store);
        rankCache = new IntCounterPref(prefix + "RKCACHE", store);
        levelEntry = new IntPref(prefix + "LEC%s", store);
        point = new IntCounterPref(prefix + "POINT", store);
        passCount = new IntCounterPref(prefix + "GDMC", store);
        sendMail = new SingleBoolPref(prefix + "SENDMAIL", store);
        hintedPoint = new IntCounterPref(prefix + "HINTEDPOINT", store);
    }


    /**
     * A blank or empty config returns early and leaves any previously loaded medalRanks unchanged.
     * Otherwise the list is rebuilt and each reward is tagged with the activity id, a "Count_"
     * event parameter and a position name.
     */
    public void loadMedals(String medalData) {

        if (GameUtils.isBlank(medalData)) {
            Logger.logTrace("活动配置 奖牌竞赛", "奖牌奖励配置字段为空字段");
            return;
        }

        Map<String, Reward> map = UiBuilder.parseRewards(medalData);
        if (map.isEmpty()) {
            Logger.logTrace("活动配置 奖牌竞赛", "奖牌奖励配置为空:" + medalData);
            return;
        }

        medalRanks = new Array<>();
        for (Reward r : map.values()) {
            r.sink.value = activityId;
            r.sink.setEventWithParam("ActMedal", "Count_" + r.coins);
            r.sink.posName = "BOXElriVia";
            medalRanks.add(r);
        }

        medalRanks.sort(ActiveConfigManager.ASCENDING_ORDER);
        if (medalRanks.isEmpty()) {
            Logger.logTrace("活动配置 奖牌竞赛", "奖牌奖励配置为空:" + medalData);
        }
    }

    /**
     * Needs at least three ';' fields. The id must be at least 1, and the end must be at least 1
     * and no earlier than the start. "7;1000;500" fails because 500 < 1000.
     */
    public boolean parseConfig(String data) {
        String[] args = data.split(";");
        if (args.length < 3) {
            Logger.logTrace("活动配置 奖牌竞赛", "配置解析出错,参数少于3:" + data);
            return false;
        }

        // Fields are assigned before they are validated, so a rejected string still overwrites the
        // id and times.
        activityId = TextUtils2.parseIntOr(args[0], 0);
        if (activityId < 1) {
            Logger.logTrace("活动配置 奖牌竞赛", "配置解析出错,id小于1:" + data);
            return false;
        }

        startTime = TextUtils2.parseLongOr(args[1], 0);
        endTime = TextUtils2.parseLongOr(args[2], 0);

        if (endTime < startTime || endTime < 1) {
            Logger.logTrace("活动配置 奖牌竞赛", "配置时间配置错误:" + data);
            Logger.logTrace("活动配置 奖牌竞赛", "    开始时间:" + GameUtils.formatDateTime(startTime));
            Logger.logTrace("活动配置 奖牌竞赛", "    结束时间:" + GameUtils.formatDateTime(endTime));
            return false;
        }

        return true;
    }

    /**
     * Returns false on blank input or when no rewards parse. Each reward is tagged with the
     * activity id and a "Rank_" event parameter, then the list is sorted.
     */
    public boolean loadRanks(String rankData) {
        if (GameUtils.isBlank(rankData)) {
            Logger.logTrace("活动配置 奖牌竞赛", "排行奖励配置为空:" + rankData);
            return false;
        }

        Map<String, Reward> map = UiBuilder.parseRewards(rankData);

        rankRewards = new Array<>();
        for (Reward r : map.values()) {
            r.sink.value = activityId;
            r.sink.setEventWithParam("ActMedal", "Rank_" + r.coins);
            rankRewards.add(r);
        }

        if (rankRewards.isEmpty()) {
            Logger.logTrace("活动配置 奖牌竞赛", "排行奖励配置为空:" + rankData);
            return false;
        }

        rankRewards.sort(ActiveConfigManager.ASCENDING_ORDER);
        return true;
    }

    @Override
    public String toString() {
        return "{" + "奖牌竞赛:" + "id[" + activityId + "] st[" + GameUtils.formatDateTime(startTime) + "] et["
                + GameUtils.formatDateTime(endTime) + "] mr" + medalRanks + " rr" + rankRewards + "}";
    }


    /**
     * Awards points by the stored entry count for this level type: 100 for 1, 70 for 2, 50 for 3,
     * and 30 otherwise, including 0. Difficult levels multiply the result. It returns the count
     * used.
     */
    public int onLevelPass(LevelData level) {

        String levelKey = level.getLevelTypeKey();
        int count = getLevelEntry().getValue(levelKey);
        Logger.logTrace("活动配置 奖牌竞赛", "通关关卡:" + levelKey + " 进入次数:" + count);

        int points = 30;
        if (count == 1) {
            points = 100;
            // Only a pass at entry count 1 adds to passCount, by multiplier for a difficult level
            // and by 1 otherwise.
            passCount.increment(level.isDifficult() ? MedalConfigManager.multiplier : 1);


        } else if (count == 2) {
            points = 70;

        } else if (count == 3) {
            points = 50;
        }

        if (level.isDifficult()) {
            // With multiplier 4, a difficult level passed at count 1 gives 400 points and raises
            // passCount by 4.
            points = points * MedalConfigManager.multiplier;
        }


        point.increment(points);
        return count;
    }

    public IntCounterPref getPassCount() {
        return passCount;
    }

    public BoolPref getMedalKeyRecord() {
        return medalKey;
    }

    public SingleBoolPref getRankKeyRecord() {
        return rankKey;
    }

    public SingleBoolPref getEndHintRecord() {
        return endHint;
    }

    public SingleBoolPref getRankHintRecord() {
        return rankHint;
    }
}
