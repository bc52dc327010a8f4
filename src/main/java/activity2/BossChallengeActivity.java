/*
 * Holds the state of a timed boss challenge. Semicolon-separated configuration strings are parsed
 * into an activity id and time window, sorted level and rank reward lists, and boss, defence,
 * monster and attack entries that are handed to BossManager. Player progress lives in preference
 * wrappers that initCaches creates under a key prefix built from the activity id, so
 * parseActivityTime has to set the id before initCaches runs. Per-slot damage for slots 1..8, a
 * life counter capped at 6 with timed recovery, and per-level pass flags feed the queries for
 * current level, remaining HP and availability. clearCache removes every one of these keys from
 * the shared store.
 */
package activity2;

import app.boss.BossManager;
import app.config.BallConfig;
import app.config.BallKindConfig;
import app.config.LevelConfig;
import app.config.LevelData;
import app.activity6.ActiveConfigManager;
import app.activity6.ArchiveUtils;
import app.game.GameUtils;
import app.game.ParseUtils;
import app.game.TextUtils2;
import app.tormero.GameLog;
import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import app.prefs2.IntPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;
import app.text.UiText;
import app.time.ServerTime;
import com.badlogic.gdx.Preferences;
import debug.Logger;
import reward2.Reward;
import app.ui3.UiBuilder;
import com.badlogic.gdx.utils.Array;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BossChallengeActivity
{
	private SingleBoolPref    startHint;									// 提示开始
	private SingleBoolPref    rankHint;									// 提示排行
	private SingleBoolPref    endHint;									// 提示结束
	private BoolPref          levelCache;								// 关卡通关缓存
	private SingleBoolPref    rankList;									// 排行榜缓存
	private IntCounterPref    bossCache;								// BOSS通关缓存
	private LongSinglePref    bossRecord;								// BOSS通关缓存
	private IntCounterPref    rankCache;								// 排行的缓存
	/**
	 * Defaults to 6 when unset and never goes above 6. lifeRealtime holds the start of the running
	 * recovery interval, or 0 when no interval is running.
	 */
	private IntCounterPref    life;										// 生命值
	private LongSinglePref    lifeRealtime;								// 生命值恢复时间
	/**
	 * Keyed by level slot 1..8. Each slot keeps the lowest nonzero damage recorded for it, and 0
	 * means nothing has been recorded yet.
	 */
	private IntPref           damageRecord;								// 血量记录
	private int               activityId;								// 活动ID
	private long              startTime;								// 活动开始时间
	private long              endTime;									// 活动结束时间
	private Array<Reward>  levelRewards;								// 奖励列表
	private Array<Reward>  rankRewards;								// 排行奖励列表

	/**
	 * One life comes back for each full interval of this length; getLifeRecoverText checks elapsed
	 * time against it.
	 */
	public static final long  LIFE_RECOVER_MILLIS = TimeUnit.MINUTES.toMillis(10);

	/************************************************************************
	 * @param damage 伤害值
	 * @return 剩余血量
	 */
	public static int calcHpRemainder(int damage)
	{
		// Example: damage 2500000 gives 5500000 % 1000000 = 500000. Java's % keeps the sign of the
		// left operand, so damage 8500000 gives -500000.
		return (8000000 - damage) % 1000000;
	}

	/************************************************************************
	 * 解析Boss配置
	 *
	 * @param cfg
	 */
	private void parseBossConfig(String cfg)
	{
		// Fields are comma separated in a fixed order: id, hp, road, M, speed, initial Y, attack
		// id, then an optional defence id and optional underscore-separated monster ids.
		String[] segCfg=cfg.split(",");

		// The first seven fields are required; indexes 7 and 8 are read only when present.
		if (segCfg.length < 7)
		{
			Logger.logWarn("活动配置 BOSS挑战","解析boss配置 参数不足 [",cfg,"]");
			return;
		}

		int bossId=ParseUtils.parseIntOr(segCfg,0,0);

		if (bossId<1)
		{
			Logger.logWarn("活动配置 BOSS挑战","",cfg,"]");
			return;
		}

		int bossHp=ParseUtils.parseIntOr(segCfg,1,0);

		int bossRoad=ParseUtils.parseIntOr(segCfg,2,0);

		int bossM=ParseUtils.parseIntOr(segCfg,3,0);

		if (bossM<1)
		{
			Logger.logWarn("活动配置 BOSS挑战","",cfg,"]");
			return;
		}

		int bossSpeed=ParseUtils.parseIntOr(segCfg,4,0);

		if (bossSpeed<1)
		{
			Logger.logWarn("活动配置 BOSS挑战","",cfg,"]");
			return;
		}

		// 575 is passed as the fallback for the initial Y.
		int initY=ParseUtils.parseIntOr(segCfg,5,575);

		int bossAttackId=ParseUtils.parseIntOr(segCfg,6,0);

		if (bossAttackId<1)
		{
			Logger.logWarn("活动配置 BOSS挑战","",cfg,"]");
			return;
		}

		// An entry whose attack id BossManager.buildAttack returns null for is logged and dropped
		// before anything is added.
		if (BossManager.buildAttack(bossAttackId,true)==null)
		{
			Logger.logWarn("活动配置 BOSS挑战","解析boss配置 BOSS AttackID[",bossAttackId,"",cfg,"]");
			return;
		}

		// If the optional fields are absent, defenceId stays 0 and monsterIds stays null when
		// passed to addBoss.
		int defenceId=0;

		if (segCfg.length>7)
		{
			defenceId=ParseUtils.parseIntOr(segCfg,7,0);
		}

		int[] monsterIds=null;

		if (segCfg.length>8)
		{
			monsterIds=ParseUtils.parseIntArrayAtSep(segCfg,8,"_");
		}

		Logger.logInfo("活动配置 BOSS挑战","",bossId,"",
								bossHp,"] Road[",
								bossRoad,"",
								bossM,"] Speed[",
								bossSpeed,"] PosY[",
								initY,"] AttackID[",
								bossAttackId,"] DefenceID[",
								defenceId,"] MonstersIDs[",
								monsterIds,"]");

		BossManager.addBoss(bossId,
				            bossHp,
				            bossRoad,
				            bossM,
				            bossSpeed,
				            initY,
				            bossAttackId,
				            defenceId,
				            monsterIds
				           );

	}

	/************************************************************************
	 * 加载BOSS的配置
	 *
	 * @param cfg Boss配置
	 */
	public void loadBossConfigs(String cfg)
	{
		if (GameUtils.isBlank(cfg))
		{
			Logger.logWarn("活动配置 BOSS挑战","Boss配置字段为空字段");
			return;
		}

		// Each semicolon-separated entry is parsed on its own, so a bad entry is logged and
		// skipped without stopping the rest.
		String[] bossItems=cfg.split(";");

		for (String bossCfg:bossItems)
		{
			parseBossConfig(bossCfg);
		}

	}

	/************************************************************************
	 * 加载BOSS的防御配置
	 *
	 * @param cfg 提防配置
	 */
	public void loadBossDefence(String cfg)
	{
		if (GameUtils.isBlank(cfg))
		{
			Logger.logWarn("活动配置 BOSS挑战","BossDefence配置字段为空字段");
			return;
		}

		String[] bossItems=cfg.split(";");

		for (String bossCfg:bossItems)
		{
			// Entries that BallKindConfig.parse rejects (null) are logged and skipped.
			BallKindConfig bdc=BallKindConfig.parse(bossCfg,",");

			if (bdc!=null)
			{
				BossManager.addDefence(bdc);

				Logger.logInfo("活动配置 BOSS挑战","BossDefence更新:",bossCfg);
			}
			else
			{
				Logger.logWarn("活动配置 BOSS挑战","",bossCfg);
			}

		}

	}

	/************************************************************************
	 * 加载配置
	 *
	 * @param config 关卡配置
	 */
	public void loadLevelRewards(String config)
	{
		if (GameUtils.isBlank(config))
		{
			Logger.logWarn("活动配置 BOSS挑战","");
			return;
		}

		// Each reward is tagged with the current activityId, so parseActivityTime should already
		// have run. coins carries the level number, which findLevel matches and which goes into
		// the event and placement names.
		Map<String,Reward> rewards=UiBuilder.parseRewards(config);

		if (rewards.isEmpty())
		{
			Logger.logWarn("活动配置 BOSS挑战","关卡奖励配置为空:"+config);
			return;
		}

		levelRewards=new Array<>();

		for (Reward reward:rewards.values())
		{
			reward.sink.value=activityId;
			reward.sink.setEventWithParam("ActBoss","Pass_"+reward.coins);
			reward.sink.setPos(UiText.AdPlacements.bossWin,"BOSS|LevelReward|"+reward.coins);
			levelRewards.add(reward);
		}

		// findLevel's early exit, and clearCache's use of peek() as the highest level, both depend
		// on this order by ascending coins.
		levelRewards.sort(ActiveConfigManager.ASCENDING_ORDER);

		if (levelRewards.isEmpty())
		{
			Logger.logWarn("活动配置 BOSS挑战","关卡奖励配置为空:"+config);
		}

	}

	/************************************************************************
	 * 加载BOSS的警卫怪配置
	 *
	 * @param cfg 警卫怪配置
	 */
	public void loadBossMonsters(String cfg)
	{
		if (GameUtils.isBlank(cfg))
		{
			Logger.logWarn("活动配置 BOSS挑战","BossMonster配置字段为空字段");
			return;
		}

		String[] bossItems=cfg.split(";");

		for (String bossCfg:bossItems)
		{
			// Entries that LevelConfig.parse rejects (null) are logged and skipped.
			LevelConfig lvlCfg=LevelConfig.parse(bossCfg,",");

			if (lvlCfg!=null)
			{
				BossManager.addMonster(lvlCfg);

				Logger.logInfo("活动配置 BOSS挑战","BossMonster更新:",bossCfg);
			}
			else
			{
				Logger.logWarn("活动配置 BOSS挑战","",bossCfg);
			}

		}

	}

	/************************************************************************
	 * 解析活动时间
	 *
	 * @param config 配置
	 */
	public boolean parseActivityTime(String config)
	{
		// Expects "id;start;end", with start and end as long values; any extra fields are ignored.
		String[] items=config.split(";");

		if (items.length<3)
		{
			Logger.logWarn("活动配置 BOSS挑战","配置解析出错,参数少于3:"+config);
			return false;
		}

		activityId=TextUtils2.parseIntOr(items[0],0);

		if (activityId<1)
		{
			Logger.logWarn("活动配置 BOSS挑战",""+config);
			return false;
		}

		startTime=TextUtils2.parseLongOr(items[1],0L);

		endTime=TextUtils2.parseLongOr(items[2],0L);

		// Rejects an end before the start or a non-positive end, for example "7;1000;500". The
		// fields are already assigned even when false is returned.
		if (endTime<startTime||endTime<1)
		{
			Logger.logWarn("活动配置 BOSS挑战","配置时间配置错误:"+config);
			Logger.logWarn("活动配置 BOSS挑战",""+GameUtils.formatDateTime(startTime));
			Logger.logWarn("活动配置 BOSS挑战",""+GameUtils.formatDateTime(endTime));
			return false;
		}

		return true;
	}

	/************************************************************************
	 * 加载排行配置
	 *
	 * @param config 活动配置
	 */
	public boolean loadRankRewards(String config)
	{
		if (GameUtils.isBlank(config))
		{
			Logger.logWarn("活动配置 BOSS挑战","排行奖励配置为空:"+config);
			return false;
		}

		Map<String,Reward> rewards=UiBuilder.parseRewards(config);

		rankRewards=new Array<>();

		// Each rank reward covers ranks coins through lives, inclusive, as findRankByRank reads
		// them.
		for (Reward reward:rewards.values())
		{
			reward.sink.value=activityId;
			reward.sink.setEventWithParam("ActBoss","Rank_"+reward.coins);
			rankRewards.add(reward);
		}

		if (rankRewards.isEmpty())
		{
			Logger.logWarn("活动配置 BOSS挑战","排行奖励配置为空:"+config);
			return false;
		}

		rankRewards.sort(ActiveConfigManager.ASCENDING_ORDER);

		return true;
	}

	/************************************************************************
	 * 血量记录
	 */
	public void recordDamage(LevelData levelData,int dmg)
	{
		Logger.logWarn("活动配置 BOSS挑战",""+levelData.getLevelTypeKey()+""+dmg);

		int lid=levelData.getLevelId();

		// Only slots 1..8 are stored. A smaller damage replaces the stored value: with 300000
		// stored, 250000 replaces it and 400000 does not.
		if (lid>0&&lid<9)
		{
			int val=damageRecord.getValueOrDefault(lid,0);

			if (val == 0||val>dmg)
			{
				damageRecord.setValue(lid,dmg);
			}
		}

	}

	/************************************************************************
	 * 关卡数据缓存
	 */
	public BoolPref getLevelCache()
	{
		return levelCache;
	}

	public SingleBoolPref getRankList()
	{
		return rankList;
	}

	public SingleBoolPref getEndHint()
	{
		return endHint;
	}

	public SingleBoolPref getRankHint()
	{
		return rankHint;
	}

	public SingleBoolPref getStartHint()
	{
		return startHint;
	}

	public IntCounterPref getRankCache()
	{
		return rankCache;
	}

	public IntCounterPref getBossCache()
	{
		return bossCache;
	}

	public LongSinglePref getBossRecord()
	{
		return bossRecord;
	}

	/************************************************************************
	 * 清除缓存
	 */
	public void clearCache()
	{
		try
		{
			// The wrappers are created here if initCaches has not run yet, using the current
			// activityId, so the keys can still be built.
			if (endHint == null)
			{
				initCaches();
			}

			Array<String> keys=new Array<String>();

			keys.add(rankList.key);
			keys.add(endHint.key);
			keys.add(rankHint.key);
			keys.add(startHint.key);
			keys.add(rankCache.key);
			keys.add(bossCache.key);
			keys.add(bossRecord.key);
			keys.add(life.key);
			keys.add(lifeRealtime.key);

			// Pass-flag keys are removed for indexes 0..levelCount. levelCount is the highest
			// level in the sorted rewards, or 50 when none are loaded; a highest level of 8
			// removes Level0 through Level8.
			int levelCount=50;

			if (levelRewards!=null&&!levelRewards.isEmpty())
			{
				levelCount=levelRewards.peek().coins;
			}

			for (int i=0;i<=levelCount;i++)
			{
				keys.add(TextUtils2.format(levelCache.key,i));
			}

			// Same slot range 1..8 that recordDamage writes.
			for (int i=1;i<9;i++)
			{
				keys.add(TextUtils2.format(damageRecord.key,i));
			}

			// Every wrapper is built on the same Preferences in initCaches, so endHint's store
			// serves for all the keys.
			ArchiveUtils.removeKeys(endHint.store,keys);
		}
		catch (Exception ex)
		{
			// Failures are printed and reported through GameLog instead of being thrown.
			ex.printStackTrace();
			GameLog.send("ClearException|BOSS|"+ex.getMessage());
		}

	}

	/************************************************************************
	 * 基本信息获取
	 */
	public long getEndTime()
	{
		return endTime;
	}

	public int getId()
	{
		return activityId;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public int getDamage(int lvl)
	{
		return damageRecord.getValueOrDefault(lvl,0);
	}

	/*******************************
	 * 查找关卡
	 *
	 * @param index 关卡编号
	 * @return 关卡数据
	 */
	public Reward findLevel(int index)
	{
		// Linear scan over ascending level numbers that returns null as soon as it passes a larger
		// number, so a missing index does not scan the rest.
		if (levelRewards==null||levelRewards.isEmpty()) return null;

		for (int i=0;i<levelRewards.size;i++)
		{
			Reward lr=levelRewards.get(i);

			if (lr.coins==index)
			{
				return lr;
			}
			else if (lr.coins>index)
			{
				return null;
			}

		}

		return null;
	}

	public int getLife()
	{
		return life.getValueOrDefault(6);
	}

	public String getLifeRecoverText()
	{
		// At 6 or more lives the max text is shown.
		if (life.getValueOrDefault(6)>=6)
		{
			return UiText.max;
		}

		long rt=lifeRealtime.getValue();

		long diff=ServerTime.now()-rt;

		if (diff<0)
		{
			lifeRealtime.setValue(0);
		}

		// Each elapsed interval moves the timestamp forward by exactly one interval and adds a
		// life, then the method recurses. With 25 minutes elapsed at 3 lives, it recovers twice
		// and shows 300 seconds remaining.
		if (diff>=LIFE_RECOVER_MILLIS)
		{
			lifeRealtime.setValue(rt+LIFE_RECOVER_MILLIS);
			addLife(1);

			return getLifeRecoverText();
		}

		return GameUtils.formatMinutesSeconds((int)((LIFE_RECOVER_MILLIS-diff)/1000));
	}

	/***************************************************************
	 * 查找排行的奖励
	 *
	 * @param rank 排行
	 * @return 排行奖励
	 */
	public Reward findRankByRank(int rank)
	{
		// Returns the first reward whose inclusive range [coins, lives] contains rank; a range of
		// 4..10 matches rank 7.
		for (int i=0;i<rankRewards.size;i++)
		{
			Reward lr=rankRewards.get(i);

			if (lr.coins<=rank&&lr.lives>=rank)
			{
				return lr;
			}

		}

		return null;
	}

	public Array<Reward> getRankRewards()
	{
		return rankRewards;
	}

	/***************************************************************
	 * 查找关卡的排行
	 *
	 * @param reward 奖励
	 * @return 关卡排行
	 */
	public int getLevelRank(Reward reward)
	{
		// indexOf with true compares by reference. With 8 rewards, index 0 gives 8-0+3 = 11 and
		// index 7 gives 4; a reward not in the list gives 7.
		int idx=levelRewards.indexOf(reward,true);

		if (idx<0)
		{
			return 7;
		}

		return (levelRewards.size-idx)+3;
	}

	/***************************************************************
	 * 已经过关的关卡数量
	 *
	 * @return 关卡数量
	 */
	public int countClearedLevels()
	{
		int cleared=0;

		// Counts consecutive recorded slots from 1 and stops at the first empty one; with slots 1,
		// 2 and 4 recorded it returns 2.
		for (int i=1;i<9;i++)
		{
			if (damageRecord.getValueOrDefault(i,0)>0)
			{
				cleared++;
			}
			else
			{
				break;
			}

		}

		return cleared;
	}

	/***************************************************************
	 * 已经总数的伤害总和
	 *
	 * @return 伤害
	 */
	public int sumDamage()
	{
		int val;
		int dmgSum=0;

		// Same prefix rule as countClearedLevels, so damage after a gap is not summed.
		for (int i=1;i<9;i++)
		{
			val=damageRecord.getValueOrDefault(i,0);

			if (val>0)
			{
				dmgSum+=val;
			}
			else
			{
				break;
			}

		}

		return dmgSum;
	}

	public int getRemainingHp()
	{
		int totalHp=8000000;
		int hp;

		for (int i=1;i<9;i++)
		{
			hp=damageRecord.getValueOrDefault(i,0);

			// An empty slot, or one at or above 1000000, subtracts 1000000. With slot 1 = 400000
			// and the rest empty: 8000000 - 400000 - 7*1000000 = 600000.
			if (hp==0||hp>=1000000)
			{
				hp=1000000;
			}

			totalHp-=hp;
		}

		return totalHp;
	}

	/*************************************
	 * 查找当前关卡(应该打的关卡)
	 *
	 * @return 关卡
	 */
	public Reward findCurrentLevel()
	{
		if (levelRewards==null||levelRewards.isEmpty()) return null;

		Reward lr;
		int    levelId;

		for (int i=0;i<levelRewards.size;i++)
		{
			lr=levelRewards.get(i);

			levelId=lr.coins;

			// getDamage uses the level number as the damage slot. A level counts as started once
			// it has recorded damage, even without a pass flag.
			if (isLevelPassed(levelId)||(getDamage(levelId)>0))
			{
				continue;
			}

			return lr;
		}

		return null;
	}
	public boolean loadConfig(String activity,String rank)
	{
		// Rank rewards load only after the time parse succeeds, so they are tagged with the
		// freshly parsed id.
		if (parseActivityTime(activity)&&loadRankRewards(rank))
		{
			return true;
		}

		return false;
	}

	/***********************************************************************
	 * 判断关卡是否过关
	 *
	 * @param level 关卡ID
	 * @return 当前关卡是否过关
	 */
	public boolean isLevelPassed(int level)
	{
		return levelCache.getFlag(level);
	}

	/***********************************************************************
	 * 活动是否可以领取
	 *
	 * @param now 当前时间
	 * @return 当前活动是否可以领取
	 */
	public boolean isAvailable(long now)
	{
		// True only once endTime has passed, the end hint is unset, and damage has been recorded
		// starting from slot 1.
		if (endHint.getFlag()||sumDamage()<=0||endTime>=now)
		{
			return false;
		}

		return true;
	}

	/*********************************************************************
	 * 是否可以提示开始
	 *
	 * @return 是否要提示开始
	 */
	public boolean isStartHinted()
	{
		return startHint.getFlag();
	}

	@Override
	public String toString()
	{
		StringBuilder fsb=new StringBuilder()
				.append("{BOSS竞赛:").append("id[").append(activityId)
				.append("").append(GameUtils.formatDateTime(startTime))
				.append("").append(GameUtils.formatDateTime(endTime)).append("")
				.append(levelRewards).append("").append(rankRewards).append("}");
		return fsb.toString();
	}

	public boolean isInPeriod(long now)
	{
		// The period is half-open: it includes startTime and excludes endTime.
		return startTime<=now&&endTime>now;
	}

	public void addLife(int v)
	{
		int nv=getLife();

		if (nv>=6) // 超过最大值，不过增加
		{
			return;
		}

		nv+=v;

		// The result is clamped to 6. Reaching the cap clears the recovery timestamp so the
		// countdown stops.
		if (nv>=6)
		{
			nv=6;

			lifeRealtime.setValue(0);
		}

		life.setValue(nv);
	}

	public void consumeLife()
	{
		int nv=getLife();

		if (nv>0)
		{
			nv--;

			life.setValue(nv);

			// The timer starts only when none is running, so spending a second life does not
			// restart the countdown.
			if (lifeRealtime.getValue()==0)
			{
				lifeRealtime.setValue(ServerTime.now());
			}

		}

	}

	/**
	 * 初始化活动配置
	 */
	public  void initCaches()
	{
		Preferences actCfgStr=ActiveConfigManager.alcmStore();

		// Keys carry the activity id, so a new activity id starts with fresh values. levelCache's
		// %s is filled with the level number, as clearCache does with TextUtils2.format.
		String         keyPfx="ATBOSSCHL"+getId();

		startHint = new SingleBoolPref((keyPfx + "StartHint"),actCfgStr);
		rankHint  = new SingleBoolPref((keyPfx + "RankHint"),actCfgStr);
		endHint   = new SingleBoolPref((keyPfx + "EndHint"),actCfgStr);
		levelCache= new BoolPref((keyPfx + "Level%s"),actCfgStr);
		rankList  = new SingleBoolPref((keyPfx + "RANK"),actCfgStr);
		bossCache = new IntCounterPref((keyPfx + ""),actCfgStr);
		bossRecord= new LongSinglePref((keyPfx + ""),actCfgStr);
		rankCache = new IntCounterPref((keyPfx + "RKCACHE"),actCfgStr);
		damageRecord=new IntPref((keyPfx + ""),actCfgStr);
		life=new IntCounterPref((keyPfx + "Life"),actCfgStr);
		lifeRealtime=new LongSinglePref((keyPfx + "LifeRT"), actCfgStr);

	}

	/**
	 * 加载BOSS的攻击配置
	 *
	 * @param cfg 攻击配置
	 */
	public void loadBossAttacks(String cfg)
	{
		if (GameUtils.isBlank(cfg))
		{
			Logger.logWarn("活动配置 BOSS挑战","BossAttack配置字段为空字段");
			return;
		}

		String[] bossItems=cfg.split(";");

		for (String bossCfg:bossItems)
		{
			// Entries that BallConfig.parse rejects (null) are logged and skipped.
			BallConfig bdc=BallConfig.parse(bossCfg,",");

			if (bdc!=null)
			{
				BossManager.addAttackConfig(bdc);

				Logger.logInfo("活动配置 BOSS挑战","BossAttack更新:",bossCfg);
			}
			else
			{
				Logger.logWarn("活动配置 BOSS挑战","",bossCfg);
			}

		}

	}

}
