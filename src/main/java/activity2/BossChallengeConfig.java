/*
 * Keeps a lazily created singleton that owns the boss-challenge activity: its parsed activity
 * object, the list of boss levels and the preference-backed strings behind both. At startup, init
 * restores the activity from the local strings, then syncs with stored network strings and loads
 * levels. Server data arrives through updateNetworkConfig, which stores seven network strings and
 * runs checkNeedUpdate to copy them into the local strings and rebuild the activity. updateLkBoss
 * separately stores the level payload and rebuilds the level list. The synced flag lets
 * checkNeedUpdate skip work until new network data clears it, and startBossLevel reads the current
 * activity and levels to launch play.
 */
package activity2;

import app.activity6.ActiveConfigManager;
import app.battle.BossScreen;
import app.board.GameFlow;
import app.config.LevelData;
import app.core.UnlockGate;
import app.game.EventTracker;
import app.game.GameUtils;
import app.prefs2.SingleBoolPref;
import app.text.UiText;
import app.time.ServerTime;

import app.util.Compression;

import com.badlogic.gdx.utils.Array;

import game.item.LevelType;

import app.story.AdHost;

import debug.Logger;

import com.badlogic.gdx.data.Levelgson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import com.google.gson.reflect.TypeToken;

public class BossChallengeConfig {
	private static BossChallengeConfig instance;

	/**
	 * Built by loadLevels; position i holds the level whose boss id is i+1, so callers index with
	 * bossId - 1.
	 */
	final Array<LevelData> levels;
	ConfigKeys configKeys;
	BossChallengeActivity localConfig;
	/**
	 * True once network and local strings were compared or copied; saveNetworkConfig clears it so
	 * the next check runs again.
	 */
	private boolean synced;

	SingleBoolPref helpShown;

	private BossChallengeConfig() {
		this.levels = new Array<>();
		this.configKeys = new ConfigKeys();
		this.helpShown = new SingleBoolPref("isShowedHelpActiveBoss",
				ActiveConfigManager.alcmStore());
	}

	/**
	 * Guards run in order: no activity, activity outside its period by server time, boss id out of
	 * range, null level; each shows a notice and returns. Ids are 1-based: with 3 levels, bossId 3
	 * reads index 2 and bossId 4 is rejected.
	 */
	private void startLevel(int bossId) {
		BossChallengeActivity activity = this.localConfig;
		if (activity == null) {
			GameUtils.showNoticeDialog(UiText.noActiveData);
			return;
		}
		if (!activity.isInPeriod(ServerTime.now())) {
			GameUtils.showNoticeDialog(UiText.activeEnd);
			return;
		}
		if (bossId < 1 || bossId > this.levels.size) {
			GameUtils.showNoticeDialog(UiText.noLevelData);
			return;
		}
		LevelData level = this.levels.get(bossId - 1);
		if (level == null) {
			GameUtils.showNoticeDialog(UiText.noLevelData);
			return;
		}
		// Forces boss mode on the level even if the parsed config set another goal type.
		if (level.getLevelType() != LevelData.GoalType.BossMode) {
			level.setLevelType(LevelData.GoalType.BossMode.ordinal());
		}
		// Stamps the current activity id into the level through setRetryCount before play, as
		// loadLevels and applyLocalIdToLevels also do.
		level.setRetryCount(this.localConfig.getId());
		// With no life left the boss screen is shown instead of starting the level, and no enter
		// event is tracked.
		if (this.localConfig.getLife() < 1) {
			new BossScreen(this.localConfig).show();
			return;
		}
		GameFlow.start(level, this.localConfig);
		EventTracker.trackBossEnter(this.localConfig.getId(), level.getLevelId());
	}

	/**
	 * Re-stamps the activity id on every level on each call, since a sync can replace the activity
	 * after the levels were built.
	 */
	private Array<LevelData> getLevels() {
		BossChallengeActivity activity = this.localConfig;
		if (activity != null) {
			applyLocalIdToLevels(activity.getId());
		}
		return this.levels;
	}

	private boolean hasLevels() {
		int size = this.levels.size;
		return size > 0;
	}

	/**
	 * The LK_BOSS value is a 32-character md5 string followed by the level payload; empty or
	 * shorter values leave stored data untouched. For a 40-character value, characters 0-31 go to
	 * the md5 pref and the last 8 are compressed into the level pref, which loadLevels then
	 * decodes.
	 */
	private void applyLkBoss(Map<String, String> data) {
		String config = data.get("LK_BOSS");
		if (config == null || config.isEmpty()) {
			Logger.logTrace("活动配置 BOSS挑战", "网络关卡数据为空,跳过处理");
			return;
		}
		if (config.length() < 32) {
			Logger.logTrace("活动配置 BOSS挑战", "网络关卡数据[" + config + "]长度不够,跳过处理");
			return;
		}
		Logger.logTrace("活动配置 BOSS挑战",
				"网络关卡数据 len:[" + config.length() + "]更新");

		String md5 = config.substring(0, 32);
		String rewardData = config.substring(32);
		this.configKeys.getMd5Item().setValue(md5);
		this.configKeys.getBossConfigItem().setValue(Compression.encode(rewardData));
		loadLevels();
	}

	/**
	 * Decides how network strings move into the local ones. Blank network asset or rank marks
	 * synced with no change; no activity yet copies them with a forced cache reset; all seven
	 * strings equal marks synced; otherwise the id prefix of the network asset decides whether the
	 * existing caches are kept.
	 */
	private void checkNeedUpdate() {
		if (this.synced) {
			Logger.logInfo("活动配置 BOSS挑战", "检测本地配置是否需要更新为网络配置-->不需检测,跳过");
			return;
		}

		Logger.logInfo("活动配置 BOSS挑战", "检测本地配置是否需要更新为网络配置");
		String networkAsset = this.configKeys.getNetworkAssetItem().getValue();
		String networkRank = this.configKeys.getNetworkRankItem().getValue();
		String networkPass = this.configKeys.getNetworkPassItem().getValue();
		String networkData = this.configKeys.getNetworkDataItem().getValue();
		String networkAtk = this.configKeys.getNetworkAtkItem().getValue();
		String networkDef = this.configKeys.getNetworkDefItem().getValue();
		String networkMnt = this.configKeys.getNetworkMntItem().getValue();

		if (GameUtils.isBlank(networkAsset) || GameUtils.isBlank(networkRank)) {
			Logger.logInfo("活动配置 BOSS挑战", "网络配置为空,跳过检测处理");
			this.synced = true;
			return;
		}
		if (this.localConfig == null) {
			Logger.logInfo("活动配置 BOSS挑战", "本地配置为空,更新网络配置到本地");
			saveServerConfig(networkAsset, networkRank, networkPass, networkData,
					networkAtk, networkDef, networkMnt, true);
			return;
		}
		String localAsset = this.configKeys.getLocalAssetItem().getValue();
		String localRank = this.configKeys.getLocalRankItem().getValue();
		String localPass = this.configKeys.getLocalPassItem().getValue();
		String localData = this.configKeys.getLocalDataItem().getValue();
		String localAtk = this.configKeys.getLocalAtkItem().getValue();
		String localDef = this.configKeys.getLocalDefItem().getValue();
		String localMnt = this.configKeys.getLocalMntItem().getValue();

		if (networkAsset.equals(localAsset) && networkRank.equals(localRank)
				&& networkPass.equals(localPass) && networkData.equals(localData)
				&& networkAtk.equals(localAtk) && networkDef.equals(localDef)
				&& networkMnt.equals(localMnt)) {
			Logger.logInfo("活动配置 BOSS挑战", "网络与本地配置一致.");
			this.synced = true;
			return;
		}

		// When the id parsed from the network asset matches the current activity id, the data is
		// saved without resetting caches.
		boolean idMatch = AdHost.parseIdPrefix(networkAsset) == this.localConfig
				.getId();
		if (idMatch) {
			Logger.logInfo("活动配置 BOSS挑战", "网络本地ID一致,更新本地配置");
			saveServerConfig(networkAsset, networkRank, networkPass, networkData,
					networkAtk, networkDef, networkMnt, false);
			return;
		}

		// A different id clears the old activity's cache and forces initCaches during the save.
		this.localConfig.clearCache();
		Logger.logInfo("活动配置 BOSS挑战", "网络本地ID不一致,强制清空更新本地数据,一切以服务端数据为主");
		saveServerConfig(networkAsset, networkRank, networkPass, networkData,
				networkAtk, networkDef, networkMnt, true);
	}

	public static void startBossLevel(int bossId) {
		getInstance().startLevel(bossId);
	}

	/**
	 * Returns null until UnlockGate.isUnlockedAt(20) is true, even when an activity is loaded.
	 */
	public static BossChallengeActivity getLocalConfig() {
		if (!UnlockGate.isUnlockedAt(20)) {
			return null;
		}
		return getInstance().localConfig;
	}

	public static String getMd5() {
		return getInstance().configKeys.getMd5Item().getValue();
	}

	public static Array<LevelData> getLevelList() {
		return getInstance().getLevels();
	}

	/**
	 * Created on first use by any static entry point; the constructor opens the preference
	 * handles.
	 */
	private static BossChallengeConfig getInstance() {
		if (instance == null) {
			instance = new BossChallengeConfig();
		}
		return instance;
	}

	public static void init() {
		getInstance().initLocalConfig();
	}

	public static boolean hasAnyLevels() {
		return getInstance().hasLevels();
	}

	public static SingleBoolPref getHelpPref() {
		return getInstance().helpShown;
	}

	private void applyLocalIdToLevels(int localId) {
		if (this.levels == null)
			return;
		for (LevelData level : this.levels) {
			level.setRetryCount(localId);
		}
	}

	/**
	 * Parameters map in order to the asset, rank, pass, data, attack, defence and monster strings.
	 * A missing activity is created here and always gets a forced cache reset.
	 */
	private void saveServerConfig(String configData, String rewardData,
			String levelReward, String BossSet, String AttackSet,
			String DefenceSet, String MonsterSet, boolean forceUpdate) {
		BossChallengeActivity before = this.localConfig;
		if (before == null) {
			this.localConfig = new BossChallengeActivity();
			forceUpdate = true;
		}
		// The parse result is checked only after the seven local strings are written, so the local
		// strings match the input even when parsing fails.
		boolean loaded = this.localConfig.loadConfig(configData, rewardData);
		if (forceUpdate) {
			this.localConfig.initCaches();
		}
		this.configKeys.getLocalAssetItem().setValue(configData);
		this.configKeys.getLocalRankItem().setValue(rewardData);
		this.configKeys.getLocalPassItem().setValue(levelReward);
		this.configKeys.getLocalDataItem().setValue(BossSet);
		this.configKeys.getLocalAtkItem().setValue(AttackSet);
		this.configKeys.getLocalDefItem().setValue(DefenceSet);
		this.configKeys.getLocalMntItem().setValue(MonsterSet);
		// On parse failure the activity is dropped; on success the extra tables load before the
		// levels are re-stamped with the new id.
		if (!loaded) {
			Logger.logInfo("活动配置 BOSS挑战", "更新本地配置活动配置解析失败!");
			this.localConfig = null;
		} else {
			this.localConfig.loadLevelRewards(levelReward);
			this.localConfig.loadBossAttacks(AttackSet);
			this.localConfig.loadBossDefence(DefenceSet);
			this.localConfig.loadBossMonsters(MonsterSet);
			this.localConfig.loadBossConfigs(BossSet);
			applyLocalIdToLevels(this.localConfig.getId());
			Logger.logInfo("活动配置 BOSS挑战", "本地配置已更新! " + this.localConfig);
		}
		// Set on both outcomes, so a failed parse is not retried until new network data arrives.
		this.synced = true;
	}

	public static void checkServerUpdate() {
		getInstance().checkNeedUpdate();
	}

	public static void updateNetworkConfig(Map<String, String> data) {
		getInstance().saveNetworkConfig(data);
	}

	public static void updateLkBoss(Map<String, String> data) {
		getInstance().applyLkBoss(data);
	}

	/**
	 * Rebuilds the activity from the local strings, which need a non-blank asset and rank. After
	 * loading it calls checkNeedUpdate, which may update or replace the activity from stored
	 * network strings, and only then loadLevels, so each level gets the id that holds after that
	 * sync.
	 */
	public void initLocalConfig() {
		Logger.logInfo("活动配置 BOSS挑战", "本地配置初始化..");

		String localAsset = this.configKeys.getLocalAssetItem().getValue();
		String localRank = this.configKeys.getLocalRankItem().getValue();

		if (GameUtils.isBlank(localAsset) || GameUtils.isBlank(localRank)) {
			Logger.logInfo("活动配置 BOSS挑战", "无本地配置数据");
			return;
		}
		this.localConfig = new BossChallengeActivity();
		if (this.localConfig.loadConfig(localAsset, localRank)) {
			this.localConfig.initCaches();
			this.localConfig
					.loadLevelRewards(this.configKeys.getLocalPassItem().getValue());
			this.localConfig
					.loadBossAttacks(this.configKeys.getLocalAtkItem().getValue());
			this.localConfig
					.loadBossDefence(this.configKeys.getLocalDefItem().getValue());
			this.localConfig
					.loadBossMonsters(this.configKeys.getLocalMntItem().getValue());
			this.localConfig
					.loadBossConfigs(this.configKeys.getLocalDataItem().getValue());
			applyLocalIdToLevels(this.localConfig.getId());
			Logger.logInfo("活动配置 BOSS挑战",
					"初始化本地数据" + this.localConfig + " ,初始化本地关卡数据");
			checkNeedUpdate();
			loadLevels();
		} else {
			this.localConfig = null;
			Logger.logInfo("活动配置 BOSS挑战", "初始化本地数据失败！");
		}
	}

	/**
	 * BOSSASET and BOSSRANK are required; every other key becomes an empty string when absent, so
	 * all seven network prefs are written together.
	 */
	public void saveNetworkConfig(Map<String, String> data) {
		String BossSet;
		String AttackSet;
		String DefenceSet;
		String MonsterSet;

		String configData = data.get("BOSSASET");
		String rewardData = data.get("BOSSRANK");
		if (GameUtils.isBlank(configData) || GameUtils.isBlank(rewardData)) {
			Logger.logInfo("活动配置 BOSS挑战", "更新网络配置,无配置内容,跳过");
			return;
		}
		String levelReward = data.get("BOSSPASS");
		if (levelReward == null) {
			levelReward = "";
		}
		String bossDef = data.get("BOSSATKDATA");
		if (bossDef == null) {
			AttackSet = "";
		} else {
			AttackSet = bossDef;
		}

		String defDef = data.get("BOSSDEFDATA");
		if (defDef == null) {
			DefenceSet = "";
		} else {
			DefenceSet = defDef;
		}

		String monsterDef = data.get("BOSSMNTDATA");
		if (monsterDef == null) {
			MonsterSet = "";
		} else {
			MonsterSet = monsterDef;
		}

		String bossSetDef = data.get("BOSSDATA");
		if (bossSetDef == null) {
			BossSet = "";
		} else {
			BossSet = bossSetDef;
		}

		this.configKeys.getNetworkAssetItem().setValue(configData);
		this.configKeys.getNetworkRankItem().setValue(rewardData);
		this.configKeys.getNetworkDataItem().setValue(BossSet);
		this.configKeys.getNetworkPassItem().setValue(levelReward);
		this.configKeys.getNetworkAtkItem().setValue(AttackSet);
		this.configKeys.getNetworkDefItem().setValue(DefenceSet);
		this.configKeys.getNetworkMntItem().setValue(MonsterSet);

		Logger.logInfo("活动配置 BOSS挑战", "更新网络配置 \n\tconfigData[", configData, "],\n\trewardData[",
				rewardData, "],\n\tlevelReward[", levelReward, "],\n\tBossSet[", BossSet,
				"],\n\tAttackSet[", AttackSet, "],\n\tDefenceSet[", DefenceSet,
				"],\n\tMonsterSet[", MonsterSet, "]");
		// Cleared before the check so checkNeedUpdate compares the fresh network strings instead
		// of skipping.
		this.synced = false;
		checkNeedUpdate();
	}

	/**
	 * Rebuilds the level list from the compressed JSON array in the LK_BOSS pref. Entry i becomes
	 * boss id i+1, and a boss target id below 1 defaults to that id. An empty pref or empty array
	 * leaves the list empty.
	 */
	protected void loadLevels() {
		this.levels.clear();

		String rawConfig = this.configKeys.getBossConfigItem().getValue();
		if (!rawConfig.isEmpty()) {
			try {
				String decoded = Compression.decode(rawConfig);
				Type typeToken = new TypeToken<ArrayList<Levelgson>>() {}.getType();
				ArrayList<Levelgson> configs = GameUtils.gson.fromJson(decoded,
						typeToken);
				if (configs.isEmpty()) {
					return;
				}
				for (int i = 0; i < configs.size(); i++) {
					int bossId = i + 1;
					LevelData level = new LevelData(bossId);
					level.setLevelMode(LevelType.Boss);
					level.applyLevelConfig(configs.get(i));
					if (level.getBossTargetId() < 1) {
						level.setBossTargetId(bossId);
					}
					if (this.localConfig != null) {
						level.setRetryCount(this.localConfig.getId());
					}
					this.levels.add(level);
				}
			} catch (Exception e) {
				// Any decode or parse failure wipes both the level pref and the md5 pref, so the
				// same payload is not parsed again.
				e.printStackTrace();
				this.configKeys.getBossConfigItem().setValue("");
				this.configKeys.getMd5Item().setValue("");
			}
		}
		Logger.logTrace("活动配置 BOSS挑战",
				"关卡数据已更新 关卡数[" + this.levels.size + "] MD5:"
						+ this.configKeys.getMd5Item().getValue());
	}
}
