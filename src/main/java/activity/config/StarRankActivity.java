/*
 * Represents one star-ranking activity: its id, time window and rank rewards parsed from config
 * strings, plus persisted preferences such as hint flags, the star count and rank caches, all
 * keyed by the activity id. loadConfig must run first so the id is known; initKeys then builds the
 * preferences, which most getters and checks read. clearAll removes every one of those keys from
 * the shared store.
 */
package activity.config;

import app.activity6.ActiveConfigManager;
import app.activity6.ArchiveUtils;
import app.game.GameUtils;
import app.game.TextUtils2;
import app.tormero.GameLog;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;
import app.time.ServerTime;
import debug.Logger;
import reward2.Reward;
import com.badlogic.gdx.Preferences;
import app.ui3.UiBuilder;

import java.util.Map;
import com.badlogic.gdx.utils.Array;

public class StarRankActivity {

	/**
	 * Reads only the text before the first ';', so "12;100;200" gives 12. Returns 0 when ';' is
	 * missing or is the first character, or when the id is not numeric.
	 */
	public static int parseActivityId(String cfg) {
		int s = cfg.indexOf(';');
		if (s < 1)
			return 0;
		return TextUtils2.parseIntOr(cfg.substring(0, s), 0);
	}
	
	private int activityId;
	private long startTime;
	private long endTime;
	private Array<Reward> rankRewards;
	private SingleBoolPref startHint;
	private SingleBoolPref rankHint;
	private SingleBoolPref endHint;
	private SingleBoolPref rankKey;
	private IntCounterPref rankLevelRecord;
	private LongSinglePref rankTicketTime; //RKTT
	private LongSinglePref autoOpenTime;
	private IntCounterPref starCount;
	private SingleBoolPref sendMailKey;
	private IntCounterPref hintedStarCount;
	private IntCounterPref starRankCache;

	public IntCounterPref getStarCount() {
		return this.starCount;
	}

	/**
	 * Builds the preferences first if needed so that their keys exist. Any exception is printed
	 * and reported through GameLog rather than thrown.
	 */
	public void clearAll() { //删除所有keys
		try {
			if (startHint == null)
				initKeys();

			Array<String> itemList = new Array<>();

			// 每个活动活动拥有的key
			itemList.add(starCount.key);
			itemList.add(rankKey.key);
			itemList.add(endHint.key);
			itemList.add(rankHint.key);
			itemList.add(sendMailKey.key);
			itemList.add(startHint.key);
			itemList.add(starRankCache.key);
			itemList.add(rankLevelRecord.key);
			itemList.add(rankTicketTime.key);
			itemList.add(autoOpenTime.key);
			itemList.add(hintedStarCount.key);

			ArchiveUtils.removeKeys(endHint.store, itemList);

		} catch (Exception e) {
			e.printStackTrace();
			GameLog.send("ClearException|StarRank|" + e.getMessage());
		}
	}
		
	public long getEndTime() {
		return this.endTime;
	}
	
	public int getId() {
		return this.activityId;
	}
	
	public long getStartTime() {
		return this.startTime;
	}
	
	public int getRankLevelCount() {
		return this.rankLevelRecord.getValue();
	}
	
	/**
	 * Scans in ascending order and returns the first reward whose coins..lives range holds rank,
	 * bounds included; coins 4 and lives 10 match ranks 4 to 10. Returns null if no range covers
	 * rank.
	 */
	public Reward findRankConfig(int rank) {
		for (int i = 0; i < this.rankRewards.size; i++) {
			Reward rc = this.rankRewards.get(i);
			if (rc.coins <= rank && rc.lives >= rank)
				return rc;
		}
		return null;
	}
	
	public Array<Reward> getRankRewards() {
		return this.rankRewards;
	}
	
	public int getStarTotal() {
		return starCount.getValue();
	}
	
	/**
	 * Stores the current server time only on the first call, since a stored 0 means unset. The
	 * result is true when endTime is at least 7200000 past that first time: endTime 10000000 with
	 * 2000000 recorded gives 8000000, so true.
	 */
	public Boolean checkAutoOpen() {
		long nt = ServerTime.now();

		if (this.autoOpenTime.getValue() == 0L)
			this.autoOpenTime.setValue(nt);

		return this.getEndTime() - this.autoOpenTime.getValue() >= 7200000L;
	}
	
	/**
	 * True only once endTime is strictly before nt, at least one star has been earned and the end
	 * hint is still unset.
	 */
	public boolean isClaimable(long nt) {
		return ((!this.endHint.getFlag()) && this.starCount.getValue() > 0 && this.endTime < nt);
	}

	public boolean isStartHinted() {
		return this.startHint.getFlag();
	}

	/* 在活动期内 */
	public boolean isActiveAt(long nt) {
		return startTime <= nt && endTime > nt;
	}

	/**
	 * Every key starts with "SDSTARRK" plus activityId, so this must follow parseTimeRange. Id 7
	 * gives the star key "SDSTARRK7STARC", which keeps each activity's progress apart in one
	 * store.
	 */
	public void initKeys() { //初始化各种Pref
		Preferences store = ActiveConfigManager.alcmStore();
		String keyPfx = "SDSTARRK" + this.activityId;
		
		this.startHint = new SingleBoolPref(keyPfx + "StartHint", store); //开始HINT
		this.rankHint = new SingleBoolPref(keyPfx + "RankHint", store);
		this.endHint = new SingleBoolPref(keyPfx + "EndHint", store);

		this.rankKey = new SingleBoolPref(keyPfx + "RANK", store);
		this.rankLevelRecord = new IntCounterPref(keyPfx + "RKLT", store);
		this.rankTicketTime = new LongSinglePref(keyPfx + "RKTT", store);
		this.autoOpenTime = new LongSinglePref(keyPfx + "AOT", store);
		this.starCount = new IntCounterPref(keyPfx + "STARC", store); //星星总数
		this.sendMailKey = new SingleBoolPref(keyPfx + "SENDMAIL", store);
		this.starRankCache = new IntCounterPref(keyPfx + "SRCacheR", store);
		this.hintedStarCount = new IntCounterPref(keyPfx + "HINTEDSTARCOUNT", store);
	}
	
	/**
	 * Stops at the first failure. Times are parsed first because parseRankRewards stamps each
	 * reward with the activityId parsed there.
	 */
	public boolean loadConfig(String tdef, String rdef) {
		return parseTimeRange(tdef) && parseRankRewards(rdef);
	}
	
	/**
	 * Expects "id;start;end" and ignores extra fields, e.g. "7;1000;5000". Fields are assigned
	 * before they are checked, so a rejected config still overwrites them. An unparsable end time
	 * becomes 0 and fails.
	 */
	public boolean parseTimeRange(String cfg) {
		String[] array = cfg.split(";");
		if (array.length < 3) {
			Logger.logWarn("活动配置 星星排行", "配置解析出错,参数少于3:" + cfg);
			return false;
		}
		this.activityId = TextUtils2.parseIntOr(array[0], 0);
		if (this.activityId < 1) {
			Logger.logWarn("活动配置 星星排行", "配置解析出错,id小于1:" + cfg);
			return false;
		}
		this.startTime = TextUtils2.parseLongOr(array[1], 0L);
		this.endTime = TextUtils2.parseLongOr(array[2], 0L);
		if (this.endTime < startTime || this.endTime < 1L) {
			Logger.logWarn("活动配置 星星排行", "配置时间配置错误:" + cfg);
			return false;
		}
		return true;
	}
	
	public boolean parseRankRewards(String cfg) {
		if (GameUtils.isBlank(cfg)) {
			Logger.logWarn("活动配置 星星排行", "排行奖励配置为空:" + cfg);
			return false;
		}
		
		Map<String, Reward> rrm = UiBuilder.parseRewards(cfg);
		this.rankRewards = new Array<>();
		for (Reward rc : rrm.values()) {
			// Tags each reward with the activity id and an event named from its lower rank bound,
			// e.g. "Rank_1".
			rc.sink.value = this.activityId;
			rc.sink.setEventWithParam("ActStarRank", "Rank_" + rc.coins);
			this.rankRewards.add(rc);
		}
		
		if (this.rankRewards.isEmpty()) {
			Logger.logWarn("活动配置 星星排行", "排行奖励配置为空:" + cfg);
			return false;
		}
		
		this.rankRewards.sort(ActiveConfigManager.ASCENDING_ORDER);
		
		return true;
	}
	
	public void addStars(int star) {
		starCount.increment(star);
	}
	
	@Override
	public String toString() {
		return "{星星排行:id[" + this.activityId + "] st[" + GameUtils.formatDateTime(this.startTime) + "] et["
				+ GameUtils.formatDateTime(this.endTime) + "] rr" + this.rankRewards + "}";
	}
	
	public SingleBoolPref getRankKey() {
		return rankKey;
	}

	public SingleBoolPref getEndHint() {
		return endHint;
	}
	
	public SingleBoolPref getRankHint() {
		return rankHint;
	}
	
	public SingleBoolPref getStartHint() {
		return startHint;
	}
	
	public IntCounterPref getHintedStarCount() {
		return hintedStarCount;
	}
	
	public IntCounterPref getStarRankCache() {
		return starRankCache;
	}
	
	public IntCounterPref getRankLevelRecord() {
		return rankLevelRecord;
	}
	
	public LongSinglePref getRankTicketTime() {
		return rankTicketTime;
	}
	
	
	

	
}
