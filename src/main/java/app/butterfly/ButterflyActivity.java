/*
 * Holds the state of a timed butterfly-rescue event: an activity id and duration parsed from
 * config, a sorted reward list, and preference entries in the alcm store. Those entries are keyed
 * by "SDBUTTERFLY" plus the id. The life counter read by getLevel is capped at 5. After
 * consumeLevel spends a life, getCountdownText adds one back for every INTERVAL_MILLIS elapsed
 * since a stored start time. initStorage must run after parseBaseConfig has set activityId and
 * before any preference-backed getter is used.
 */
package app.butterfly;

import app.activity6.ActiveConfigManager;
import app.activity6.ArchiveUtils;
import com.badlogic.gdx.utils.Array;
import app.ui3.UiBuilder;
import app.game.DebugLog;
import app.game.GameUtils;
import app.game.TextUtils2;
import app.tormero.GameLog;
import debug.Logger;
import com.badlogic.gdx.Preferences;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;
import app.scene.MapScene;
import app.text.UiText;
import app.time.ServerTime;

import reward2.Reward;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ButterflyActivity {
	private SingleBoolPref claimedFlag;

	private IntCounterPref currentLevel;
	private SingleBoolPref startHint;

	private IntCounterPref[] levelStars;

	private final Array<Reward> rewardList = new Array<>();
	public static final long INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(10);
	private int activityId;
	private float durationHours;
	private IntCounterPref lifeValue;
	private LongSinglePref lifeRealtime;
	private LongSinglePref activeEndTime;

	/**
	 * Reads the integer before the first ';'. For example "12;abc" gives 12, while ";5", text with
	 * no ';' or a non-numeric prefix all give 0.
	 */
	public static int parseLevel(String str) {
        int idx = str.indexOf(';');
        if (idx < 1) {
            return 0;
        } else {
            return TextUtils2.parseIntOr(str.substring(0, idx), 0);
        }
    }

	/**
	 * initStorage runs first if needed, so the key names, derived from activityId, are known.
	 * Every key is then removed from both the alcm and level-data stores, and any exception is
	 * logged instead of thrown.
	 */
	public void clearCache() {
		try {

			if (currentLevel == null) {
				initStorage();
			}
			Array<String> keys = new Array<>();
			keys.add(currentLevel.key);
			keys.add(lifeValue.key);
			keys.add(lifeRealtime.key);
			keys.add(activeEndTime.key);
			keys.add(claimedFlag.key);
			keys.add(startHint.key);
			for (int i = 0; i < levelStars.length; i++) {
				keys.add(levelStars[i].key);
			}
			ArchiveUtils.removeKeys(ActiveConfigManager.alcmStore(), keys);
			ArchiveUtils.removeKeys(ActiveConfigManager.levelDataStore(), keys);
		} catch (Exception e) {
			e.printStackTrace();
			GameLog.send("ClearException|ObdeVo|" + e.getMessage());
		}
	}

	public void resetLevels() {
		if (currentLevel != null) {
			currentLevel.setValue(0);
		}
		if (levelStars.length > 0) {
			for (int i = 0; i < levelStars.length; i++) {
				levelStars[i].setValue(0);
			}
		}
	}

	/**
	 * The end time is set the first time server time is synced: now plus durationHours × 3,600,000
	 * ms, so 48 hours adds 172,800,000. Until then this returns 0 and tries again on the next
	 * call.
	 */
	public long getEndTime() {
		if (durationHours <= 0) {
			return 0;
		}
		long endTime = activeEndTime.getValue();
		if (endTime == 0) {
			if (ServerTime.isSynced()) {
				activeEndTime.setValue(ServerTime.now() + (long) (durationHours * 3_600_000F));
				return activeEndTime.getValue();
			}
		}
		return endTime;
	}

	public int getActivityId() {
		return activityId;
	}

	public Reward getFirstReward() {
		return rewardList.size > 0 ? rewardList.get(0) : null;
	}

	public int getLevelValue() {
		return currentLevel.getValue();
	}

	public IntCounterPref getLevelCounter() {
		return currentLevel;
	}

	/**
	 * level is 1-based, so getLevelStars(1) reads the first of the three slots.
	 */
	public int getLevelStars(int level) {
		if (level < 1 || level > levelStars.length) {
			DebugLog.log("等级超出范围");
			return 0;
		}
		return levelStars[level - 1].getValue();
	}

	/**
	 * The value goes into the slot indexed by the current level value, with negatives treated as
	 * 0, so getLevelStars(currentLevel + 1) reads it back.
	 */
	public void setLevelStars(int starCount) {
		int level = getLevelValue();
		int index = Math.max(level, 0);
		levelStars[index].setValue(starCount);
	}

	public int getLevel() {
		// A missing value counts as full (5), and anything above 5 is clamped.
		int level = lifeValue.getValueOrDefault(5);
		if (level >= 5) {
			return 5;
		}
		return level;
	}

	public String getCountdownText() {
		if (isMaxLevel()) {
			return UiText.max;
		}

		// Elapsed time is measured from the stored start of the current interval. A negative value
		// means the stored start lies ahead of server time, so the start is reset to 0.
		long life = lifeRealtime.getValue();
		long timePassed = ServerTime.now() - life;
		if (timePassed < 0) {
			lifeRealtime.setValue(0);
		}
		// Each full interval advances the start by exactly 10 minutes and adds one life, then
		// recurses. With 3 lives and 25 minutes elapsed, the first pass reaches 4 lives with 15
		// minutes left over, and the second reaches 5 and returns the max text.
		if (timePassed >= INTERVAL_MILLIS) {
			lifeRealtime.setValue(life + INTERVAL_MILLIS);
			addLevels(1);
			return getCountdownText();
		}
		// For example, 4 min 30 s elapsed leaves 330 seconds to format.
		int seconds = (int) ((INTERVAL_MILLIS - timePassed) / 1_000);
		return GameUtils.formatMinutesSeconds(seconds);
	}

	public SingleBoolPref getClaimedFlag() {
		return claimedFlag;
	}

	public SingleBoolPref getStartHint() {
		return startHint;
	}

	/**
	 * The && short-circuit means rewards are parsed only when the base config is valid.
	 * parseRewardConfig needs the activityId set by parseBaseConfig.
	 */
	public boolean parseConfigs(String baseConfig, String rewardConfig) {
		return parseBaseConfig(baseConfig) && parseRewardConfig(rewardConfig);
	}

	public boolean isMaxLevel() {
		return getLevel() == 5;
	}

	public Boolean isActiveAfter(long time) {
		return getEndTime() > time;
	}

	public void addLevels(int amount) {
		int level = getLevel() + amount;
		// On reaching the cap, the interval start is cleared so no regeneration is counted while
		// full.
		if (level >= 5) {
			lifeRealtime.setValue(0);
			level = 5;
		}
		lifeValue.setValue(level);
	}

	/**
	 * Spends one life after resetting level progress and stars. A stored value of 0 or less is
	 * logged and treated as 1, so the count never drops below 0. The regeneration timer starts
	 * only if none is running, so an interval already in progress keeps its start.
	 */
	public void consumeLevel() {
		disableFlag();
		resetLevels();
		int level = getLevel();
		if (level <= 0) {
			DebugLog.log("数据出现错误err!!!");
			level = 1;
		}
		lifeValue.setValue(level - 1);
		if (lifeRealtime.getValue() == 0) {
			lifeRealtime.setValue(ServerTime.now());
		}
	}

	public void initStorage() {
		Preferences alcm = ActiveConfigManager.alcmStore();
		// Every key depends on activityId; for example id 7 gives "SDBUTTERFLY7Life" and star keys
		// "SDBUTTERFLY7LevelStar1" through "LevelStar3".
		String lifeKey = "SDBUTTERFLY" + activityId;
		lifeValue = new IntCounterPref(lifeKey + "Life", alcm);
		lifeRealtime = new LongSinglePref(lifeKey + "LifeRT", alcm);
		currentLevel = new IntCounterPref(lifeKey + "CurrLv", alcm);
		claimedFlag = new SingleBoolPref(lifeKey + "claimed", alcm);
		startHint = new SingleBoolPref(lifeKey + "StartHint", alcm);
		activeEndTime = new LongSinglePref(lifeKey + "activeET", alcm);
		levelStars = new IntCounterPref[3];
		for (int i = 0; i < levelStars.length; i++) {
			levelStars[i] = new IntCounterPref(lifeKey + "LevelStar" + (i + 1), alcm);
		}
	}

	public void disableFlag() {
		MapScene.introPending = false;
	}

	/**
	 * Expects "id;hours" with optional extra fields, for example "7;48". It fails when there are
	 * fewer than two fields, when the id is below 1, or when hours are below 1, which includes
	 * unparsable text since that defaults to 0.
	 */
	public boolean parseBaseConfig(String config) {
		String[] values = config.split(";");
		if (values.length < 2) {
			Logger.logWarn("活动配置 解救蝴蝶", "配置解析出错,参数少于3:" + config);
			return false;
		}

		activityId = TextUtils2.parseIntOr(values[0], 0);
		if (activityId < 1) {
			Logger.logWarn("活动配置 解救蝴蝶", "配置解析出错,id小于1:" + config);
			return false;
		}

		durationHours = TextUtils2.parseFloatOr(values[1], 0);
		if (durationHours < 1) {
			Logger.logWarn("活动配置 解救蝴蝶", "配置时间配置错误:" + config);
			return false;
		}

		return true;
	}

	public boolean parseRewardConfig(String config) {
		if (GameUtils.isBlank(config)) {
			Logger.logWarn("活动配置 解救蝴蝶", "奖牌奖励配置字段为空字段");
			return false;
		}
		Map<String, Reward> rewardMap = UiBuilder.parseRewards(config);
		if (rewardMap.isEmpty()) {
			Logger.logWarn("活动配置 解救蝴蝶", "奖牌奖励配置为空:" + config);
			return false;
		}
		// Clearing first means a repeated parse replaces the list instead of appending to it. Each
		// reward is tagged with the activity id and event names built from its coin amount before
		// the list is sorted.
		rewardList.clear();
		for (Reward reward : rewardMap.values()) {
			reward.sink.value = activityId;
			reward.sink.setEventWithParam("ActButterFly", "Pass_" + reward.coins);
			reward.sink.setPos("ButterFlyActiveReward", "ButterFlyReward|" + reward.coins);
			rewardList.add(reward);
		}
		rewardList.sort(ActiveConfigManager.ASCENDING_ORDER);
		if (rewardList.isEmpty()) {
			Logger.logWarn("活动配置 解救蝴蝶", "奖牌奖励配置为空:" + config);
			return false;
		}
		return true;
	}
}
