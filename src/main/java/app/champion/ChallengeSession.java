/*
 * Keeps one challenge event's state in a Preferences store, with each value under a key made of a
 * fixed prefix plus the event id, so several events can be stored side by side and clearStores can
 * wipe one of them. The first constructor writes the name, times and two reward config strings
 * from ChallengeData and then loads them. The second only rebinds to values stored earlier. load
 * caches the start and end times in fields and parses the rank reward string into rankedChampions,
 * and that step also parses the other config string into champions. Scores, attempts, rank and
 * flags are read and written through the pref wrapper objects on each call.
 */
package app.champion;

import app.game.GameUtils;

import com.badlogic.gdx.utils.Array;

import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;

import com.badlogic.gdx.append.challenge.ChallengeData;

import com.badlogic.gdx.Preferences;

import app.report.ReportEvent;
import reward2.Reward;

import app.time.ServerTime;
import app.ui3.UiBuilder;
import debug.Logger;
import app.activity6.ActiveConfigManager;

import java.util.Map;

/**
 * {@code ChallengeSession} 封装单次挑战活动的运行状态和配置信息。
 * <p>
 * 它通过存储中按活动 id 拼接的 key 保存活动期间累积的数据，如得分、排名等。
 * </p>
 */
public class ChallengeSession {

	public static String heroKey(int id) {
		return "_CRHEH" + id;
	}

	public static String lprKey(int id) {
		return "_CRLPR" + id;
	}

	/**
	 * The rule number comes before the id with no separator, so rule 2 of event 15 gives
	 * "_PRS215".
	 */
	public static String prSlotKey(int id, int rule) {
		return "_PRS" + rule + id;
	}

	public static String rankUnitKey(int id) {
		return "_CRRUT" + id;
	}

	public static String mccKey(int id) {
		return "_CRMCC" + id;
	}

	public static String soeKey(int id) {
		return "_Soe" + id;
	}

	public static String scoreKey(int id) {
		return "_SC" + id;
	}

	/**
	 * 根据指定的活动清空存储的key的数据。
	 */
    public static void clearStores(int id, Preferences preferences) {
		// Removes every key that initStores binds, including the six slot keys, so a later session
		// for the same id starts from defaults.
		preferences.remove(mainNameKey(id));
		preferences.remove(championKey(id));
		preferences.remove(endTimeKey(id));
		preferences.remove(nameListKey(id));
		preferences.remove(rankKey(id));
		preferences.remove(redEnvelopeKey(id));
		preferences.remove(rankStateKey(id));
		preferences.remove(prRewardKey(id));
		preferences.remove(startTimeKey(id));
		preferences.remove(playerListKey(id));
		preferences.remove(scoreKey(id));
		preferences.remove(soeKey(id));
		preferences.remove(rankUnitKey(id));
		preferences.remove(mccKey(id));
		preferences.remove(heroKey(id));
		preferences.remove(lprKey(id));
		preferences.remove(lastHonorKey(id));
		// Rules are numbered 1 to 6, matching slotFlags indices 0 to 5.
		for (int i = 0; i < 6; i++) {
			preferences.remove(prSlotKey(id, i + 1));
		}
		preferences.remove(lastHonorKey(id));
		// Flush makes the removals persist in storage rather than only in the in-memory map.
		preferences.flush();
	}

	// 前缀：客户端活动开始时间
	public static String startTimeKey(int id) {
		return "_CST" + id;
	}
	
	// 前缀：客户端活动结束时间
	public static String endTimeKey(int id) {
		return "_CET" + id;
	}
	
	// 前缀：活动名称
	public static String mainNameKey(int id) {
		return "_CMN"+id;
	}
	
	// 前缀：客户端活动分数
	public static String championKey(int id) {
		return "_CC"+id;
	}
	
	// 前缀：参与次数
	public static String nameListKey(int id) {
		return "_CLN"+id;
	}
	
	// 前缀：客户端活动排名
	public static String rankKey(int id) {
		return "_CRK"+id;
	}
	
	// 前缀：奖励总领取状态
	public static String redEnvelopeKey(int id) {
		return "_CRED"+id;
	}
	
	// 前缀：排名奖励配置
	public static String rankStateKey(int id) {
		return "_CRS"+id;
	}
	
	// 前缀：分奖奖励配置
	public static String prRewardKey(int id) {
		return "_CRPRS"+id;
	}
	
	// 前缀：通知状态
	public static String playerListKey(int id) {
		return "_CPLL"+id;
	}

	public static String lastHonorKey(int id) {
		return "_LHCMC" + id;
	}

	/**
	 * Config string for the "Pro_" rewards, which applyRewards parses into champions.
	 */
	StringPref prRewardData;

	/**
	 * Rebuilt by applyRewards and sorted ascending; getRankedChampions hands it out.
	 */
	private final Array<Reward> champions = new Array<Reward>();
	
	int challengeId;
	StringPref nameStore;
	LongSinglePref startTimeStore;
	LongSinglePref endTimeStore;
	/**
	 * Weighted points; recordScore adds score times scoreWeight here.
	 */
	IntCounterPref score;
	IntCounterPref rankScore;
	IntCounterPref bonusScore;
	/**
	 * Stored as plays plus one; updateRank explains how it moves.
	 */
	IntCounterPref attempts;
	SingleBoolPref rewardClaimed;
	IntCounterPref rank;

	/**
	 * Timestamp of the newest rank report accepted by updateLastReward.
	 */
	LongSinglePref lastRewardTime;
	
	SingleBoolPref notified;
	StringPref honorData;
    /**
     * Rank tiers parsed from honorData, in the order findChampion scans them.
     */
    Array<Reward> rankedChampions = new Array<Reward>();
	
	/* 时间 */
	long startTime;
	long endTime;
	SingleBoolPref church;
	IntCounterPref hallOfFame;

	public IntCounterPref getRewardCountA() {
		return hallOfFame;
	}

	public IntCounterPref getRewardCountB() {
		return father;
	}

	IntCounterPref father;

	/**
	 * Not persisted, so it is 1 again in every new instance until setScoreWeight is called.
	 */
	int scoreWeight = 1;

	SingleBoolPref acolyte;
	// 6 个分段标记，key 中的序号从 1 开始
	SingleBoolPref[] slotFlags;

	/**
	 * 保存指定id活动的配置信息。
	 */
	public ChallengeSession(ChallengeData data, Preferences store) {
		// initStores must run first because applyData and load go through the prefs, and applyData
		// must run before load so the cached times match the new data.
		this.initStores(data.getId(), store);
		this.applyData(data);
		this.load();
	}
	
	/**
	 * 从存储中再次加载本次活动信息。
	 */
	public ChallengeSession(int id, Preferences store){
		// Nothing is written here; with no stored times both become 0, so isEnded is true for any
		// non-negative server time.
		this.initStores(id,store);
		this.load();
	}

	private void initStores(int id, Preferences preferences) {
		this.challengeId = id;
		nameStore = new StringPref(mainNameKey(id), preferences);
		startTimeStore = new LongSinglePref(startTimeKey(id), preferences);
		endTimeStore = new LongSinglePref(endTimeKey(id), preferences);
		score = new IntCounterPref(championKey(id), preferences);
		attempts = new IntCounterPref(nameListKey(id), preferences);
		rank = new IntCounterPref(rankKey(id), preferences);
		rewardClaimed = new SingleBoolPref(redEnvelopeKey(id), preferences);
		this.notified = new SingleBoolPref(playerListKey(id), preferences);
		this.honorData = new StringPref(rankStateKey(id), preferences);
		this.prRewardData = new StringPref(prRewardKey(id), preferences);
		this.lastRewardTime = new LongSinglePref(rankUnitKey(id),preferences);

		this.acolyte = new SingleBoolPref(heroKey(id), preferences);
		this.church = new SingleBoolPref(mccKey(id), preferences);
		this.hallOfFame = new IntCounterPref(lprKey(id), preferences);
		this.rankScore = new IntCounterPref(scoreKey(id), preferences);
		this.bonusScore = new IntCounterPref(soeKey(id), preferences);
		this.father = new IntCounterPref(lastHonorKey(id), preferences);

		this.slotFlags = new SingleBoolPref[6];
		for (int i = 0; i < this.slotFlags.length; i++) {
			final int ruleId = i + 1;
			this.slotFlags[i] = new SingleBoolPref(prSlotKey(id, ruleId), preferences);
		}
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * 彩金状态
	 */
	public boolean isRewardClaimed() {
		return this.rewardClaimed.getFlag();
	}

	public boolean isEnded() {
		// The end is inclusive: the session counts as ended at the exact end time.
		return this.endTime <= ServerTime.now();
	}

	public boolean isChampionFlag() {
		return this.acolyte.getFlag();
	}

	public boolean isNotified() {
		// Falls back to true, so a session with no stored value counts as already notified.
		return this.notified.getFlagOrDefault(true);
	}

	public void setScore(int newScore) {
		this.score.setValue(newScore);
	}

	public void setRewardClaimed(boolean rce) {
		this.rewardClaimed.setFlag(rce);
	}

	public void setNotified(boolean v) {
		this.notified.setFlag(v);
	}

	public void updateLastReward(int newRank, long principal) {
		// A zero timestamp is ignored. Otherwise an equal or newer timestamp replaces both
		// timestamp and rank, while an older one is dropped: with 500 stored, 400 is ignored and
		// 600 sets the rank.
		if (principal == 0) {
			return;
		}
		if (principal >= this.lastRewardTime.getValue()) {
			this.lastRewardTime.setValue(principal);
			this.rank.setValue(newRank);
		}
	}

	/**
	 * Only writes to storage; startTime and endTime stay stale until load runs again.
	 */
	public void applyData(ChallengeData data) {
		this.nameStore.setValue(data.getName());
		this.startTimeStore.setValue(data.getStartTime());
		this.endTimeStore.setValue(data.getEndTime());
		this.honorData.setValue(data.getHonorData());
		this.prRewardData.setValue(data.getPRRewardData());
	}

	/**
	 * 从存储中装入活动时间和奖励配置。
	 */
	public void load() {
		this.startTime = this.startTimeStore.getValueOrDefault(0L);
		this.endTime = this.endTimeStore.getValueOrDefault(0L);
		// When no honor data is stored, an empty string is parsed.
		this.loadRankings(honorData.getValueOrDefault(""));
	}

	private void loadRankings(String rankData) {
		this.rankedChampions.clear();
		// 对原始数据解析排名信息
		for(Reward reward:UiBuilder.parseRewards(rankData).values()){
		    if(reward != null){
	            final ReportEvent sink = reward.sink;
	            sink.value = this.challengeId;
	            sink.setEventWithParam("Champion", "Rank_" + reward.coins);
		        this.rankedChampions.add(reward);
		    }
		}
		// Sorting here lets findChampion return the first matching tier.
		this.rankedChampions.sort(ActiveConfigManager.ASCENDING_ORDER);
		// Reparsing the per-score rewards here means every load refreshes both lists.
		this.applyRewards(this.getRewardConfig());
	}

	// 分奖奖励
	private Boolean applyRewards(String field) {
		// A blank or unparsable field returns false before champions is cleared, so the previous
		// list stays.
		if (GameUtils.isBlank(field)) {
			Logger.logTrace("冠军赛","奖励配置字段为空字段");
			return false;
		}
		Map<String, Reward> rewards = UiBuilder.parseRewards(field);
		if (rewards.isEmpty()) {
			Logger.logTrace("冠军赛","奖励配置为空:" + field);
			return false;
		}
		this.champions.clear();
		for (Reward reward : rewards.values()) {
			final ReportEvent sink = reward.sink;
			sink.value = this.challengeId;
			sink.setEventWithParam("Champion", "Pro_" + reward.coins);
			reward.sink.setPos("ChampionProReward", "Champion|"+reward.coins);
			this.champions.add(reward);
		}
		this.champions.sort(ActiveConfigManager.ASCENDING_ORDER);
		if(this.champions.isEmpty()){
			Logger.logTrace("冠军赛", "奖励配置为空:" + field);
			return false;
		}
		return true;
	}

	public void addScore(int value) {
		score.increment(value);
	}
	
	public void updateRank(int rankScore, int bonusScore) {
		// Below 2 the count jumps straight to 2, and after that it goes up by 1. With
		// getAttemptCount defaulting to 1, plays read 0, then 1 after the first call, then 2 after
		// the second.
		if(this.attempts.getValue() < 2){
			this.attempts.setValue(2);
		}else{
			this.attempts.increment(1);
		}
		this.rankScore.increment(rankScore);
		this.bonusScore.increment(bonusScore);
	}

	public void markSlot(int slot) {
		// slot is the 0-based index; anything outside 0 to 5 throws
		// ArrayIndexOutOfBoundsException.
		this.slotFlags[slot].setFlag(true);
	}

	public int getScore() {
		return this.score.getValue();
	}

	public int getAttemptCount() {
		return this.attempts.getValueOrDefault(1);
	}

	/**
	 * Plays recorded so far: the attempt count less the first, so 0 before any play.
	 */
	public int getPlayCount() {
		return getAttemptCount() - 1;
	}

	public void setChampionFlag(boolean v) {
		this.acolyte.setFlag(v);
	}

	public boolean isRankShown() {
		return this.church.getFlag();
	}

	/**
	 * Weight the next recordScore multiplies the score by (difficult levels count more).
	 */
	public void setScoreWeight(int weight) {
		this.scoreWeight = weight;
	}

	/**
	 * Adds the weighted score to the points and counts the play in the rank stores.
	 */
	public void recordScore(int score, int level) {
		// With weight 3 and score 50, points go up by 150, rankScore by an unweighted 50 and
		// bonusScore by level.
		addScore(score * this.scoreWeight);
		updateRank(score, level);
	}
	/**
	 * Returns the server time where the challenge is end.
	 */
	public long getEndTime() {
		return endTime;
	}

	public int getChallengeId() {
		return challengeId;
	}

	public String getName() {
		return nameStore.getValue();
	}

	public Array<Reward> getRankedChampions() {
		// Returns null rather than an empty array, so callers must check for null.
		if (this.champions.size <= 0) {
			return null;
		} else {
			return this.champions;
		}
	}

	/**
	 * @return returns the reward configuration field.
	 */
	public String getRewardConfig() {
		return this.prRewardData.getValueOrDefault("");
	}

	public boolean isSlotMarked(int slot) {
		return this.slotFlags[slot].getFlag();
	}
	
	/**
	 * 函数为该活动获取给定的排名奖励等级。
	 */
	public Reward findChampion(int rank) {
		if (this.rankedChampions == null || this.rankedChampions.isEmpty()) {
			return null;
		}
		for (int i = 0; i < this.rankedChampions.size; i++) {
			Reward reward = this.rankedChampions.get(i);
			// coins and lives are the low and high bounds of a tier. With tiers 1..1 and 2..5,
			// rank 3 gets the second tier, and a rank past every tier gets null.
			if ((reward.coins <= rank) && (reward.lives >= rank)) {
				return reward;
			}
		}
		return null;
	}

	public int getRank() {
		// -1 means no rank has been stored.
		return this.rank.getValueOrDefault(-1);
	}

}
