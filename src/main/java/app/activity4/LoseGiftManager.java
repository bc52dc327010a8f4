/*
 * Runs a limited-time gift offer with three purchasable slots, kept in a preferences file so it
 * survives restarts. tryOpen opens the offer once a randomly chosen number of days has passed
 * since it last closed, stamps the open time and clears the slot purchases. isOpening and
 * getRemainingText then treat the offer as live for 120 minutes. The offer closes when that window
 * lapses, which isOpening detects and records lazily, or when buy marks the last slot bought. Slot
 * contents are read from config/lose_gift.txt when the singleton is first built.
 */
package app.activity4;

import app.game.RandomUtil;
import app.game.GameUtils;
import app.game.ParseUtils;

import com.badlogic.gdx.utils.Array;

import app.prefs.ActivityType;

import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;

import app.core.AssetCache;

import app.garsanex.GarsaNexManager;

import com.badlogic.gdx.Preferences;

import app.data3.DataFiles;

import debug.Logger;

import app.time.ServerTime;

import app.text.UiText;

import app.ui.turntable.RewardEntry;

import reward2.Reward;

import com.badlogic.gdx.files.FileHandle;

import app.ui3.UiBuilder;

/**
 * 输了礼包
 */
public class LoseGiftManager {
	
	/**
	 * Drawn once from RandomUtil.randomInt(3, 5) when the class loads; reset does not redraw it.
	 */
	public static int initialDelay = RandomUtil.randomInt(3, 5);
	
	public static int rewardClaimed = 0;
	public static int rewardIndex = 0;
	
	public static int pendingGifts;
	
	Array<RewardEntry> gifts = new Array<>();
	
	Preferences preferences;
	
	SingleBoolPref openActive;
	LongSinglePref openTime;
	LongSinglePref closeTime;
	
	BoolPref buyCounts;
	
	static LoseGiftManager instance;
	
	IntCounterPref randomIntervalTime;

	/**
	 * Clears only the static counters; the persisted open state, slot flags and interval are
	 * untouched.
	 */
	public static void reset() {
		pendingGifts = 0;
		rewardClaimed = 0;
		rewardIndex = 0;
	}
	
	/**
	 * Slots are numbered 1 to 3, matching canBuy and isAllBought. Zeroing the interval makes the
	 * next getIntervalMillis draw a fresh day count.
	 */
	static void resetGiftState() {
		for (int i = 1; i <= 3; i++) {
			getInstance().buyCounts.setFlag(i, false);
		}
		getInstance().randomIntervalTime.setValue(0);
	}

	private static LoseGiftManager getInstance() {
		if (instance == null) instance = new LoseGiftManager();
		return instance;
	}

	public static void init() {
		getInstance();
	}

	private LoseGiftManager() {
		this.preferences = DataFiles.getLoseGift();
		this.openActive = new SingleBoolPref("loseGift_openActive", preferences);
		openTime = new LongSinglePref("loseGift_openTime", preferences);
		closeTime = new LongSinglePref("loseGift_CloseTime", preferences);
		// One flag per slot, looked up by slot index through the %d key pattern.
		this.buyCounts = new BoolPref("loseGift_sdGiftBuy%d", preferences);
		randomIntervalTime = new IntCounterPref("loseGift_RandomIntervalTime", preferences);
		loadConfig();
	}
	
	/**
	 * Each non-blank line not starting with # holds a tab-separated item name, reward text, image
	 * name and key, and the reward text is parsed with ";" and "," as separators. An exception
	 * stops the loop but keeps the entries already added.
	 */
	void loadConfig() {
		FileHandle file = AssetCache.getFileHandle("config/lose_gift.txt");
		if (!file.exists()) {
			Logger.logTrace("#ShopM# _loadConfig faild! > file[" + file.path() + "] not found!");
			return;
		}
		try {
			String text = file.readString();
			// Splits on CRLF only, so a file saved with bare LF line ends reads as a single line.
			String[] lines = text.split("\r\n");
			
			for (int i = 0; i < lines.length; ++i) {
				String line = lines[i];
				line = line.trim();
				if (line.isEmpty()) {
					continue;
				}
				if (line.startsWith("#")) {
					continue;
				}
				String[] splits = line.split("\t");
				String itemName = ParseUtils.parseStringAt(splits, 0);
				String rewardInfo = ParseUtils.parseStringAt(splits, 1);
				String pngName = ParseUtils.parseStringAt(splits, 2);
				String key = ParseUtils.parseStringAt(splits, 3);
				
				Reward reward = UiBuilder.parseSingleReward(rewardInfo, ";", ",");
				RewardEntry gift = new RewardEntry(key, itemName, pngName, reward);
				gifts.add(gift);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 礼包打开状态
	 * @return
	 */
	public static boolean isOpening() { // 正在打开
		if (!ActivityType.LoseGift.isUnlocked()) return false; // 活动未开启
		if (!GarsaNexManager.isAllBought()) return false; // 活动未开启
		if (isAllBought()) return false; // 已全部购买
		if (!getInstance().openActive.getFlag()) return false; // 未打开
		long open = getInstance().openTime.getValue();
		long now = ServerTime.now();
		// Elapsed time since opening; 120 minutes is 7,200,000 ms. Example: opened at T and
		// checked at T+3h gives 10,800,000 ms, which is past the window.
		long remind = now - open;
		long durationMillis = 120 * 60 * 1000L;
		if (remind > durationMillis) { // 已过期
			getInstance().openActive.setFlag(false); // 关闭
			// Close time is set to the scheduled end, not to now, so in the example it becomes
			// T+2h and the next interval counts from there.
			getInstance().closeTime.setValue(open + durationMillis);
			return false;
		}
		return true;
	}
	/**
	 * Calls isOpening first, which may itself close an expired offer; the repeat check covers time
	 * passing between the two reads. Example: an offer opened 30 minutes ago leaves 90 minutes to
	 * format.
	 */
	public static String getRemainingText() {
		if (!isOpening()) return UiText.end;
		long now = ServerTime.now();
		long open = getInstance().openTime.getValue();
		long durationMillis = 120 * 60 * 1000L;
		long remain = now - open;
		if(remain>durationMillis) {
			getInstance().openActive.setFlag(false);
			getInstance().closeTime.setValue(open + durationMillis);
			return UiText.end;
		}
		// 剩余时间
		return GameUtils.formatDurationFull(durationMillis-remain);
	}
	
	/**
	 * A slot never flagged reads as false, so a fresh slot is buyable.
	 */
	public static boolean canBuy(int index) {
		return !getInstance().buyCounts.getFlagOrDefault(index, false);
	}
	
	public static Boolean isAllBought() {
		for (int i = 1; i <= 3; i++) {
			if (canBuy(i)) {
				return false;
			}
		}
		return true;
	}

	public static void buy(int index) { // 购买
		getInstance().buyCounts.setFlag(index, true);
		// Buying the last open slot records the close time, so the waiting interval in tryOpen
		// starts at that purchase.
		if (isAllBought()) {
			getInstance().closeTime.setValue(GameUtils.currentTime());
		}
	}

	public static Array<RewardEntry> getGifts() {
		return getInstance().gifts; 
	}

	/**
	 * Does not check whether the offer is already open; it only requires the interval to have
	 * passed since closeTime.
	 */
	public static boolean tryOpen() {
		if (!ActivityType.LoseGift.isUnlocked()) return false; // 活动未开启
		if (!GarsaNexManager.isAllBought()) return false; // 活动未开启
		long close = getInstance().closeTime.getValue();
		long now = ServerTime.now();
		// The interval is read before resetGiftState clears it, so this opening uses the old draw
		// and the next close uses a new one.
		long time = getIntervalMillis();
		if (now - close > time) {
			getInstance().openActive.setFlag(true);
			long time2 = ServerTime.now();
			getInstance().openTime.setValue(time2);
			resetGiftState();
			return true;
		}
		return false;
	}

	/**
	 * A stored zero means no draw yet, so a day count from RandomUtil.randomInt(1, 3) is saved.
	 * Example: 2 days gives 2 × 86,400,000 = 172,800,000 ms.
	 */
	public static long getIntervalMillis() {
		if (getInstance().randomIntervalTime.getValueOrDefault(0) == 0) {
			int randomIntervalTimeDay = RandomUtil.randomInt(1, 3);
			getInstance().randomIntervalTime.setValue(randomIntervalTimeDay);
		}
		long time = getInstance().randomIntervalTime.getValue() * 24 * 60 * 60 * 1000L;
		return time;
	}
}
