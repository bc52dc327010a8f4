/*
 * Runs championship mode as a singleton created on first use. Config arrives through the
 * ChampionshipLoader callback. That callback stores the ChallengeData, builds the pass-reward list
 * and sorts the challenge's levels into point/non-point and difficult/normal lists. It then
 * reconciles the config with the persisted ChallengeSession held in current. Integer counters in
 * the shared champion Preferences keep the last challenge id, the chosen level ids and the world
 * index across runs. tryStartLevel checks its gates and gets a level from pickLevel. submitScore
 * records a result, flags the session so the next pick is fresh, and sends it to RankingApi.
 */
package app.champion;

import app.game.DebugLog;
import app.game.GameUtils;
import app.game.RandomUtil;

import com.badlogic.gdx.utils.Array;

import app.config.LevelData;
import app.prefs.Stage;
import app.prefs2.IntCounterPref;
import app.core.ItemRules;
import app.core.LevelManager;
import app.core.UnlockGate;
import app.board.GameFlow;
import app.report.Layers;
import app.text.UiText;
import app.game.screens.LifeWidget;
import app.game.screens.MessageDialog;
import app.data3.DataFiles;

import game.item.CoinWallet;
import game.item.LevelType;

import reward2.Reward;

import championship.ChampionshipLoader;
import championship.RankingApi;

import callback2.BiCallback;

import config.BuildConfig;
import com.badlogic.gdx.Preferences;

import app.ui3.UiBuilder;

import debug.Logger;

import com.badlogic.gdx.append.challenge.ChallengeData;

public class ChampionManager {

    /**
     * Created by the first instance() call and reused after that.
     */
    private static ChampionManager instance;
    /**
     * Score weight that submitScore gives a session when the played level is difficult; every
     * other level gets weight 1.
     */
    public static int premiumLimit = 4;

    /**
     * Last config passed to the loader callback; while it is null, tryStartLevel refuses to start.
     */
    ChallengeData challengeData;
    /**
     * allLevels holds every level of the loaded challenge. rebuildLevels also puts each level in
     * exactly one of pointLevels or noPointLevels, and in exactly one of the difficult or normal
     * sub-lists of that group.
     */
    Array<LevelData> allLevels = new Array<>();
    Array<LevelData> noPointLevels = new Array<>(); //非点位关卡列表
    Array<LevelData> noPointRareLevels = new Array<>(); //普通非点位关卡列表
    Array<LevelData> pointRareLevels = new Array<>(); //普通点位关卡列表
    Array<LevelData> pointLevels = new Array<>(); //点位关卡列表
    Array<LevelData> noPointAltLevels = new Array<>(); //困难非点位关卡列表
    Array<LevelData> pointAltLevels = new Array<>(); //困难点位关卡列表
    /**
     * Pass rewards from the config with nulls dropped; pickReward draws from this list.
     */
    Array<Reward> rewardList = new Array<>();

    /**
     * Each counter is stored under its key in the Preferences from getRandomSource. lastLevelStore
     * keeps the id of the last champion level pickLevel chose. levelRandom keeps the id of the
     * game level whose data was copied into it, so a retry can rebuild the same pair.
     */
    IntCounterPref lastLevelStore = new IntCounterPref("rTgOLOEp",getRandomSource());
    IntCounterPref levelRandom = new IntCounterPref("y5gf3",getRandomSource());
    /**
     * Stage index chosen with each fresh level pick and read back by getWorldIndex.
     */
    IntCounterPref worldRandom = new IntCounterPref("LDWRID",getRandomSource());
    IntCounterPref randomSource = new IntCounterPref("Ex7T7OTX",getRandomSource());

    //上次的数据
    IntCounterPref challengeStore = new IntCounterPref("dHd43azQ",getRandomSource());

    //保存的数据
    ChallengeSession current;

    /**
     * Handles config arrival without reading the success flag. Rewards are rebuilt first, then
     * rebuildLevels runs, then applyConfig.
     */
    ChampionshipLoader rewardLoader = new ChampionshipLoader(new BiCallback<Boolean, ChallengeData>() {
        @Override
        public void accept(Boolean aBoolean, ChallengeData challengeData) {
            ChampionManager.this.challengeData = challengeData;
            rewardList.clear();
            for(Reward reward : UiBuilder.parseRewards(ChampionManager.this.challengeData.getRewardData()).values()){
                if (reward != null) {
                    // Each reward is tagged with the challenge id and fixed event and position
                    // labels before it is listed.
                    reward.sink.value = ChampionManager.this.challengeData.getId();
                    reward.sink.setEventWithParam("Champion" , "Pass");
                    reward.sink.setPos("Win" , "ChampionLevelPassReward:"+reward);
                    rewardList.add(reward);
                }
            }
            DebugLog.log("冠军赛通关奖励配置:" + ChampionManager.this.challengeData.getRewardData());
            DebugLog.log("          列表:"+rewardList);
            rebuildLevels();
            applyConfig(challengeData);
        }
    });

    private ChampionManager() {}

    public static void stopLoading(){
        instance().cancelLoading();
    }

    /**
     * Refills every list from challengeData; with no data, all lists end empty. Level ids are
     * 1-based positions in the config list, and every level is unlocked.
     */
    private void rebuildLevels() {
        allLevels.clear();
        noPointLevels.clear();
        noPointRareLevels.clear();
        pointRareLevels.clear();
        pointLevels.clear();
        noPointAltLevels.clear();
        pointAltLevels.clear();
        if (challengeData != null) {
            DebugLog.log(challengeData.getId() + "," + challengeData.getName());
            for (int i = 0; i < challengeData.getLevelArrayList().size(); i++) {
                int holeID = challengeData.getId();
                LevelData challengeLevel = new LevelData(i + 1);
                challengeLevel.setRetryCount(holeID);
                challengeLevel.applyLevelConfig(challengeData.getLevelArrayList().get(i));
                challengeLevel.setLevelMode(LevelType.Champion);
                allLevels.add(challengeLevel);

                // A level with a non-empty rail2 array counts as a point level; within each group,
                // isDifficult decides between the difficult and normal list.
                if (challengeLevel.getRail2() != null && challengeLevel.getRail2().length > 0) {
                    pointLevels.add(challengeLevel);
                    if (challengeLevel.isDifficult()) {
                        pointAltLevels.add(challengeLevel);
                    } else {
                        pointRareLevels.add(challengeLevel);
                    }
                } else {
                    noPointLevels.add(challengeLevel);
                    if (challengeLevel.isDifficult()) {
                        noPointAltLevels.add(challengeLevel);
                    } else {
                        noPointRareLevels.add(challengeLevel);
                    }
                }

                challengeLevel.setLocked(false);
            }
        }
    }


    /**
     * Returns null on an empty list; otherwise returns the entry at the index given by
     * RandomUtil.randomBelow(size).
     */
    private Reward pickReward(){
        if(rewardList.size<1)
            return null;
        return rewardList.get(RandomUtil.randomBelow(rewardList.size));
    }

    /**
     * Marks the session as notified. current is dropped only when it is this very session and its
     * id matches challengeStore, so any other session passed in leaves current alone.
     */
    private void finishChallenge(ChallengeSession data){
        data.setNotified(true);
        //如果还是上次的数据，清空上次数据
        if(challengeStore.getValue()==data.getChallengeId() && current == data){
            current = null;
        }
    }

    /**
     * Picks the champion level for the next play. Returns null for a null session, or when both
     * the point and non-point groups are empty.
     */
    private LevelData pickLevel(ChallengeSession info){
        LevelData challDataLevel = null;
        if(info==null)return null;
        boolean noListEmpty = noPointLevels.isEmpty();
        boolean hasListEmpty = pointLevels.isEmpty();
        if(noListEmpty && hasListEmpty){
            return null;
        }
        try {
            int levelRandId = -1;
            // Reuse needs a stored level id (the default -1 means none) and a session whose
            // championFlag is false. submitScore sets that flag, so the last pick stays in use
            // until a score is submitted.
            int lastLevel = lastLevelStore.getValueOrDefault(-1);
            if (lastLevel >= 0 && !info.isChampionFlag()) {
                //0. 上次关卡成绩未提交时,沿用上次的关卡数据
                for (int i = 0; i < allLevels.size; ++i) {
                    if (allLevels.get(i).getLevelId() == lastLevel) {
                        challDataLevel = allLevels.get(i);
                        break;
                    }
                }
                // If the stored champion level or the stored game level no longer exists, control
                // falls through to a fresh pick.
                if (challDataLevel != null) { //如果存在
                    levelRandId = levelRandom.getValue();
                    LevelData gameRandLevel = LevelManager.getLevel(levelRandId);
                    if (gameRandLevel != null) {//如果存在
                        //1. 使用上次的随机为关卡数据
                        challDataLevel.copyLevelFrom(gameRandLevel);
                        DebugLog.log("#Champion# randLevel[UseLastData]  level[" + levelRandId + "] ChallDataLevel:[" + challDataLevel.getLevelId() + "]");
                        return challDataLevel; //返回冠军赛数据
                    }
                }
            }
            //2. 随机关卡数据
            //2.1关卡总数
            int levelCount = LevelManager.levelCount;
            //有非点位列表 或 有点位列表
            int rank = info.getAttemptCount();
            // Every fifth attempt, counting from 0, uses the difficult lists: attempt counts 0, 5
            // and 10 do, while 7 does not because 7 % 5 = 2.
            boolean altLevel =  rank % 5 == 0;
            boolean pLevelValid = (altLevel && !pointAltLevels.isEmpty()) || (!altLevel && !pointRareLevels.isEmpty());
            boolean noPLevValid = (altLevel && !noPointAltLevels.isEmpty()) || (!altLevel && !noPointRareLevels.isEmpty());
            // When neither group has a usable sub-list, non-point game levels are accepted anyway.
            // The later pick then falls back to the whole noPointLevels list.
            if(!noPLevValid && !pLevelValid){
                DebugLog.log("#Champion# randLevel difficult level not valid!");
                noPLevValid = true;
            }
            //2.2随机一个关卡号
            int randomLevelNum = RandomUtil.randomInt(10 , levelCount);
            int tryCount = 1000;
            boolean randFailed = true;
            LevelData levelPool =null;

            while (tryCount-- > 0) {
                if (randomLevelNum >= levelCount) {
                    randomLevelNum = 10;
                }
                levelPool = LevelManager.getLevel(randomLevelNum);
                if(levelPool==null){
                    randomLevelNum = 10;
                }else {
                    levelPool.ensureLoaded();
                    //非点位
                    if (levelPool.getRail2() == null || levelPool.getRail2().length <= 0) {
                        //有非点位列表
                        if (!noListEmpty && noPLevValid) {
                            // A game level is accepted only when its kind (with or without rail2)
                            // has champion levels and a usable sub-list. Its id is saved so a
                            // retry can reuse it.
                            levelRandom.setValue(levelPool.getLevelId());
                            randFailed = false;
                            break;
                        }
                    } else {
                        if (!hasListEmpty && pLevelValid) {
                            levelRandom.setValue(levelPool.getLevelId());
                            randFailed = false;
                            break;
                        }
                    }
                    // A rejected level moves the scan to the next id and clears levelPool. If
                    // every try fails, levelPool is null and the method returns null.
                    randomLevelNum++;
                    levelPool = null;
                }
            }
            if(randFailed){
                DebugLog.log("#ChampionLevelMgr# rand faild...!");
            }
            if(levelPool==null){
                return null;
            }
            //2.3.在冠军赛关卡列表中,随机
            if (levelPool.getRail2() != null && levelPool.getRail2().length > 0) { //点位
                // The champion level is drawn from the sub-list matching the game level's kind and
                // this attempt's difficulty. When that sub-list is empty, it falls back to the
                // whole group, which has entries because the game level was only accepted for a
                // non-empty group.
                if(altLevel){
                    if (!pointAltLevels.isEmpty()) {
                        challDataLevel = pointAltLevels.get(RandomUtil.randomBelow(pointAltLevels.size));
                    }
                }else{
                    if (!pointRareLevels.isEmpty()) {
                        challDataLevel = pointRareLevels.get(RandomUtil.randomBelow(pointRareLevels.size));
                    }
                }
                if(challDataLevel == null){
                    challDataLevel = pointLevels.get(RandomUtil.randomBelow(pointLevels.size));
                }
            } else {
                if(altLevel){
                    if (!noPointAltLevels.isEmpty()) {
                        challDataLevel = noPointAltLevels.get(RandomUtil.randomBelow(noPointAltLevels.size));
                    }
                }else {
                    if (!noPointRareLevels.isEmpty()) {
                        challDataLevel = noPointRareLevels.get(RandomUtil.randomBelow(noPointRareLevels.size));
                    }
                }
                if(challDataLevel == null){
                    challDataLevel = noPointLevels.get(RandomUtil.randomBelow(noPointLevels.size));
                }
            }
            if(challDataLevel == null){
                return null;
            }
            // Storing the pick and a stage index from RandomUtil.randomInt(1, stage count),
            // together with clearing championFlag below, makes the next call reuse this pick until
            // a score is submitted.
            lastLevelStore.setValue(challDataLevel.getLevelId());
            worldRandom.setValue(RandomUtil.randomInt(1, Stage.getStages().length));

            DebugLog.log("#Champion# randLevel levelNum[" + levelPool.getLevelId() + "] ChallDataLevel:[" + challDataLevel.getLevelId() + "]" +
                    " worldID:[" + worldRandom.getValue() + "]");

            //4. 返回冠军赛数据
            info.setChampionFlag(false);
            // The returned champion level carries the copied data of the random game level.
            challDataLevel.copyLevelFrom(levelPool);
        }catch (Exception e){
            // On any exception, the stack trace is printed and whatever challDataLevel holds is
            // returned, or null if nothing was chosen yet.
            e.printStackTrace();
        }
        return challDataLevel;
    }

    /**
     * Asks the loader for fresh config through fetchFromServer; stopLoading is the public entry.
     */
    private void cancelLoading(){
        rewardLoader.fetchFromServer();
    }

    /**
     * Does nothing when no unended session is available. Difficult levels get weight premiumLimit
     * and others get 1. championFlag is set so pickLevel draws a new level next time.
     */
    public static void submitScore(int score , int level){
        ChallengeSession info = getChallenge(true);
        if(info!=null){
            info.setScoreWeight(GameFlow.getLevel().isDifficult() ? ChampionManager.premiumLimit : 1);
            info.recordScore(score , level);
            info.setChampionFlag(true);
            RankingApi.submitRecord(info);
        }
    }

    /**
     * Returns null until UnlockGate.isUnlockedAt(200) holds; with needCheckFinished, an ended
     * session also yields null.
     */
    public static ChallengeSession getChallenge(boolean needCheckFinished){
        if(!UnlockGate.isUnlockedAt(200)){
            return null;
        }
        ChampionManager mgr = instance();
        return mgr.getCurrent(needCheckFinished);
    }

    /**
     * When current has the same id as the config, it is updated and reloaded. When current holds
     * another id, nothing changes. With no session, the stored one is kept only if it still has a
     * reward to show; otherwise it is erased and the config becomes the new session.
     */
    private void applyConfig(ChallengeData challengeData) {
        if(current!=null && current.getChallengeId() == challengeData.getId()){
            current.applyData(challengeData);
            current.load();
            Logger.logTrace("冠军赛","对比配置数据与当前实例,同ID[" , current.getChallengeId() , "],更新配置数据至当前实例.");
            return;
        }
        //如果还未初始化当前的实例对象,
        if(current == null){
            //查看上次的数据
            int lastID = challengeStore.getValue();
            // Example: stored id 12, config id 13. Session 12 is rebuilt from storage; if
            // canShowLastReward passes, it stays current and config 13 is not applied. Otherwise
            // id 12 and its stores are cleared, and a new session 13 is created and stored.
            if(lastID>0){
                current = new ChallengeSession(lastID, getRandomSource());
                if(canShowLastReward(current)){
                    Logger.logTrace("冠军赛","上次比赛有参与,并且没有领取奖励,使用上次冠军赛数据");
                    return;
                }else {
                    Logger.logTrace("冠军赛","上次冠军赛已跳过,清空上次冠军赛相关数据.");
                    challengeStore.setValue(0);
                    ChallengeSession.clearStores(lastID , getRandomSource());
                    current = null;
                }
            }
            //如果上次冠军赛数据与当前的不一致,使用配置的数据
            int cID = challengeData.getId();
            // When the stored id equalled the config id but failed the checks, its data has just
            // been cleared and current stays null, because lastID still equals that id.
            if(lastID!=cID){
                Logger.logTrace("冠军赛","将配置数据作为实例.");
                current = new ChallengeSession(challengeData, getRandomSource());
                Logger.logTrace("冠军赛","记录上次冠军赛ID为本次ID:" + cID);
                challengeStore.setValue(cID);
            }
        }
    }

    private ChallengeSession getCurrent(boolean needCheckFinished) {
        if(current!=null){
            if(needCheckFinished){
                return current.isEnded() ? null : current;
            }else {
                return current;
            }
        }
        return null;
    }

    /**
     * Each failed gate shows a notice or dialog and returns false. The gates run in this order:
     * data present, no update needed, last game level cleared (skipped in debug builds), session
     * not ended, a level available, then lives.
     */
    public static boolean tryStartLevel(){
        ChallengeData challData = getChallengeData();
        ChallengeSession challLevelData = getChallenge(true);

        if(challData==null || challLevelData==null) {
            DebugLog.log("##ChampionLevel## challData is null.");
            GameUtils.showNoticeDialog(UiText.noChampionData);
            return false;
        }

        //data error
        if(challData.isNeedUpdate()){
            new MessageDialog(UiText.upgradeToLatest, true).openNow();
            return  false;
        }

        if(!BuildConfig.debug &&  !LevelManager.isLastLevelCleared()){
            GameUtils.showNoticeDialog(UiText.passAllLevelsToEnter);
            return false;
        }
        //challenge finished
        if(challLevelData.isEnded()){
            GameUtils.showNoticeDialog(UiText.championshipEnd);
            return false;
        }
        // The level is chosen before the life check. If the player is then sent to buy lives,
        // pickLevel has already stored the pick with championFlag false, so the next call can
        // reuse it.
        LevelData targetLevel = chooseLevel(challLevelData);
        if(targetLevel==null){
            DebugLog.log("#WorldButton# start random level no levels!");
            GameUtils.showNoticeDialog(UiText.championLevelCreateFailed);
            return false;
        }

        // The level records the attempt count it was started on.
        targetLevel.championIndex = challLevelData.getAttemptCount();
        // Lives are only checked while ItemRules is not recovering; once past this check, the game
        // starts through the pre-game ad step.
        if (!ItemRules.isRecovering() && CoinWallet.Life.getCount() < 1) {
            new LifeWidget(Layers.entChampLifeBuyLayer).openNow();
            return false;
        }
        LevelManager.runWithPregameAd(() -> GameFlow.start(targetLevel , challLevelData));
        return true;
    }

    /**
     * Returns the play count of the unended session, or 0.
     */
    public static int getEntryCount(){
        ChallengeSession data = getChallenge(true);
        if(data!=null){
            return data.getPlayCount();
        }
        return 0;
    }

    /**
     * The player's points in the current challenge, or 0 when there is none.
     */
    public static int getRating(){
        // Passes false so that an ended session still reports its score, unlike getEntryCount.
        ChallengeSession data = getChallenge(false);
        if(data!=null){
            return data.getScore();
        }
        return 0;
    }

    public static int getWorldIndex(){
        // Defaults to 1 until a fresh level pick stores a stage index.
        int id = instance().worldRandom.getValueOrDefault(1);
        return id;
    }

    public static Reward getRewardItem(){
        return instance().pickReward();
    }

    public static ChampionManager instance(){
        if(instance==null){
            instance = new ChampionManager();
        }
        return instance;
    }

    public static void reloadState(){
        instance().loadState();
    }

    /**
     * True once the last game level is cleared, or while an unended session has at least one play.
     */
    public static boolean hasPendingChallenge(){
        return isLevelReady() || hasEntries();
    }

    private static boolean hasEntries(){
        ChallengeSession data = getChallenge(true);
        return data != null && data.getPlayCount() > 0;
    }

    /**
     * All five checks must pass: the session has ended, it was played at least once, its reward is
     * unclaimed, its rank has a champion entry, and it was not yet notified.
     */
    private boolean canShowLastReward(ChallengeSession data){
        if(!data.isEnded()){
            Logger.logTrace("冠军赛","上次比赛未结束,数据冲突,跳过");
            return false;
        }
        if(data.getPlayCount()<1){
            Logger.logTrace("冠军赛","未参与上次比赛,跳过");
            return false;
        }
        if(data.isRewardClaimed()){
            Logger.logTrace("冠军赛","上次比赛奖励已领取,跳过");
            return false;
        }
        if(data.findChampion(data.getRank())==null){
            Logger.logTrace("冠军赛","上次比赛排行没有奖励,跳过");
            return false;
        }
        if(data.isNotified()){
            Logger.logTrace("冠军赛","上次比赛已提示结束,跳过");
            return false;
        }
        return true;
    }

    public static boolean isLevelReady() {
        return  LevelManager.isLastLevelCleared();
    }

    public static ChallengeData getChallengeData() {
        return instance().challengeData;
    }

    /**
     * Every counter and session in this class reads and writes this one Preferences object.
     */
    private Preferences getRandomSource() {
        return DataFiles.getChampLocal();
    }

    public static void finish(ChallengeSession data) {
        ChampionManager.instance().finishChallenge(data);
    }

    public static LevelData chooseLevel(ChallengeSession info) {
        return ChampionManager.instance().pickLevel(info);
    }

    /**
     * Restores the stored session before starting the loader, so applyConfig can later match it by
     * id. It keeps a session that is unended, or one that ended with a play, an unclaimed reward
     * and no notice yet. Unlike canShowLastReward, it does not check the rank entry.
     */
    public void loadState(){
        int lastID = challengeStore.getValue();
        if(lastID>0){
            current = new ChallengeSession(lastID, getRandomSource());
            if(!current.isEnded() || (!current.isNotified() && !current.isRewardClaimed() && current.getPlayCount()>=1)){
                Logger.logTrace("冠军赛","初始化冠军赛" + current.getChallengeId());
            }else{
                Logger.logTrace("冠军赛",current.getChallengeId()+"已结束.结束已提示["+current.isNotified() +"] 奖励已领取["+current.isRewardClaimed()+"] 未参与["+(current.getPlayCount()<1)+"]");
                current = null;
            }
        }
        // challengeData, rewards and the level lists are filled in by the loader callback above.
        rewardLoader.loadActivity(true);
    }
}
