/*
 * Tracks a limited purchasable offer and a tiered daily gift, keeping all progress in persisted
 * preference values backed by one data store. A single instance is created lazily on the first
 * static call. Its constructor reads two text configs: one row for the offer, where the last valid
 * line wins, and a map of day-gift rows keyed by reward id. Static methods read and update the
 * counters. recordDayBuy and resetIfNewDay both end in refreshState, which decides whether the
 * current tier moves up or down by pointing currentBuyId at another row's id.
 */
package app.garsanex;

import app.game.GameUtils;
import app.game.TextUtils2;

import app.prefs.ActivityType;

import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;

import app.core.AssetCache;
import app.core.LevelManager;

import platform.Game;
import com.badlogic.gdx.Preferences;

import app.data3.DataFiles;

import com.badlogic.gdx.files.FileHandle;

import app.game.DebugLog;

import app.time.ServerTime;

import reward2.Reward;

import java.util.HashMap;
import java.util.Map;

public class GarsaNexManager {
	/**
	 * Keyed by each row's rewardId; currentBuyId picks the active row out of this map.
	 */
	Map<Integer, DayGiftRow> dayGiftConfigs = new HashMap<>();
	GarsaNexRow garsaNexConfig;

	public static boolean paused;
	Preferences dataStore;
	static GarsaNexManager instance;

	/**
	 * Number of offer purchases so far, compared with garsaNexConfig.sortOrder as the purchase
	 * cap.
	 */
	IntCounterPref garsaNexCounter;
	LongSinglePref garsaNexTime;

	LongSinglePref beginnerDayGiftTime;

	/**
	 * Per-day counters, zeroed by resetIfNewDay when the stored day differs from today.
	 */
	IntCounterPref dayBuyCount;
	IntCounterPref dayPopCount;
	LongSinglePref dayLastTime;

	SingleBoolPref needTodayGiftPop;
	/**
	 * Purchases since the last tier switch; switchGiftLevel sets it back to 0.
	 */
	IntCounterPref buyCount;
	/**
	 * Pending tier-change flags; refreshState applies the change only once the current time passes
	 * upgradeTime or downgradeTime.
	 */
	SingleBoolPref needUpgrade;
	SingleBoolPref needDowngrade;
	LongSinglePref lastBuyTime;
	IntCounterPref currentBuyId;

	LongSinglePref upgradeTime;

	LongSinglePref downgradeTime;

	LongSinglePref openGiftTime;
	LongSinglePref activeOpenTime;

	public GarsaNexManager() {
		// Every preference below shares this store, so their keys must stay distinct.
		dataStore = DataFiles.getRankData();
		garsaNexCounter = new IntCounterPref(".GarsaNex_MV@BGBI", dataStore);
		garsaNexTime = new LongSinglePref(".GarsaNex_MV@BGBT", dataStore);

		beginnerDayGiftTime = new LongSinglePref(".BeginnerDayGift_MV@BDGBT", dataStore);

		dayBuyCount = new IntCounterPref(".BeginnerDayGift_MV@DAYBUYCOUNT", dataStore);
		dayPopCount = new IntCounterPref(".BeginnerDayGift_MV@DAYPOPCOUNT", dataStore);

		dayLastTime = new LongSinglePref(".BeginnerDayGift_MV@BDLT", dataStore);
		needTodayGiftPop = new SingleBoolPref(".BeginnerDayGift_MV@ISNEEDTODAYGIFTPOP", dataStore);

		buyCount = new IntCounterPref(".BeginnerDayGift_MV@BUYCOUNT", dataStore);

		needUpgrade = new SingleBoolPref(".BeginnerDayGift_MV@ISNEEDUPGRADE", dataStore);

		needDowngrade = new SingleBoolPref(".BeginnerDayGift_MV@ISNEEDDOWNGRADE", dataStore);
		lastBuyTime = new LongSinglePref(".BeginnerDayGift_MV@LASTBUYTIME", dataStore);
		currentBuyId = new IntCounterPref(".BeginnerDayGift_MV@CURBUYID", dataStore);

		upgradeTime = new LongSinglePref(".BeginnerDayGift_MV@UPGRADETIME", dataStore);

		downgradeTime = new LongSinglePref(".BeginnerDayGift_MV@DOWNGRADETIME", dataStore);

		openGiftTime = new LongSinglePref(".BeginnerDayGift_MV@OPENGIFTTIME", dataStore);
		activeOpenTime = new LongSinglePref(".BeginnerDayGift_MV@ACTIVEOPENTIME", dataStore);

		loadGiftConfig();
		loadDayGiftConfig();
	}

	private void loadDayGiftConfig() {
		FileHandle file = AssetCache.getFileHandle("config/beginnerDayGift_config.txt");
		if (!file.exists()) {
			DebugLog.error("#beginnerDayGift_config_txt# _loadConfig faild! > file[" + file.path()
					+ "] not found!");
			return;
		}
		try {
			// Splitting on "\n" leaves any "\r" at line ends, and trim removes it before the blank
			// and comment checks.
			String[] lines = file.readString().split("\n");
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i].trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				DayGiftRow row = new DayGiftRow(line);
				// A repeated rewardId replaces the earlier row.
				dayGiftConfigs.put(row.rewardId, row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadGiftConfig() {
		FileHandle file = AssetCache.getFileHandle("config/garsaNex_config.txt");
		if (!file.exists()) {
			DebugLog.error("#garsaNex_config_txt# _loadConfig faild! > file[" + file.path()
					+ "] not found!");
			return;
		}
		try {
			String[] lines = file.readString().split("\n");
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i].trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				// Each valid line overwrites the field, so only the last one is kept.
				garsaNexConfig = new GarsaNexRow(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addDayPopCount() {
		getInstance().dayPopCount.increment(1);
	}

	public static void setPaused(boolean b) {
		paused = b;
	}

	public static void setNeedTodayGiftPop() {
		getInstance().needTodayGiftPop.setFlag(true);
	}

	public static boolean isDayGiftAvailable() {
		DayGiftRow currentDayGift = getCurrentConfig();
		return currentDayGift.dayIndex > getInstance().dayBuyCount.getValue();
	}

	/**
	 * Increments and flushes the counter even on the final purchase. With sortOrder 3 and a
	 * counter of 2, counts+1 is 3, so the finish time is stored and false is returned.
	 */
	public static boolean tryBuyGarsaNex() {
		int counts = getInstance().garsaNexCounter.getValue();
		getInstance().garsaNexCounter.increment(1).flush();
		if (counts + 1 >= getInstance().garsaNexConfig.sortOrder) {
			getInstance().garsaNexTime.setValue(GameUtils.currentTime());
			return false;
		}
		return true;
	}

	public static void recordDayBuy() {
		long time = GameUtils.currentTime();
		getInstance().dayBuyCount.increment(1);

		getInstance().buyCount.increment(1);
		getInstance().lastBuyTime.setValue(time);
		refreshState();
	}

	/**
	 * Flags a downgrade when more than bonus days pass with no buy. With bonus 3, that is
	 * lastBuyTime + 259,200,000 ms.
	 */
	private static void checkDowngrade() {
		long time = GameUtils.currentTime();
		if (time > getInstance().lastBuyTime.getValue()
				+ getCurrentConfig().bonus * 86400000L) {
			getInstance().needDowngrade.setFlag(true);
			getInstance().downgradeTime.setValue(GameUtils.startOfDay(time));
		}
	}

	/**
	 * Two independent rules: buys against minVip with level against maxVip, and buys against rate
	 * with level against count. Either one can flag the upgrade.
	 */
	private static void checkUpgrade(long time) {
		DayGiftRow row = getCurrentConfig();

		if (getInstance().buyCount.getValue() >= row.minVip
				&& getInstance().getPlayerLevel() >= row.maxVip) {
			getInstance().needUpgrade.setFlag(true);
			getInstance().upgradeTime.setValue(GameUtils.startOfDay(time));
		}

		// When rate and count are both 0, this rule is skipped, because otherwise any buy count
		// and level would pass it.
		if ((row.rate != 0 || row.count != 0)
				&& getInstance().buyCount.getValue() >= row.rate
				&& getInstance().getPlayerLevel() >= row.count) {
			getInstance().needUpgrade.setFlag(true);
			getInstance().upgradeTime.setValue(GameUtils.startOfDay(time));
		}
	}

	/**
	 * Upgrade takes precedence. The downgrade check only runs when neither flag is set, so a
	 * pending upgrade blocks any new downgrade from being flagged. After an upgrade switch both
	 * flags are cleared and lastBuyTime is now, so the following checkDowngrade does not fire.
	 */
	public static void refreshState() {
		long time = GameUtils.currentTime();

		// 检查升级（升级优先）
		if (!getInstance().needUpgrade.getFlag()) {
			checkUpgrade(time);
		} else {
			if (time > getInstance().upgradeTime.getValue()) {
				switchGiftLevel(true);
			}
		}

		if (!getInstance().needDowngrade.getFlag() && !getInstance().needUpgrade.getFlag()) {
			checkDowngrade();
			return;
		} else {
			// 检查降级
			if (getInstance().needDowngrade.getFlag()) {
				if (time > getInstance().downgradeTime.getValue()) {
					switchGiftLevel(false);
				}
			}
		}
	}

	public static void resetIfNewDay() {
		// Until ServerTime reports sync, nothing is reset and refreshState is not called.
		if (!ServerTime.isSynced()) {
			return;
		}
		// Only the first call on a new day resets the counters; later calls that day go straight
		// to refreshState.
		if (!GameUtils.isSameDay(getInstance().dayLastTime.getValue(), GameUtils.currentTime())) {
			getInstance().dayLastTime.setValue(GameUtils.currentTime());
			getInstance().openGiftTime.setValue(GameUtils.currentTime());
			getInstance().dayBuyCount.setValue(0);
			getInstance().dayPopCount.setValue(0);
			getInstance().needTodayGiftPop.setFlag(false);
		}
		refreshState();
	}

	public static boolean canPopDayGift() {
		// The current row's sortOrder serves as the daily limit on how many times the gift may
		// pop.
		return getInstance().dayPopCount.getValue() < getCurrentConfig().sortOrder;
	}

	/**
	 * A target id of 0 keeps the current row. Even then, buyCount is reset, both flags are cleared
	 * and lastBuyTime is restarted.
	 */
	private static void switchGiftLevel(boolean upgrade) {
		long time = GameUtils.currentTime();
		DayGiftRow currentConfig = getCurrentConfig();
		if (upgrade) {
			if (currentConfig.discount != 0) {
				getInstance().currentBuyId.setValue(currentConfig.discount);
			}
		} else {
			if (currentConfig.dayOffset != 0) {
				getInstance().currentBuyId.setValue(currentConfig.dayOffset);
			}
		}

		getInstance().buyCount.setValue(0);

		getInstance().needUpgrade.setFlag(false);
		getInstance().needDowngrade.setFlag(false);
		getInstance().lastBuyTime.setValue(time);
	}

	private int getPlayerLevel() {
		return Game.instance.getPlayerLevel();
	}

	public static Map<Integer, DayGiftRow> getDayGiftConfigs() {
		return getInstance().dayGiftConfigs;
	}

	public static String getTitle() {
		return getInstance().garsaNexConfig.image;
	}

	public static String getIconName() {
		return getInstance().garsaNexConfig.name;
	}

	public static String getDescription() {
		return getInstance().garsaNexConfig.title;
	}

	public static String getBannerName() {
		return getInstance().garsaNexConfig.desc;
	}

	public static Reward getReward() {
		return getInstance().garsaNexConfig.reward;
	}

	public static String getProductKey() {
		return getInstance().garsaNexConfig.extra;
	}

	// Current day gift row; 1002 is the default buy id
	public static DayGiftRow getCurrentConfig() {
		return getInstance().dayGiftConfigs.get(getInstance().currentBuyId.getValueOrDefault(1002));
	}

	/**
	 * Uses the last "_"-separated part of the product key, so "pack_3" gives 3, with 1 passed as
	 * the fallback value.
	 */
	public static int getProductIndex() {
		String[] keys = getInstance().garsaNexConfig.extra.split("_");
		return TextUtils2.parseIntOr(keys[keys.length - 1], 1);
	}

	public static int getDayBuyCount() {
		return getInstance().dayBuyCount.getValue();
	}

	public static boolean isNeedTodayGiftPop() {
		return getInstance().needTodayGiftPop.getFlag();
	}

	/**
	 * The first call builds the instance, which also loads both configs from disk.
	 */
	static GarsaNexManager getInstance() {
		if (instance == null) {
			instance = new GarsaNexManager();
		}
		return instance;
	}

	/**
	 * Forces construction up front, so config loading happens here rather than on the first query.
	 */
	public static void initialize() {
		getInstance();
	}

	public static boolean isAllBought() {
		return getInstance().garsaNexCounter.getValue() >= getInstance().garsaNexConfig.sortOrder;
	}

	public static boolean isGarsaNexAvailable() {
		if (!ActivityType.GarsaNex.getConfig().isAvailable())
			return false;
		return !isAllBought();
	}

	public static boolean isDayGiftShowing() {
		if (!ActivityType.GarsaNex.isUnlocked())
			return false;
		return isDayGiftAvailable();
	}

	public static boolean shouldShowGiftEntry() {
		ActivityType config = ActivityType.GarsaNex;
		if (!config.isUnlocked()) {
			return false;
		}
		if (!isAllBought()) {
			// Stamps the first time the entry is checked while the offer is unfinished.
			if (getInstance().activeOpenTime.getValueOrDefault(0l) == 0l) {
				getInstance().activeOpenTime.setValue(GameUtils.currentTime());
			}
			// The entry stays hidden on that first day when the activity's level is exactly one
			// below the unlocked level. For example, level 9 with 10 unlocked hides it.
			if (GameUtils.isSameDay(getInstance().activeOpenTime.getValue(), GameUtils.currentTime())
					&& config.getLevel() == LevelManager.getUnlockedLevel() - 1) {
				return false;
			} else {
				return true;
			}
		} else {
			// Once every offer purchase is used up, the entry shows only while today's gift is
			// still available.
			return isDayGiftAvailable();
		}
	}
}
