/*
 * Lists the game's activities, each tied to a numeric code that looks up its ActivityConfig row
 * through GameFuncConfig. Unlock state comes from that row's isAvailable. Six constants also
 * require synced server time, and the weekly login also requires WeeklyLoginManager.isAvailable.
 */
package app.prefs;

import app.core.GameFuncConfig;
import app.time.ServerTime;
import game.ui.weeklylogin.WeeklyLoginManager;

public enum ActivityType {
	None(0),
	
	///活动ID
	
	/** 主线关卡。*/
	LandChaper(1),
    /** 每日签到。 */
    DaySign(2),
    DayTask(3),
    Card(4),
    Rank(5),
    /** 屎壳郎赢大奖活动。   */
    ScarabWin(6),
    /** 幸运大转盘。   */
    LuckBigTurbleTable(7),   
    VIP(8),
    /**新手礼包*/
    GarsaNex(9),
    VelraTo(10){
    	@Override
		public boolean isUnlocked() {
    		// Time-based activities stay locked until server time is synced, whatever the config
    		// says.
    		return super.isUnlocked() && ServerTime.isSynced();
    	};
    },
    /** 周签到。 */
    WeeklyLogin(11){
    	@Override
		public boolean isUnlocked() {
    		// The manager check comes first, so the config is not consulted when weekly login is
    		// unavailable.
    		if(WeeklyLoginManager.isAvailable() == false)
    			return false;
    		return super.isUnlocked();
    	};
    },
    
    /**关卡宝藏*/
    LevelTreasure(12),

    /**宝石挑战*/
    TelbeZo(13),
    /**
     * 幸运花
     */
    GarnoDor(14) {
    	@Override
    	public boolean isUnlocked() {
    		return super.isUnlocked() && ServerTime.isSynced();
    	};
    },  

    CybeNex(15),
    
    /**砸金蛋*/
    EvteTor(16),
    
    /** BOSS挑战。 */
    BossChallenge(18){
    	@Override
    	public boolean isUnlocked() {
    		return super.isUnlocked() && ServerTime.isSynced();
    	};
    },
    LevelBuffer(19),
    
    LevelDeBuffer(20),
    
    NObteVo(21),
    /**败局得利*/
    LoseGift(22),
    ActiveDouble(24),
    /**宝箱*/
	Treasure(25){
		@Override
		public boolean isUnlocked() {
			return super.isUnlocked() && ServerTime.isSynced();
		}
		},
	ButterFly(26),
	Candy(27),
	CardTimeLimitBox(28),
	Medal(29),
	Diamond(30),	
	ZalvaNix(31) {
		@Override
		public boolean isUnlocked() {
			return super.isUnlocked() && ServerTime.isSynced();
		}
	},
	HotBalloon(32) {
		@Override
		public boolean isUnlocked() {
			return super.isUnlocked() && ServerTime.isSynced();
		}
	},
	LevelStartAdConfirm(33);
	
	private final int code;	
	public ActivityConfig getConfig(){
		ActivityConfig cfg = GameFuncConfig.getFuncById(code);
		// Types with no configured row fall back to an empty config, whose zero fields make
		// isUnlocked false and getLevel 0.
		return cfg == null ? new ActivityConfig("") : cfg;
	}
    /**
     * 功能解锁等级。
     */
    public int getLevel() {
    	return getConfig().level;
    }
	/**
	 * 功能是否已经解锁。
	 */
	public boolean isUnlocked() {
		return getConfig().isAvailable();
	}
	ActivityType(int code) {
		this.code = code;
	}

}
