/*
 * Holds the sequence of steps read from config/velraTo_config.txt, with a single lazily created
 * instance that tracks progress. A cursor stored in preferences marks the current step; cards read
 * it, and each claim advances it by one. Timing comes from a string of the form id;start;end that
 * arrives through settings. That string is also stored in preferences, so it can be parsed again
 * later. The offer counts as active only while server time is synced, the activity is available,
 * now lies within start and end, and the cursor has not passed the last step.
 */
package velrato;

import app.core.AssetCache;

import app.data3.DataFiles;

import app.game.GameUtils;
import app.game.TextUtils2;

import app.prefs.ActivityType;

import app.prefs2.IntCounterPref;
import app.prefs2.StringPref;

import app.time.ServerTime;

import app.game.DebugLog;

import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.files.FileHandle;

import debug.Logger;

import com.badlogic.gdx.utils.Array;

import java.util.Map;

public class VelraToManager {
	Preferences prefs;
	IntCounterPref cursor;
	StringPref netData;
	long startTime;
	long endTime;
	int currentId;
	Array<VelraToConfig> rewards = new Array<>();
	static VelraToManager instance;
	public static boolean enabled = true;
	public static boolean showOnEnter = true;

	public VelraToManager() {
		this.prefs = DataFiles.getVelraTo();
		this.cursor = new IntCounterPref(".VelraTo_MV@CURID", this.prefs);
		this.netData = new StringPref(".VelraTo_MV@ACTIVENETDATA", this.prefs);
		this.loadConfig();
	}

	private Array<VelraToConfig> getRewards() {
		return this.rewards;
	}

	private void reloadFromNet() {
		// With a stored string, requestConfig("") falls through to reparsing that string without
		// clearing the store.
		if (!this.netData.getValue().isEmpty()) {
			requestConfig("");
		}
	}

	/**
	 * True while a step exists beyond the four shown (cursor + 3 < size). With 10 steps, cursor 6
	 * gives 9 < 10, which is true; cursor 7 gives false.
	 */
	public static boolean hasMoreRewards() {
		return getInstance().cursor.getValue() + 3 < getInstance().rewards.size;
	}

	private void clearStore() {
		this.prefs.clear();
		this.prefs.flush();
	}

	public static boolean isCurrentClaimable() {
		int cur = getInstance().cursor.getValue();
		if (cur >= getInstance().rewards.size) {
			return false;
		}
		return getInstance().rewards.get(cur).isFree();
	}

	/**
	 * Returns four consecutive steps from the cursor, or the last four once cursor + 3 reaches the
	 * size. With 10 steps, cursor 2 gives steps 2 to 5, and cursor 7 gives steps 6 to 9.
	 */
	public static Array<VelraToConfig> getVisibleRewards() {
		Array<VelraToConfig> result = new Array<>();
		int cur = getInstance().cursor.getValue();
		if (cur + 3 >= getInstance().rewards.size) {
			for (int i = getInstance().rewards.size - 4; i < getInstance().rewards.size; ++i) {
				result.add(getInstance().rewards.get(i));
			}
		} else {
			for (int i = cur; i < cur + 4; ++i) {
				result.add(getInstance().rewards.get(i));
			}
		}
		return result;
	}

	public static long getRemainingTime() {
		if (!isActive()) {
			return 0L;
		}
		long now = GameUtils.currentTime();
		return getInstance().endTime - now;
	}

	public static int getCurrentIndex() {
		return getInstance().cursor.getValue();
	}

	/**
	 * Matches by id; an id not in the list gives 0, the same result as the first step.
	 */
	public static int indexOf(VelraToConfig config) {
		for (int i = 0; i < getInstance().rewards.size; ++i) {
			if (getInstance().rewards.get(i).getId() == config.getId()) {
				return i;
			}
		}
		return 0;
	}

	public static Array<VelraToConfig> getRewardList() {
		return instance.getRewards();
	}

	/**
	 * Compares each step's id with the given step's order column, so order names the next step.
	 * With no match, the first step is returned.
	 */
	public static VelraToConfig findReward(VelraToConfig reward) {
		for (int i = 0; i < getInstance().rewards.size; ++i) {
			if (getInstance().rewards.get(i).getId() == reward.getOrder()) {
				return getInstance().rewards.get(i);
			}
		}
		return getInstance().rewards.get(0);
	}

	private static VelraToManager getInstance() {
		if (instance == null) {
			instance = new VelraToManager();
		}
		return instance;
	}

	public static void ensureInstance() {
		getInstance();
	}

	public static boolean isActive() {
		if (!ServerTime.isSynced() || !ActivityType.VelraTo.getConfig().isAvailable()) {
			return false;
		}
		long now = GameUtils.currentTime();
		// Both bounds are inclusive. startTime and endTime stay 0 until a config string has been
		// parsed.
		return getInstance().startTime <= now && getInstance().endTime >= now
				&& getInstance().cursor.getValue() < getInstance().rewards.size;
	}

	private void loadConfig() {
		 FileHandle file = AssetCache.getFileHandle("config/velraTo_config.txt");
		if (!file.exists()) {
			DebugLog.warn("#velraTo_config_txt# _loadConfig faild! > file[" + file.path() + "] not found!");
			return;
		}
		try {
			String data = file.readString();
			// One step per line, and file order becomes step order. Blank lines and lines starting
			// with # are skipped. An exception stops reading but keeps the steps already added.
			String[] lines = data.split("\n");
			for (int i = 0; i < lines.length; ++i) {
				String line = lines[i].trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				VelraToConfig cfg = new VelraToConfig(line);
				this.rewards.add(cfg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void refresh() {
		getInstance().reloadFromNet();
	}

	private void requestConfig(String value) {
		// A new value, or no stored data yet, is parsed as fresh config; otherwise the stored data is reused
		if (value != null && !value.isEmpty() || getInstance().netData.getValue().isEmpty()) {
			getInstance().parseConfig(value == null ? "" : value, Boolean.TRUE);
			return;
		}
		getInstance().parseConfig(getInstance().netData.getValue(), Boolean.FALSE);
	}

	private void parseConfig(String data, Boolean real) {
		// Expects id;start;end; for example, 5;1000;2000 gives id 5, start 1000 and end 2000.
		// Fewer than three parts leaves the previous values in place, and an id below 1 only logs
		// a warning.
		String[] parts = data.split(";");
		if (parts.length < 3) {
			Logger.logWarn("链状礼包", "配置解析出错,参数少于3:" + data);
			return;
		}
		int id = TextUtils2.parseIntOr(parts[0], 0);
		if (id < 1) {
			Logger.logWarn("链状礼包", "配置解析出错,id小于1:" + data);
		}
		// A fresh string with a different id wipes the whole preferences store, including the keys
		// used by the cursor and the stored string, before the new string is saved.
		if (real.booleanValue() && this.currentId != id) {
			this.clearStore();
		}
		this.currentId = id;
		this.startTime = TextUtils2.parseLongOr(parts[1], 0L);
		this.endTime = TextUtils2.parseLongOr(parts[2], 0L);
		this.netData.setValue(data);
	}

	public static void onSettingsChanged(Map<String, String> map) {
		// A missing key gives null, which requestConfig treats like an empty value.
		String value = map.get("LINKPACKSET");
		getInstance().requestConfig(value);
	}

	public static void advanceCursor() {
		getInstance().cursor.increment(1);
	}
}
