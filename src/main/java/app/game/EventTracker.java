/*
 * Sends the game's analytics events through Game.hub, and each public method builds the event name
 * and a value string from its arguments. Many methods pair a count event with a "people" event
 * sent through a once helper. That helper checks a flag in ActivityKeys.ymKey for its key and
 * value, sends the event only while the flag is unset, and then sets the flag. As a result, each
 * distinct value is reported once for as long as that flag stays set. Some methods also call
 * dedicated hub methods for enter, pass, lose, purchase and item use.
 */
package app.game;

import app.analytics.GameStatCounter;
import app.data3.ActivityKeys;
import app.prefs2.BoolPairPref;
import platform.Game;

public class EventTracker {

	private static void sendEvent(String event) {
		Game.hub.logEvent(event);
	}
	
	private static void sendIntEvent(String event, int count) {
		// Integer values are sent as their decimal string.
		Game.hub.logEvent(event, Integer.toString(count));
	}
	
	private static void sendStringEvent(String event, String value) {
		Game.hub.logEvent(event, value);
	}
	
	//同一键值只统计一次
	private static void sendOnceEvent(String event, String key) {
		// The flag is looked up by key plus the fixed value "N", so one key marks one event. Every
		// once event needs its own key, because the event name plays no part in the lookup.
		BoolPairPref ymKey = ActivityKeys.ymKey;
		if (!ymKey.getFlag(key, "N")) {
			// The event is sent before the flag is set, so if sending throws, the flag stays clear
			// and a later call tries again.
			sendEvent(event);
			ymKey.setFlag(key, "N", true);
		}
	}
	
	private static void sendOnceIntEvent(String event, String key, int count) {
		BoolPairPref ymKey = ActivityKeys.ymKey;
		// The value itself is part of the flag, so level 5 and level 6 are each counted once under
		// the same key.
		if (!ymKey.getFlag(key, count)) {
			sendIntEvent(event, count);
			ymKey.setFlag(key, count, true);
		}
	}
	
	private static void sendOnceStringEvent(String event, String key, String value) {
		BoolPairPref ymKey = ActivityKeys.ymKey;
		if (!ymKey.getFlag(key, value)) {
			sendStringEvent(event, value);
			ymKey.setFlag(key, value, true);
		}
	}
	
	//进入关卡数
	public static void trackEnter(int level) {
		sendIntEvent("enterCount", level);
		sendOnceIntEvent("enterPeople", "ELP", level);
		Game.hub.logEnter(Integer.toString(level));
	}
	
	//关卡通过次数和人数统计
	public static void trackPassCount(int grade, int level) {
		// For example, grade 3 and level 12 give "3_star12", and that whole string is both the
		// event value and the once flag.
		String gameParams = grade + "_star" + level;

		sendStringEvent("passCount", gameParams);
		sendOnceStringEvent("passPeople", "PLP", gameParams);
		// Only grade reaches logPass; level is used only in the string above.
		Game.hub.logPass(Integer.toString(grade));
	}
	
	//关卡钥匙开启统计
	public static void trackPassKeyOpen(int grade, int level) {
		sendStringEvent("passKeyOpen", grade + "_" + level);
	}
	
	//关卡钥匙展示统计
	public static void trackPassKeyShow(int grade, int level) {
		sendStringEvent("passKeyShow", grade + "_" + level);
	}
	
	//观看视频次数
	public static void trackWatchAd(String event) {
		sendStringEvent("watchAd", event);
	}
	
	//关卡复活次数统计
	public static void trackRevive(int level, int reviveCount) {
		// Revive counts 0 and 1 go to revive1Count, and 2 and above go to revive2Count.
		if (reviveCount < 2) {
			sendIntEvent("revive1Count", level);
		} else {
			sendIntEvent("revive2Count", level);
		}
		
		// Only levels 21 and up send the detailed pair; level 25 with 2 revives gives "25-2".
		if (level > 20) {
			String levelParams = level + "-" + reviveCount;
			
			sendStringEvent("levelReviveCount", levelParams);
			sendOnceStringEvent("levelRevivePeople", "LVREPP", levelParams);
		}
	}

	//失败次数和人数统计
	public static void trackLoseCount(int level) {
		sendIntEvent("loseCount", level);
		sendOnceIntEvent("losePeople", "LLCPP", level);
		Game.hub.logLose(Integer.toString(level));
	}
	
	//禮物購買统计，按具体档金额单独记录 
	public static void trackGiftBuy(int buyPrice,int level) {
		sendIntEvent("giftBuy", buyPrice);
		// Prices arrive in hundredths, so 499 becomes 4.99.
		Game.hub.logPurchase(buyPrice/100f, level, 1);
	}
	
	//金币购买统计，按具体档金额单独记录
	public static void trackCoinBuy(int buyPrice,int level) {
		sendIntEvent("coinBuy", buyPrice);
		Game.hub.logPurchase(buyPrice/100f, level, 1);
	}

	//新手引导事件统计
	public static void trackFirstGuide() {
		Game.hub.logEvent("FirstGuide");
	}
	
	//任务事件统计
	public static void trackTaskComplete(int level) {
		sendIntEvent("taskCompleteCount", level);
		sendOnceIntEvent("taskCompletePeople", "TSKCP", level);
	}
	
	//免费金币购买统计
	public static void trackFreeCoinShop() {
		// On the first call shopFreeCoin is logged twice: once with an empty value here, and once
		// without a value through the once helper.
		sendStringEvent("shopFreeCoin", "");
		sendOnceEvent("shopFreeCoin", "FREECOIN");
	}
	
	//章节奖励领取
	public static void trackChapterReward(int gold, int bucket) {
		String rule = gold + "-" + bucket;
		sendStringEvent("chapterRewardFect", rule);
	}
	
	//每日签到统计
	public static void trackDailyCheckReward() {
		sendEvent("dailyCheckReward");
	}
	
	//-------------------------------狂魔模式--------------------------------
	//进入对应的关卡统计
	public static void trackBossEnter(int villageNum, int index) {
		// The village and index pair, such as 4 and 7 as "4-7", is the value of both events, so
		// each stage has its own once flag.
		String bossParams = villageNum + "-" + index;
		
		sendStringEvent("bossEnterCount", bossParams);
		sendOnceStringEvent("bossEnterPeople", "BOSSELP", bossParams);
	}
	
	//通过对应的关卡统计
	public static void trackBossPass(int villageNum, int index) {
		String bossParams = villageNum + "-" + index;
		
		sendStringEvent("bossPassCount", bossParams);
		sendOnceStringEvent("bossPassPeople", "BOSSPLP", bossParams);
	}
	
	//复活统计
	public static void trackBossRevive(int reviveCount) {
		sendIntEvent("bossRevive", reviveCount);
	}
	
	//使用道具通关的统计
	public static void trackBossItemUse(int villageNum) {
		sendIntEvent("bossItemUse", villageNum);
	}
	
	//購買生命次数，購買方式廣告次数和金币购买次数
	public static void trackBossBuyLife(boolean isGoldOrWatchAD) {
		// true sends "Coin" and false sends "Ad".
		sendStringEvent("bossBuyLife", isGoldOrWatchAD ? "Coin" : "Ad");
	}
	
	//猫咪故事关卡进入统计
	public static void trackObdeVoEnter(int villageNum, int index) {
		String bossParams = villageNum + "-" + index;
		
		sendStringEvent("obdeVoEnterCount", bossParams);
		sendOnceStringEvent("obdeVoEnterPeople", "CATSTORYELP", bossParams);
	}
	
	//猫咪故事关卡通关统计
	public static void trackObdeVoPass(int villageNum, int index) {
		String bossParams = villageNum + "-" + index;

		sendStringEvent("obdeVoPassCount", bossParams);
		sendOnceStringEvent("obdeVoPassPeople", "CATSTORYPLP", bossParams);
	}
	
	//蝴蝶关进入统计
	public static void trackButterFlyEnter(int villageNum, int index) {
		String bossParams = villageNum + "-" + index;
		
		sendStringEvent("butterFlyEnterCount", bossParams);
		sendOnceStringEvent("butterFlyEnterPeople", "BUTTERFLYELP", bossParams);
	}
	
	//蝴蝶关通关统计
	public static void trackButterFlyPass(int villageNum, int index) {
		String bossParams = villageNum + "-" + index;
		
		sendStringEvent("butterFlyPassCount", bossParams);
		sendOnceStringEvent("butterFlyPassPeople", "BUTTERFLYPLP", bossParams);
	}
	
	//道具使用统计
	public static void trackItemUse(String item) {
		sendStringEvent("itemUse", item);
		Game.hub.logItemUse( item, 1, 1.0);
		// Besides the hub calls, the use is also recorded in GameStatCounter.
		GameStatCounter.recordProp();
	}
	
	//蝴蝶关購買生命次数，購買方式廣告次数和金币购买次数
	public static void trackButterFlyBuyLife(boolean isGoldOrWatchAD) {
		sendStringEvent("butterFlyBuyLife", isGoldOrWatchAD ? "Coin" : "Ad");
	}

	//-------------------------------活动统计-------------------------------------
	//礼包点击购买
	public static void trackGiftClickBuy(String gift) {
		sendStringEvent("giftClickBuy", gift);
	}
	
	//礼包确认购买
	public static void trackGiftDoneBuy(String gift) {
		sendStringEvent("giftDoneBuy", gift);
	}
	
	//购买生命事件_消耗金币统计
	public static void trackBuyLifeByCoin() {
		sendEvent("buyLifeByCoinCount");
		sendOnceEvent("buyLifeByCoinPeople", "BLCP");
	}
	
	//糖果奖励领取人数统计
	public static void trackCandyReward(int type) {
		// Only the once event is sent, so repeated claims of the same type add nothing.
		sendOnceIntEvent("candyRewardPeople", "CANDYREWARD", type);
	}
	
	//通行证等级奖励领取人数统计
	public static void trackLorviDorReward(int type, boolean vip) {
		// vip true with type 3 gives "VIP_3", otherwise "N_3", so VIP and normal tiers are flagged
		// separately.
		sendOnceStringEvent("lorviDorLevelRewardPeople", "BPRLP", (vip ? "VIP_" : "N_") + type);
	}
	
	//冠军奖励领取人数统计
	public static void trackChampionReward(int type, int subType) {
		sendOnceStringEvent("championtPRRewardPeople", "CHAMPIONTREWARD", type + "-" + subType);
	}
	//------------------------------卡牌系统统计----------------------------------
	//通过对应的关卡差卡宝箱开启统计
	public static void trackDiffLvCardBoxOpen(int boxType) {
		sendIntEvent("diffLvCardBoxOpen", boxType);
	}
	
	//通过对应的关卡差卡宝箱获取统计
	public static void trackDiffLvCardBoxShow(int boxType) {
		sendIntEvent("diffLvCardBoxShow", boxType);
	}
	//卡组集齐人数统计
	public static void trackCardGroupFullCollect(int count) {
		// Each count value is flagged once, so reaching a given count is reported one time.
		sendOnceIntEvent("cardGroupFullCollect", "CARDFULLC", count);
	}

	//boss关卡卡牌宝箱开启统计
	public static void trackBossLvCardBoxOpen(int type) {
		sendIntEvent("bossLvCardBoxOpen", type);
	}

}
