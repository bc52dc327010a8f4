/*
 * Keeps two copies of the collect-diamonds activity settings in preferences: a network copy of
 * config, rank and count strings, and a local snapshot. It builds an ActivityData from the local
 * snapshot. The static entry points create a lazy singleton and route to loadLocal, detectChanges
 * or updateNetConfig. detectChanges compares the two copies. When the leading count of the config
 * string matches, it copies the network values into the existing data in place. Otherwise it
 * checks the time on the current data, commits it, and rebuilds from the network values.
 * getActivityData exposes the data only while ActivityType.Diamond is unlocked.
 */
package activity;

import app.activitydata.ActivityData;
import app.activity6.ActiveConfigManager;
import app.config.LevelData;
import app.game.GameUtils;
import app.game.TextUtils2;
import app.prefs.ActivityType;
import app.prefs2.StringPref;
import app.time.ServerTime;
import java.util.Map;
import debug.Logger;
import com.badlogic.gdx.Preferences;

public class ActivityConfig {

	/**
	 * Created on first use by getInstance and then reused by every static entry point.
	 */
	private static ActivityConfig instance;
	/**
	 * Parsed view of the local snapshot. It stays null until loadLocal, detectChanges or
	 * saveConfig creates it, and again whenever ActivityData.create returns null.
	 */
	ActivityData activityData;

	/**
	 * The network copy lives in the andmStore preferences, written only by updateNetConfig.
	 */
	StringPref netData, netRankStore, netCountStore;
	/**
	 * The local snapshot lives in the alcmStore preferences and is what activityData is built
	 * from.
	 */
	StringPref lclData, lclRankStore, lclCountStore;

	private ActivityConfig() {
		Preferences andmStore = ActiveConfigManager.andmStore();
		Preferences alcmStore = ActiveConfigManager.alcmStore();
		
		netData = new StringPref("ACTMGEMNetData", andmStore);
		netRankStore = new StringPref("ACTMGEMNetRankRD", andmStore);
		netCountStore = new StringPref("ACTMGEMNetCountRD", andmStore);
		lclData = new StringPref("ACTMGEMLclData", alcmStore);
		lclRankStore = new StringPref("ACTMGEMLclRankRD", alcmStore);
		lclCountStore = new StringPref("ACTMGEMLclCountRD", alcmStore);
	}

	private static ActivityConfig getInstance() {
		if (instance == null) {
			instance = new ActivityConfig();
		}
		return instance;
	}

	/**
	 * Returns the integer before the first ';', for example "12;..." gives 12. It gives 0 when
	 * there is no ';' and falls back to 0 through parseIntOr when the prefix is not a number. A
	 * null value throws NullPointerException, so callers pass only non-blank strings.
	 */
	private int parseCount(String value) {
		int sep = value.indexOf(';');
		if (sep < 0) {
			return 0;
		}
		return TextUtils2.parseIntOr(value.substring(0, sep), 0);
	}

	/**
	 * Diff local vs network configuration; update local snapshot if changed.
	 */
	private void detectChanges() {
		String netConfig = netData.getValue();
		String netRank = netRankStore.getValue();
		String netCount = netCountStore.getValue();
		String localConfig = lclData.getValue();
		String localRank = lclRankStore.getValue();
		String localCount = lclCountStore.getValue();

		// Without a network config and rank there is nothing to compare, so the local snapshot is
		// left as it is.
		if (GameUtils.isBlank(netConfig) || GameUtils.isBlank(netRank)) {
			Logger.logTrace("\u6d3b\u52a8\u914d\u7f6e \u6536\u96c6\u94bb\u77f3",
					"\u7f51\u7edc\u914d\u7f6e\u4e3a\u7a7a,\u8df3\u8fc7\u68c0\u6d4b\u66f4\u65b0\u672c\u5730\u6570\u636e");
			return;
		}

		// Identical copies need no work; all three strings must match.
		if (netConfig.equals(localConfig) && netRank.equals(localRank)
				&& netCount.equals(localCount)) {
			Logger.logTrace("\u6d3b\u52a8\u914d\u7f6e \u6536\u96c6\u94bb\u77f3",
					"\u7f51\u7edc\u914d\u7f6e\u4e0e\u672c\u5730\u914d\u7f6e\u4e00\u81f4");
			return;
		}

		// With no local snapshot, the network values are simply adopted as the new snapshot.
		if (GameUtils.isBlank(localConfig) || GameUtils.isBlank(localRank)) {
			saveConfig(netConfig, netRank, netCount);
			return;
		}

		// activityData is built from the local copy on demand. If that parse fails, the local copy
		// is replaced by the network one.
		if (activityData == null) {
			activityData = ActivityData.create(localConfig, localRank,
					localCount);
			if (activityData == null) {
				saveConfig(netConfig, netRank, netCount);
				return;
			}
		}

		// Same leading count means the same activity round, so the existing ActivityData object is
		// kept and only handed the new network strings.
		if (sameCount(netConfig, localConfig)) {
			lclData.setValue(netConfig);
			lclRankStore.setValue(netRank);
			lclCountStore.setValue(netCount);
			activityData.setNetData(netConfig);
			activityData.setNetRank(netRank);
			activityData.setNetCount(netCount);
		} else {
			// A different count means a new round. The old data is checked against server time and
			// committed before saveConfig overwrites the activityData field, so this order cannot
			// be swapped.
			long now = ServerTime.now();
			activityData.checkTime(now);
			activityData.commit();
			saveConfig(netConfig, netRank, netCount);
		}
	}

	/**
	 * Compares only the numbers before ';'. For example "3;a" and "3;b" count as the same, while
	 * "3;a" and "4;a" do not.
	 */
	private boolean sameCount(String lhs, String rhs) {
		return parseCount(lhs) == parseCount(rhs);
	}

	/**
	 * Load local configuration from storage.
	 */
	public void loadLocal() {
		Logger.logTrace("\u6d3b\u52a8\u914d\u7f6e \u6536\u96c6\u94bb\u77f3",
				"\u672c\u5730\u914d\u7f6e\u521d\u59cb\u5316..");
		// Only config and rank decide whether a snapshot exists; the count may be blank.
		String data = lclData.getValue();
		String rank = lclRankStore.getValue();
		if (GameUtils.isBlank(data) || GameUtils.isBlank(rank)) {
			Logger.logTrace("\u6d3b\u52a8\u914d\u7f6e \u6536\u96c6\u94bb\u77f3",
					"\u65e0\u672c\u5730\u914d\u7f6e\u6570\u636e");
			// Even with no snapshot, detectChanges runs so that network data stored earlier can
			// seed the local copy.
			detectChanges();
			return;
		}

		// Rebuilds activityData on every call, replacing any earlier instance.
		activityData = ActivityData.create(data, rank, lclCountStore.getValue());
		if (activityData == null) {
			Logger.logTrace("\u6d3b\u52a8\u914d\u7f6e \u6536\u96c6\u94bb\u77f3",
					"\u521d\u59cb\u5316\u672c\u5730\u6570\u636e\u5931\u8d25\uff01");
			// On a parse failure detectChanges is not run here, and activityData stays null until
			// update or applyNetConfig triggers it.
			return;
		}
		Logger.logTrace("\u6d3b\u52a8\u914d\u7f6e \u6536\u96c6\u94bb\u77f3",
				"\u521d\u59cb\u5316\u672c\u5730\u6570\u636e" + activityData);
		detectChanges();
	}

	/**
	 * Reads the GEMSET, GEMRANKRWD and GEMRWD entries of the map. Blank config or rank leaves the
	 * stored network copy untouched. A missing count is still written. A successful store is
	 * followed at once by detectChanges.
	 */
	public void updateNetConfig(Map<String, String> map) {
		String netConfig = map.get("GEMSET");
		String netRank = map.get("GEMRANKRWD");
		String netCount = map.get("GEMRWD");
		if (GameUtils.isBlank(netConfig) || GameUtils.isBlank(netRank)) {
			Logger.logTrace("\u6d3b\u52a8\u914d\u7f6e \u6536\u96c6\u94bb\u77f3",
					"\u66f4\u65b0\u7f51\u7edc\u914d\u7f6e,\u65e0\u914d\u7f6e\u5185\u5bb9,\u8df3\u8fc7");
			return;
		}
		netData.setValue(netConfig);
		netRankStore.setValue(netRank);
		netCountStore.setValue(netCount);
		Logger.logTrace("\u6d3b\u52a8\u914d\u7f6e \u6536\u96c6\u94bb\u77f3",
				"\u66f4\u65b0\u7f51\u7edc\u914d\u7f6e{", netConfig, ",", netRank,
				",", netCount, "}");
		detectChanges();
	}

	/**
	 * Writes all three local values before rebuilding, so the snapshot is saved even when
	 * ActivityData.create returns null and leaves activityData null.
	 */
	private void saveConfig(String config, String rank, String count) {
		lclData.setValue(config);
		lclRankStore.setValue(rank);
		lclCountStore.setValue(count);
		activityData = ActivityData.create(config, rank, count);
	}

	/**
	 * Each static wrapper builds the singleton on its first call.
	 */
	public static void refresh() {
		getInstance().loadLocal();
	}

	public static void update() {
		getInstance().detectChanges();
	}

	public static void applyNetConfig(Map<String, String> settings) {
		getInstance().updateNetConfig(settings);
	}

	/**
	 * Returns null either when the Diamond activity is locked or when no data has been built.
	 */
	public static ActivityData getActivityData() {
		if (!ActivityType.Diamond.isUnlocked()) {
			return null;
		}
		return getInstance().activityData;
	}

	public static void onTick(LevelData level) {
	}

	/**
	 * Main and champion levels return true; any other level returns false. Activity data is not
	 * consulted.
	 */
	public static boolean isEventEnded(LevelData level) {
		if (level.isMainLevel()) {
			return true;
		}
		if (level.isChampion()) {
			return true;
		}
		return false;
	}

	public static int pendingCount = 0;

	/**
	 * Returns false when getActivityData gives null; otherwise defers to ActivityData.checkTime
	 * with the caller's timestamp.
	 */
	public static boolean isTimeReached(long timestamp) {
		ActivityData data = getActivityData();
		if (data == null) {
			return false;
		}
		return data.checkTime(timestamp);
	}
}
