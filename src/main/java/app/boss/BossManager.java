/*
 * Loads boss attack, defence, monster and boss definitions from four line-based text files into
 * local maps the first time the shared instance is needed. A second set of maps is filled at run
 * time through the static add methods. Each find method looks in the run-time map first when
 * hasNet is true and falls back to the file-loaded map, so a run-time entry overrides a file entry
 * with the same id. The build methods turn those configs into AttackData, DefenceData, MonsterData
 * and BossData. buildBoss pulls its attack, defence and monsters through the other build methods,
 * passing the same hasNet flag. The fixed boss stage list and the path helpers for boss images and
 * animations also live here.
 */
package app.boss;

import app.actor.SkeletonActor;
import app.bossdata.AttackData;
import app.bossdata.BossData;
import app.bossdata.DefenceData;
import app.bossdata.MonsterData;
import app.config.BallConfig;
import app.config.BallKindConfig;
import app.config.LevelConfig;
import app.config.StageItemConfig;
import app.core.AssetCache;
import com.badlogic.gdx.files.FileHandle;
import app.game.GameUtils;
import app.game.TextUtils2;
import com.badlogic.gdx.graphics.Color;
import debug.Logger;
import app.prefs.Stage;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class BossManager {

	/**
	 * Upper bound for the ids accepted by bossImagePath and bossAnimation; bossAnimation also
	 * reads entry id - 1 and puts that value in the animation file name.
	 */
	public final static int[] bossIds = new int[] { };

	/**
	 * Shared pair of colours handed to every boss Stage below.
	 */
	private static final Color bar1 = GameUtils.rgb(0x9e, 0x33, 0x13);
	private static final Color bar2 = GameUtils.rgb(0x62, 0x37, 0x12);

	// BOSS 关卡地图
	public final static Stage[] bossMaps;
	static {
		// Eight boss stages built with the same two colours and the value 1, so only the name and
		// background image differ between them.
		bossMaps = new Stage[] { //
				new Stage("BOSS1", bar1, bar2, 1, "images/map/map15.jpg"),
				new Stage("BOSS2", bar1, bar2, 1, "images/map/map16.jpg"),
				new Stage("BOSS3", bar1, bar2, 1, "images/ui/activecatstory/map-haidi.jpg"),
				new Stage("BOSS4", bar1, bar2, 1, "images/map/map11.jpg"),
				new Stage("BOSS5", bar1, bar2, 1, "images/map/map13.jpg"),
				new Stage("BOSS6", bar1, bar2, 1, "images/map/map9.jpg"),
				new Stage("BOSS7", bar1, bar2, 1, "images/map/map4.jpg"),
				new Stage("BOSS8", bar1, bar2, 1, "images/map/map10.jpg"),
		};
	}
	public static final String bossMapImages[] = {
			"images/ui/boss/boss-map1.png",
			"images/ui/boss/boss-map4.png",
			"images/ui/boss/boss-map3.png",
			"images/ui/boss/boss-map2.png",
			"images/ui/boss/boss-map5.png",
			"images/ui/boss/boss-map6.png",
			"images/ui/boss/boss-map7.png",
			"images/ui/boss/boss-map8.png",
	};


	/**
	 * Filled once from the config files in loadAll and keyed by each config's getId(), so a later
	 * line with a repeated id replaces the earlier one.
	 */
	private final Map<Integer, BallConfig> attackConfigs = new HashMap<>();
	private final Map<Integer, BallKindConfig> defenceConfigs = new HashMap<>();
	private final Map<Integer, LevelConfig> monsterConfigs = new HashMap<>();
	private final Map<Integer, StageItemConfig> bossConfigs = new HashMap<>();
	/**
	 * Filled at run time through the static add methods; these maps are private, and entries are
	 * only ever added or replaced, never removed.
	 */
	private final Map<Integer, BallConfig> netAttacks = new HashMap<>();
	private final Map<Integer, BallKindConfig> netDefences = new HashMap<>();
	private final Map<Integer, LevelConfig> netMonsters = new HashMap<>();
	private final Map<Integer, StageItemConfig> netBosses = new HashMap<>();

	/**
	 * Each static add method goes through getInstance, so calling one first constructs the manager
	 * and loads all files before the run-time entry is stored.
	 */
	public static void addAttackConfig(final BallConfig config) { getInstance().putNetAttack(config); }
	public static void addBoss(final int id, final int rank, final int level, final int health, final int speed, //
			final int attackId, final int defenceId, final int enemyLevel, final int[] monsterIds) {
		// Unlike the other add methods there is no null input to guard: a fresh StageItemConfig is
		// built from the arguments and rank is set on it afterwards.
		getInstance().putNetBoss(id, rank, level, health, speed, attackId, defenceId, enemyLevel, monsterIds);
	}
	public static void addDefence(final BallKindConfig config) { getInstance().putNetDefence(config); }
	public static void addMonster(final LevelConfig config) { getInstance().putNetMonster(config); }

	// =========================================== private ===========================================

	private BossManager() {
		// Loading runs in the constructor, so the first getInstance call pays for reading all four
		// files.
		loadAll();
	}

	private static BallConfig getNetAttack(final int k) {
		return getInstance().netAttacks.get(k);
	}
	private static StageItemConfig getNetBoss(final int k) {
		return getInstance().netBosses.get(k);
	}
	private static BallKindConfig getNetDefence(final int k) {
		return getInstance().netDefences.get(k);
	}
	private static LevelConfig getNetMonster(final int k) {
		return getInstance().netMonsters.get(k);
	}

	private void loadAll() {
		loadAttackConfig();
		loadDefenceConfig();
		loadMonsterConfig();
		loadBossConfig();
	}

	/**
	 * Null configs are ignored rather than stored.
	 */
	private void putNetAttack(final BallConfig config) {
		if (config != null) {
			netAttacks.put(config.getId(), config);
		}
	}
	private void putNetBoss(final int id, final int rank, final int level, final int health, final int speed, //
			final int attackId, final int defenceId, final int enemyLevel, final int[] monsterIds) {
		final StageItemConfig config = new StageItemConfig(id, level, health, speed, attackId, defenceId, enemyLevel, monsterIds);
		config.rank = rank;
		netBosses.put(id, config);
	}
	private void putNetDefence(final BallKindConfig config) {
		if (config != null) {
			netDefences.put(config.getId(), config);
		}
	}
	private void putNetMonster(final LevelConfig config) {
		if (config != null) {
			netMonsters.put(config.getId(), config);
		}
	}

	// =========================================== public ===========================================

	public static void init() {
		// Forces the lazy instance to be created, so the files are read now instead of on the
		// first lookup.
		getInstance();
	}
	public static AttackData buildAttack(final int id, final boolean hasNet) {
		final BallConfig config = findAttackConfig(id, hasNet);
		if (config == null) {
			// A miss in both maps returns null, which buildBoss and buildMonster then store as
			// their attack.
			Logger.logTrace("未找到BOSS Attack[", id, "] isNet[", hasNet, "");
			return null;
		}
		final AttackData data = new AttackData();
		data.normalImage.copyFrom(config.getNormalImage());
		data.missImage.copyFrom(config.getMissImage());
		data.hitImage.copyFrom(config.getHitImage());
		data.moveType = config.getMoveType();
		data.idleImage.copyFrom(config.getIdleImage());
		data.comboImage.copyFrom(config.getComboImage());
		data.shape = config.getShape();
		data.bonusImage.copyFrom(config.getBonusImage());
		data.bouncy = config.isBouncy();
		data.sticky = config.isSticky();
		data.looping = config.isLooping();
		data.extraImage.copyFrom(config.getExtraImage());
		return data;
	}
	/**
	 * Unlike the other build methods this never returns null: a missing boss config is logged and
	 * a default BossData comes back.
	 */
	public static BossData buildBoss(final int id, final boolean hasNet) {
		final StageItemConfig bossConfig = findBossConfig(id, hasNet);
		if (bossConfig == null) {
			Logger.logTrace("", id, "] isNet[", hasNet, "");
			return new BossData();
		}

		// A non-zero rank replaces the id as the boss's visual id, which BossSprite uses to pick
		// the animation, attack image and offsets; id 5 with rank 3 gives 3, while rank 0 gives 5.
		final int effectId = (bossConfig.rank != 0 ? bossConfig.rank : id);
		final BossData data = new BossData();
		data.id = effectId;
		data.pathType = bossConfig.getUnlockLevel();
		data.health = bossConfig.getCount();
		data.moveSpeed = bossConfig.getDuration();
		data.posY = bossConfig.getSpeed();

		// getBonus() and getPenalty() are used as attack and defence ids; 0 or below leaves attack
		// and defence at BossData's defaults, and an unresolvable id stores null.
		if (bossConfig.getBonus() > 0) {
			data.attack = buildAttack(bossConfig.getBonus(), hasNet);
		}
		if (bossConfig.getPenalty() > 0) {
			data.defence = buildDefence(bossConfig.getPenalty(), hasNet);
		}

		// Without a monster id list the boss keeps its default monsters value and summons nothing.
		if (bossConfig.getWeights() == null || bossConfig.getWeights().length <= 0) { // 没有的话返回默认值
			return data;
		}

		final Array<MonsterData> monsters = new Array<MonsterData>();
		for (int i = 0; i < bossConfig.getWeights().length; i++) {
			// Ids of 0 or below are skipped and ids that resolve to no config are dropped, so {3,
			// 0, 7} with only 3 known yields a one-element array.
			if (bossConfig.getWeights()[i] <= 0) {
				continue;
			}
			final MonsterData tmp = buildMonster(bossConfig.getWeights()[i], hasNet);
			if (tmp != null) {
				monsters.add(tmp);
			}
		}
		// If every id was dropped, data.monsters keeps its default instead of becoming an empty
		// array.
		if (!monsters.isEmpty()) {
			data.monsters = new MonsterData[monsters.size];
			for (int i = 0; i < data.monsters.length; i++) {
				data.monsters[i] = monsters.get(i);
			}
		}

		return data;
	}
	/**
	 * Returns null for an unknown id; kind later decides in BossSprite.createShield which shield
	 * class is built.
	 */
	public static DefenceData buildDefence(final int id, final boolean hasNet) {
		final BallKindConfig config = findDefenceConfig(id, hasNet);
		if (config == null) {
			Logger.logTrace("未找到BOSS Defence[", id, "] isNet[", hasNet, "");
			return null;
		}
		final DefenceData data = new DefenceData();
		data.kind = config.getKind();
		data.activeTime.copyFrom(config.getImage());
		data.cycleTime.copyFrom(config.getAltImage());
		return data;
	}
	public static MonsterData buildMonster(final int id, final boolean hasNet) {
		final LevelConfig config = findMonsterConfig(id, hasNet);
		if (config == null) {
			Logger.logTrace("未找到BOSS Monster[", id, "] isNet[", hasNet, "");
			return null;
		}
		final MonsterData data = new MonsterData();
		// The config's width and height become the monster's position, and a positive getDelay()
		// is taken as an attack id resolved with the same hasNet flag.
		data.position.set(config.getWidth(), config.getHeight());
		data.movesRight = config.isFlipped();
		data.speed = config.getScore();
		data.spriteType = config.getLevel();
		if (config.getDelay() > 0) {
			data.attack = buildAttack(config.getDelay(), hasNet);
		}
		return data;
	}
	public static String bossImagePath(final int id) {
		// Ids from 1 to bossIds.length map straight to a numbered image; anything else, 0 and
		// negatives included, falls back to boss-1.png.
		if (id >= 1 && id <= bossIds.length) {
			return TextUtils2.format("images/ui/boss/boss-%d.png", id);
		}
		return "images/ui/boss/boss-1.png";
	}
	public static SkeletonActor bossAnimation(final int id) {
		// Here the id indexes bossIds (id 1 reads bossIds[0]) and the stored value goes into the
		// file name; out-of-range ids use the first boss animation.
		if (id >= 1 && id <= bossIds.length) {
			return AssetCache.loadTexture(TextUtils2.format("images/dbres/zuma2-boss%d.json", bossIds[id - 1]));
		}
		return AssetCache.loadTexture("images/dbres/zuma2-boss1.json");
	}

	// =========================================== 查找 ===========================================

	public static BallConfig findAttackConfig(final int id, final boolean hasNet) {
		// The run-time entry wins only when hasNet is true and the id exists there; id 4 present
		// in both maps gives the run-time config with hasNet true and the file config with false,
		// and a miss in both returns null.
		if (hasNet) {
			final BallConfig tmp = getNetAttack(id);
			if (tmp != null) {
				return tmp;
			}
		}
		return getInstance().attackConfigs.get(id);
	}
	public static StageItemConfig findBossConfig(final int id, final boolean hasNet) {
		if (hasNet) {
			final StageItemConfig tmp = getNetBoss(id);
			if (tmp != null) {
				return tmp;
			}
		}
		return getInstance().bossConfigs.get(id);
	}
	public static BallKindConfig findDefenceConfig(final int id, final boolean hasNet) {
		if (hasNet) {
			final BallKindConfig tmp = getNetDefence(id);
			if (tmp != null) {
				return tmp;
			}
		}
		return getInstance().defenceConfigs.get(id);
	}
	public static LevelConfig findMonsterConfig(final int id, final boolean hasNet) {
		if (hasNet) {
			final LevelConfig tmp = getNetMonster(id);
			if (tmp != null) {
				return tmp;
			}
		}
		return getInstance().monsterConfigs.get(id);
	}

	// =========================================== singleton ===========================================

	private static BossManager insinstance;
	/**
	 * Every static accessor ends here, so whichever is called first triggers the file loading.
	 */
	private static BossManager getInstance() {
		if (insinstance == null) {
			insinstance = new BossManager();
		}
		return insinstance;
	}

	// =========================================== load ===========================================

	private void loadAttackConfig() {
		final FileHandle file = AssetCache.getFileHandle("config/boss_attack.txt");
		// A missing file is logged and leaves attackConfigs empty, so lookups can then find only
		// run-time entries.
		if (!file.exists()) {
			Logger.logTrace("#BOSSRes# _loadAttackConfig faild! > file[" + file.path() + "] not found!");
			return;
		}
		try {
			final String data = file.readString();
			// Content is split on CRLF pairs, and each line is trimmed, skipped if blank, and
			// logged if the parser rejects it; an exception ends the rest of the file but keeps
			// entries already stored.
			final String ln[] = data.split("\r\n");
			for (int i = 0; i < ln.length; i++) {
				final String tmp = ln[i].trim();
				if (tmp.isEmpty()) {
					continue;
				}
				final BallConfig c = BallConfig.parse(tmp, "\t");
				if (c != null) {
					attackConfigs.put(c.getId(), c);
				} else {
					Logger.logTrace("#BOSSRes# parseAttackError:" + tmp);
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}
	private void loadBossConfig() {
		// Same pattern as the attack loader, except StageItemConfig.parse takes no separator
		// argument.
		final FileHandle file = AssetCache.getFileHandle("config/boss_default.txt");
		if (!file.exists()) {
			Logger.logTrace("#BOSSRes# _loadConfig faild! > file[" + file.path() + "] not found!");
			return;
		}
		try {
			final String data = file.readString();
			final String ln[] = data.split("\r\n");
			for (int i = 0; i < ln.length; i++) {
				final String tmp = ln[i].trim();
				if (tmp.isEmpty()) {
					continue;
				}
				final StageItemConfig c = StageItemConfig.parse(tmp);
				if (c != null) {
					bossConfigs.put(c.getId(), c);
				} else {
					Logger.logTrace("#BOSSRes# parseBossError:" + tmp);
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}
	private void loadDefenceConfig() {
		// Same pattern as the attack loader, filling defenceConfigs from tab-separated lines.
		final FileHandle file = AssetCache.getFileHandle("config/boss_defence.txt");
		if (!file.exists()) {
			Logger.logTrace("#BOSSRes# _loadDefenceConfig faild! > file[" + file.path() + "] not found!");
			return;
		}
		try {
			final String data = file.readString();
			final String ln[] = data.split("\r\n");
			for (int i = 0; i < ln.length; i++) {
				final String tmp = ln[i].trim();
				if (tmp.isEmpty()) {
					continue;
				}
				final BallKindConfig c = BallKindConfig.parse(tmp, "\t");
				if (c != null) {
					defenceConfigs.put(c.getId(), c);
				} else {
					Logger.logTrace("#BOSSRes# parseDefenceError:" + tmp);
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}
	private void loadMonsterConfig() {
		// Same pattern as the attack loader, filling monsterConfigs from tab-separated lines.
		final FileHandle file = AssetCache.getFileHandle("config/boss_monster.txt");
		if (!file.exists()) {
			Logger.logTrace("#BOSSRes# _loadMonsterConfig faild! > file[" + file.path() + "] not found!");
			return;
		}
		try {
			final String data = file.readString();
			final String ln[] = data.split("\r\n");
			for (int i = 0; i < ln.length; i++) {
				final String tmp = ln[i].trim();
				if (tmp.isEmpty()) {
					continue;
				}
				final LevelConfig c = LevelConfig.parse(tmp, "\t");
				if (c != null) {
					monsterConfigs.put(c.getId(), c);
				} else {
					Logger.logTrace("#BOSSRes# parseMonsterError:" + tmp);
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

}
