/*
 * Holds the lucky wheel's reward tables and its daily ad-spin state. The constructor loads two
 * tab-separated config files: per-level reward lists with one weight per line, and a flat list of
 * single pro rewards, each tagged with a count. getCumulativeWeights turns the weights into
 * cumulative per-mille bounds for picking a slot. Ad spins are counted in a preference that
 * canSpin zeroes when the calendar day changes and caps at five per day. onAdWatched adds one to
 * that count and stamps the ad time that isAdsCooling and getCooldownText compare with the current
 * time.
 */
package app.activity4;

import app.game.GameUtils;
import app.game.ParseUtils;

import com.badlogic.gdx.utils.Array;

import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;

import app.core.AssetCache;

import app.data3.DataFiles;

import app.activity6.ActiveConfigManager;

import reward2.Reward;

import app.ui3.UiBuilder;

import debug.Logger;


import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;
import java.util.Map;

	/**
	 *  幸运转盘的奖励管理
	 */
public class LuckTurntableManager {

	
	/**
	 * Created lazily by getInstance; every static accessor goes through it, so the first call
	 * triggers both config loads.
	 */
	static LuckTurntableManager instance;
	//按档位编号存放的所有可能奖励
	Map<Integer,Array<Reward>> rewardsByLevel=new HashMap<>();
	//转盘pro版本奖励
	Array<Reward> proRewards=new Array<>();
	
	/**
	 * One weight per reward line in file order, including lines later skipped for empty rewards,
	 * so positions follow line order rather than level index.
	 */
	Array<Integer> weights=new Array<>();
	
	IntCounterPref turntableProState;
	IntCounterPref turntableAdsProState;
	LongSinglePref resetTime;
    LongSinglePref adsTurnTime;
	public LuckTurntableManager() {
		turntableProState=new IntCounterPref("active_turntablepro",DataFiles.getTurntableLocal());
		turntableAdsProState=new IntCounterPref("active_turntableAdspro",DataFiles.getTurntableLocal());
		resetTime=new LongSinglePref("active_turntableResetTime",DataFiles.getTurntableLocal());
		adsTurnTime = new LongSinglePref("active_AdsTurnbleTableTime",DataFiles.getTurntableLocal());

		loadRewardConfig();
		loadProConfig();
	}
	public static Array<Reward> getProRewards(){
		return getInstance().proRewards;
	}

	public static Map<Integer,Array<Reward>> getRewardsByLevel(){
		return getInstance().rewardsByLevel;
	}
	/**
	 * Levels are zero-based here and one-based in the config, so level 0 reads index 1. Returns
	 * null for an index the file lacks.
	 */
	public static Array<Reward> getRewardsForLevel(int level){
		return getInstance().rewardsByLevel.get(level+1);
	}

	public static int getAdsTurnCount() {
        return getInstance().turntableAdsProState.getValue();
    }
	
	/**
	 * Turns raw weights into running totals scaled to 1000. Example: weights 1, 1, 2 (total 4)
	 * give 250, 500, 1000. Each share is truncated first, so 1, 1, 1 gives 333, 666, 999 and the
	 * last bound can fall short of 1000. If every weight is zero the division yields NaN, which
	 * casts to 0, so every bound is 0.
	 */
	public static int[] getCumulativeWeights(){
		int[] weight=new int[getInstance().weights.size];
		int total=0;
		for(int i=0;i<weight.length;i++) {
			total+=getInstance().weights.get(i);
			weight[i]=getInstance().weights.get(i);
		}
		for(int i=0;i<weight.length;i++) {
			float p=(float)weight[i]/(total*1f)*1000;
			if(i>0) {
				weight[i]=(int)p+weight[i-1];
			}else {
				weight[i]=(int)p;
			}
		}
		return weight;
	}
	
	public static IntCounterPref getTurntableProState() {
		return getInstance().turntableProState;
	}
	
	private static LuckTurntableManager getInstance() {
		if(instance==null) {
			instance=new LuckTurntableManager();
		}
		return instance;
	}
	public static void init() {
		getInstance();
	}
	
	/**
	 * Checking also performs the daily reset: on a new day the ad count is zeroed, today is stored
	 * and true is returned. Within the same day, spins are refused once five ad spins are counted.
	 */
	public static boolean canSpin() {
	    long nowTime = GameUtils.currentTime();
        long lastResetTime = getInstance().resetTime.getValue();
        
        if (!GameUtils.isSameDay(lastResetTime,nowTime)) {
            getInstance().turntableAdsProState.setValue(0);
            getInstance().resetTime.setValue(nowTime);
            return true;
        }
        
        if (getInstance().turntableAdsProState.getValue()>=5) return false;
		return true;
	}

	/**
	 * Cooling holds only while the stored ad time lies after the current time.
	 */
	public static boolean isAdsCooling() {
        long nowTime = GameUtils.currentTime();
        return nowTime - getInstance().adsTurnTime.getValue() < 0;
    }
	
	//加载奖励 config/luckturntable_config.txt
	private void loadRewardConfig() {
		String path="config/luckturntable_config.txt";
		FileHandle file = AssetCache.getFileHandle(path);
		if (!file.exists()) {
			Logger.logTrace("#DialogLuckTurnTable# _loadConfig faild! > file[" + file.path() + "] not found!");
			return;
		}
		try {
			String text = file.readString();
			// Lines are split on LF and then trimmed, so CRLF files also work. Columns are level
			// index, reward text and weight; a missing or bad index or weight parses as 0.
			String[] lines = text.split("\n");
			
			for (int i = 0; i < lines.length; ++i) {
				String line = lines[i].trim();
				
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				
				String[] splits = line.split("\t");
				int index = ParseUtils.parseIntOr(splits, 0, 0);
				String rewardStr = ParseUtils.parseStringAt(splits, 1);
				int weight=ParseUtils.parseIntOr(splits, 2, 0);
				weights.add(weight);
				Map<String,Reward> rewards1=UiBuilder.parseRewards(rewardStr);
				if(rewards1.isEmpty()) {
					Logger.logTrace("","奖励配置为空:"+rewardStr);
					continue;
				}
				Array<Reward> rewards2=new Array<>();
				rewards2.clear();
				for(Reward r:rewards1.values()) {
					// Each reward is tagged with its level index and with analytics event and
					// position names before the list is sorted with
					// ActiveConfigManager.ASCENDING_ORDER.
					r.sink.value=index;
    				r.sink.setEventWithParam("LuckTurnTable", "LuckTurnTableReward_" + r.coins);
    				r.sink.setPos("LuckTurnTable", "reward id|"+index);
					rewards2.add(r);
				}
				rewards2.sort(ActiveConfigManager.ASCENDING_ORDER);
				if(rewards2.isEmpty()) {
					Logger.logTrace("","奖励配置为空:"+rewardStr);
					continue;
				}
				// A repeated level index replaces the earlier list.
				rewardsByLevel.put(index, rewards2);
			}

		} catch (Exception e) {
			// An exception ends loading but keeps the levels and weights read so far.
			e.printStackTrace();
		}
	}

	private void loadProConfig() {//加载转盘PRO奖励 config/luckturntable_proconfig.txt
		String path="config/luckturntable_proconfig.txt";
		FileHandle file = AssetCache.getFileHandle(path);
		if (!file.exists()) {
			Logger.logTrace("#DialogLuckTurnTable# _loadConfig faild! > file[" + file.path() + "] not found!");
			return;
		}
		try {
			String text = file.readString();
			String[] lines = text.split("\n");
			
			for (int i = 0; i < lines.length; ++i) {
				String line = lines[i].trim();
				
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				
				String[] splits = line.split("\t");
				// Columns are index, a count and reward text; the count is kept as the reward's
				// note string.
				int index = ParseUtils.parseIntOr(splits, 0, 0);
				int proNums=ParseUtils.parseIntOr(splits, 1, 0);
				String rewardStr = ParseUtils.parseStringAt(splits, 2);
				Map<String,Reward> rewards1=UiBuilder.parseRewards(rewardStr);
				if(rewards1.isEmpty()) {
					Logger.logTrace("","奖励配置为空:"+rewardStr);
					continue;
				}
				
				Reward reward=null;
				// Only the last reward the map iterates is kept, so each line yields at most one
				// pro reward; lines keep file order and repeats are allowed.
				for(Reward r:rewards1.values()) {
					r.sink.value=index;
    				r.sink.setEventWithParam("LuckTurnTable", "LuckTurnTablePro_"+proNums);
    				r.sink.setPos("LuckTurnTable", "reward id|"+index);
    				r.note=proNums+"";
    				reward=r;
				}
				if(reward==null) {
					Logger.logTrace("","奖励配置为空:"+rewardStr);
					continue;
				}

				proRewards.add(reward);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts the spin toward the daily cap of five and stamps the current time as the ad time.
	 */
	public static void onAdWatched() {
	    getInstance().turntableAdsProState.increment(1);
	    resetAdsTime();
    }
	private static void resetAdsTime() {
        // 重新计时
        long nowTime = GameUtils.currentTime();
        getInstance().adsTurnTime.setValue(nowTime);
    }

	public static String getCooldownText() {
	    if (isAdsCooling()){
	        // Remaining time is the stored ad time minus now, which is positive only while
	        // cooling.
	        return GameUtils.formatDurationDh(0 - (GameUtils.currentTime() - getInstance().adsTurnTime.getValue()));
        }
	    return "";
    }
}
