/*
 * Holds one level's layout, goals and scoring state, filled from a JSON config and read by the
 * game through plain getters. loadLevel runs only in MainLevel mode. There it takes the remote
 * config from RemoteLevelConfig unless Config.hardMode is set, otherwise it parses the level's
 * local JSON file. Either result goes to applyLevelConfig, which copies every field, resolves ball
 * color indexes and flips rail Y coordinates. Because levelMode starts as NotSet, loadLevel and
 * ensureLoaded do nothing until setLevelMode sets MainLevel. Speed and ball probabilities are
 * adjusted at read time by the active CylaRixManager effect and BuffSettings, while score, combo
 * and the level key are tracked alongside.
 */
package app.config;

import app.game.Config;
import app.game.DebugLog;
import app.core.RemoteLevelConfig;
import app.resource.TextureCache;
import app.cylarix.BuffEntry;
import app.cylarix.BuffSettings;
import app.cylarix.CylaRixManager;
import app.ball2.BallType;
import app.text.UiText;
import game.item.LevelType;
import com.badlogic.gdx.utils.Array;
import config.BuildConfig;
import debug.Logger;
import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.data.Levelgson;
import com.google.gson.Gson;

/**
 * The per-kind field groups (positions, counts, PRs, ices, ice layers) are assigned one-to-one
 * from the parsed Levelgson by applyLevelConfig without copying, and the getters hand back those
 * same arrays, so a caller that edits one changes both this level's data and the config object it
 * came from.
 */
public class LevelData {
    public int[] spareCounts;
    private int[] icePos;
    private int[] ices;
    private int[] iceCounts;
    private int[] iceLayerPRs;
    private int[] icePRs;
    private int[] stonePos;
    private int[] stoneCounts;
    private int[] stonePRs;
    private int[] stoneIces;
    private int[] stoneIceLayerPRs;
    private int[] ballPRs;
    private int[] closedPos;
    private int[] closedPrs;
    private int[] closedCounts;
    private int[] cagePos;
    private int[] cageCounts;
    private int[] cagePRs;
    private int[] coverPos;
    private int[] coverCounts;
    private int[] coverPRs;
    private int[] birdPos;
    private int[] birdIces;
    private int[] birdCounts;
    private int[] birdPRs;
    private int[] birdIceLayerPRs;

    private int[] cameoshellPos;
    private int[] cameoshellIces;
    private int[] cameoshellCounts;
    private int[] cameoshellPRs;
    private int[] cameoshellIceLayers;

    private int[] keyPos;
    private int[] keyBirdPos;
    private int[] lavaPos;
    private int[] lavaIces;
    private int[] lavaCounts;
    private int[] lavaPRs;
    private int[] lavaIceLayerPRs;

    private int[] tricolorPos;
    private int[] tricolorIces;
    private int[] tricolorCounts;
    private int[] tricolorPRs;
    private int[] tricolorIceLayers;

    private int[] butterFlyPos;
    private int[] butterFlyIces;
    private int[] butterFlyCounts;
    private int[] butterFlyPRs;
    private int[] butterFlyIceLayers;

    private int[] discolorPos;
    private int[] discolorIces;

    private int[] lightningPos;
    private int[] lightningCounts;
    private int[] lightningPRs;

    private int[] beePos;
    private int[] beeIces;
    private int[] beeCounts;
    private int[] beePRs;
    private int[] beeIceLayers;

    private int[] ballFlowerPos;
    private int[] ballFlowerCounts;
    private int[] ballFlowerPRs;

    private int[] blueStonePos;
    private int[] blueStoneCounts;
    private int[] blueStonePRs;

    private int[] spiderPos;

    private int[] woodPos;
    private int[] woodCounts;
    private int[] woodPRs;

    private int[] magicCounts;
    private int[] magicPRs;

    private int[] splitBubbleCounts;
    private int[] splitBubblePRs;

    private int[] glowwormCounts;
    private int[] glowwormPRs;

    /**
     * Holds resolved color values taken from BallType.typeIds, not the config's indexes; null when
     * the config lists none.
     */
    private int[] ballBaseColors;

    private GridPoint2[] pos;
    /**
     * Rail points in flipped Y (720 - y), copied from the config before flipping; a null rail1 is
     * what ensureLoaded treats as not yet loaded, and a null rail2 makes getRailCount report one
     * rail.
     */
    private GridPoint2[] rail1;
    private GridPoint2[] rail2;
    private GridPoint2[] flowerPos;


    private int[] colorChangeCounts;
    private int[] colorChangePRs;
    private int[] colorChangeIceLayerPRs;
    /**
     * speed, totalNum, ballNum and popNum keep these defaults until a non-null config is applied;
     * with the default speed of 50 and no bonuses, getSpeedScale gives 0.05.
     */
    private int speed = 50;
    private int totalNum = 100;
    private int ballNum = 4;
    private int popNum = 5;
    private int ballFlowerNum;
    private int blueStoneNum;
    private int spiderNum;
    private int woodNum;

    private int lightningNum;

    private int discolorNum;
    /**
     * The config value divided by 10 in applyLevelConfig, so 25 becomes 2.5.
     */
    private float discolorTime;

    private int beeNum;

    private int stoneNum;
    private int iceNum;
    private int closedNum;
    private int cageNum;
    private int coverNum;
    private int birdNum;
    private int cameoshellNum;
    private int keyNum;
    private int lavaNum;
    private int tricolorNum;
    private int butterFlyNum;

    private int shootType = 0;
    private int time;
    private int star1Score;
    private int star2Score;
    private int star3Score;
    /**
     * Derived in applyLevelConfig: star1Threshold equals star1Score, and star3Threshold is
     * star3Score scaled by 10/7.
     */
    private int star1Threshold;
    private int star3Threshold;
    /**
     * Raw ordinal into GoalType; getLevelType maps it, getLevelTypeId returns it as is.
     */
    private int levelType;
    private int energyMax;
    private int bossTargetId;

    private boolean stoneIsTarget;
    private boolean iceIsTarget;
    private boolean cageIsTarget;
    private boolean coverIsTarget;
    private boolean birdIsTarget;
    private boolean cameoshellIsTarget;
    private boolean keyIsTarget;
    private boolean lavaIsTarget;
    private boolean tricolorIsTarget;
    private boolean butterFlyIsTarget;
    private boolean beeIsTarget;
    private boolean isFlowerTarget;
    private boolean blueStoneIsTarget;
    private boolean spiderIsTarget;
    private int cameoCloseTime;

    private boolean locked = false;
    /** The main-line mark BossLevel sets when it loads the level; the level mode stays as it is. */
    private boolean mainLevelMark;

    /**
     * Set to levelId by setLevelMode and to the source level's id by copyLevelFrom, so whichever
     * of the two runs last decides it.
     */
    private int currentLevelKey;
    private int currentScore = 0;
    private int maxScore = 0;
    private int extraScore = 0;
    private int extraCount = 0;
    /**
     * Only raised by updateMaxCombo and reset to 0 by copyLevelFrom; wasCleared reads it.
     */
    private int maxCombo = 0;

    /**
     * Stays NotSet until setLevelMode; every is-mode check is false then, so loadLevel skips
     * loading and getActiveBoost returns null.
     */
    private LevelType levelMode = LevelType.NotSet;
    private int levelId = 1;
    private boolean isDifficult;
    /**
     * Added in whole units to speed before the division by 1000 in getSpeedScale, so a value of 10
     * raises the scale by 0.01.
     */
    public int bonusPercent = 0;
    /**
     * Defaults to 1; getRetryCountOrZero hides it for main levels.
     */
    private int retryCount = 1;
    /**
     * Shown instead of levelId by getLevelDisplayName and getLevelTypeKey when the mode is
     * Champion.
     */
    public int championIndex;
    private String bridgeStr;
    private String[] bridgePics;
    /**
     * Stores only the id; all level data stays at the field defaults until loadLevel,
     * applyLevelConfig or copyLevelFrom fills it.
     */
    public LevelData(int levelId) {
        this.levelId = levelId;

    }

    /**
     * Parses maps/level<id>.json, found through TextureCache, into a Levelgson with Gson. In
     * non-debug builds a missing file is reported and yields null, which applyLevelConfig ignores
     * so earlier values stay; debug builds throw a RuntimeException instead.
     */
    public static Levelgson loadLevelConfig(int id) {
        Gson gson=new Gson();
        FileHandle fileHandle =  TextureCache.getFileHandle("maps/level"+id+".json");
        if (fileHandle.exists()) {
            String inputStream = fileHandle.readString();
            // Malformed JSON makes Gson throw rather than return null.
            return gson.fromJson(inputStream, Levelgson.class);
        } else {
            String jsonData = "LevelConfig of ["+id+"] not exsit!";
            if(!BuildConfig.debug){
                DebugLog.report("LevelConfig of ["+id+"] not exsit!");
                return null;
            } else {
                throw new RuntimeException(jsonData);
            }
        }
    }

    /**
     * Deep-copies the points into new GridPoint2 objects so later edits, such as the rail Y flip,
     * leave the source array untouched; null in gives null out.
     */
    private GridPoint2[] copyPoints(GridPoint2[] src) {
        if (src == null) {
            return null;
        }
        int count = src.length;
        GridPoint2[] out = new GridPoint2[count];
        for (int i = 0; i < count; i++) {
            out[i] = new GridPoint2(src[i].x, src[i].y);
        }
        return out;
    }

    /**
     * Returns the active CylaRixManager effect only for Champion and MainLevel modes; every other
     * mode gets null, so getSpeedScale and getAdjustedBallPRs leave those levels unboosted.
     */
    private BuffEntry getActiveBoost() {
        BuffEntry item = CylaRixManager.getActiveEffect();
        if (item == null) {
            return null;
        }
        if (isChampion() || isMainLevel()) {
            return item;
        }
        return null;
    }

    public int getButterFlyNum() {
        return butterFlyNum;
    }

    /**
     * Out-of-range values fall back to ClearAllType: 3 gives BossMode, while -1 or 4 give
     * ClearAllType.
     */
    public GoalType getLevelType() {
        if (levelType >= 0 && levelType < GoalType.values().length) {
            return GoalType.values()[levelType];
        }
        return GoalType.ClearAllType;
    }

    /**
     * Works in main-level mode only. A remote config for the level id wins over the local file
     * unless Config.hardMode discards it; with no remote config the local file is parsed, and in
     * non-debug builds a missing file passes null to applyLevelConfig, so nothing changes.
     */
    public void loadLevel() {
        if (!isMainLevel()) {
            return;
        }
        Levelgson cfg = RemoteLevelConfig.getLevelConfig(getLevelId());
        boolean override = Config.hardMode; // 是否强制本地
        if (override) cfg = null;
        if (cfg != null) {
            Logger.logTrace("网络配置", "关卡[" + getLevelId() + "]存在网络配置,使用网络配置关卡数据.");
            applyLevelConfig(cfg);
        } else {
            cfg = loadLevelConfig(levelId);
            applyLevelConfig(cfg);
        }
    }

    public int[] getButterFlyPRs() {
        return butterFlyPRs;
    }

    /**
     * levelMode holds one value, so at most one check matches; NotSet and MainLevel both fall
     * through to Level.
     */
    public String getLevelTypeName() {
        if (isChampion()) {
            return "ChampionLevel";
        }
        if (isObdeVo()) {
            return "ObdeVoLevel";
        }
        if (isBoss()) {
            return "BossLevel";
        }
        if (isButterFly()) {
            return "ButterFlyLevel";
        }
        return "Level";
    }

    /**
     * Overwrites the fields from cfg in one pass, and a null cfg returns early and keeps whatever
     * was set before. Arrays are shared with cfg, except the rails and flower points, which are
     * copied.
     */
    public void applyLevelConfig(Levelgson cfg) {
        // 如果传入的数据是空 就不要覆盖已设置的值
        if (cfg == null) {
            return;
        }
        speed = cfg.speed;
        totalNum = cfg.num;
        popNum = cfg.popNum;
        // Assigned by reference, unlike the rails below, so pos is the same array the config
        // holds.
        pos = cfg.pos;
        // Copying first matters because the loop at the end flips Y in place; flipping cfg's own
        // points would flip them again each time the same config object is applied.
        rail1 = copyPoints(cfg.rail1);
        rail2 = copyPoints(cfg.rail2);
        flowerPos = copyPoints(cfg.flowerPos);
        ballNum = cfg.ballNum;
        // Config entries are indexes into BallType.typeIds, and they are resolved here into
        // actual color values. An index out of range throws. An empty or missing list clears the
        // colors.
        if (cfg.ballBaseColors != null && cfg.ballBaseColors.length >= 1) {
            this.ballBaseColors = new int[cfg.ballBaseColors.length];
            for (int i = 0; i < ballBaseColors.length; i++) {
                ballBaseColors[i] = BallType.typeIds[cfg.ballBaseColors[i]];
            }
        } else {
            this.ballBaseColors = null;
        }
        shootType = cfg.shootType;
        levelType = cfg.levelType;
        time = cfg.time;
        star1Score = cfg.star1Score;
        star2Score = cfg.star2Score;
        star3Score = cfg.star3Score;
        // Integer math: a star3Score of 7000 gives 70000 / 7 = 10000, and 1000 gives 10000 / 7 =
        // 1428.
        star3Threshold = star3Score * 10 / 7;
        star1Threshold = star1Score;
        bossTargetId = cfg.bossTargetId;
        energyMax = cfg.energyMax;
        stoneIsTarget = cfg.stoneIsTarget;
        stoneNum = cfg.stoneNum;
        stonePos = cfg.stonePos;
        stoneIces = cfg.stoneIces;
        stoneCounts = cfg.stoneCounts;
        stonePRs = cfg.stonePRs;
        stoneIceLayerPRs = cfg.stoneIceLayerPRs;
        iceNum = cfg.iceNum;
        iceIsTarget = cfg.iceIsTarget;
        icePos = cfg.icePos;
        ices = cfg.ices;
        closedNum = cfg.closedNum;
        closedPos = cfg.closedPos;
        closedCounts = cfg.closedCounts;
        closedPrs = cfg.closedPrs;
        cageNum = cfg.cageNum;
        cageIsTarget = cfg.cageIsTarget;
        cagePos = cfg.cagePos;
        coverNum = cfg.coverNum;
        coverIsTarget = cfg.coverIsTarget;
        coverPos = cfg.coverPos;
        birdNum = cfg.birdNum;
        birdIsTarget = cfg.birdIsTarget;
        birdPos = cfg.birdPos;
        birdIces = cfg.birdIces;
        birdCounts = cfg.birdCounts;
        birdPRs = cfg.birdPRs;
        birdIceLayerPRs = cfg.birdIceLayerPRs;
        cameoshellNum = cfg.cameoshellNum;
        cameoshellIsTarget = cfg.cameoshellIsTarget;
        cameoshellPos = cfg.cameoshellPos;
        cameoshellIces = cfg.cameoshellIces;
        cameoshellCounts = cfg.cameoshellCounts;
        cameoshellPRs = cfg.cameoshellPRs;
        cameoshellIceLayers = cfg.cameoshellIceLayers;
        cameoCloseTime = cfg.cameoCloseTime;
        keyNum = cfg.keyNum;
        keyIsTarget = cfg.keyIsTarget;
        keyPos = cfg.keyPos;
        keyBirdPos = cfg.keyBirdPos;
        lavaNum = cfg.lavaNum;
        lavaIsTarget = cfg.lavaIsTarget;
        lavaPos = cfg.lavaPos;
        lavaIces = cfg.lavaIces;

        tricolorNum = cfg.tricolorNum;
        tricolorIsTarget = cfg.tricolorIsTarget;
        tricolorPos = cfg.tricolorPos;
        tricolorIces = cfg.tricolorIces;
        tricolorCounts = cfg.tricolorCounts;
        tricolorPRs = cfg.tricolorPRs;
        tricolorIceLayers = cfg.tricolorIceLayers;

        butterFlyIsTarget = cfg.butterFlyIsTarget;
        butterFlyNum = cfg.butterFlyNum;
        butterFlyPos = cfg.butterFlyPos;
        butterFlyIces = cfg.butterFlyIces;
        butterFlyCounts = cfg.butterFlyCounts;
        butterFlyPRs = cfg.butterFlyPRs;
        butterFlyIceLayers = cfg.butterFlyIceLayers;

        discolorNum = cfg.discolorNum;
        discolorTime = cfg.discolorTime / 10.0F;
        discolorPos = cfg.discolorPos;
        discolorIces = cfg.discolorIces;

        lightningNum = cfg.lightningNum;
        lightningPos = cfg.lightningPos;

        beeNum = cfg.beeNum;
        beePos = cfg.beePos;
        beeIces = cfg.beeIces;
        beeCounts = cfg.beeCounts;
        beePRs = cfg.beePRs;
        beeIceLayers = cfg.beeIceLayers;
        beeIsTarget = cfg.beeIsTarget;
        ballFlowerNum = cfg.ballFlowerNum;
        ballFlowerPos = cfg.ballFlowerPos;
        ballFlowerCounts = cfg.ballFlowerCounts;
        ballFlowerPRs = cfg.ballFlowerPRs;
        isFlowerTarget = cfg.isFlowerTarget;
        blueStoneNum = cfg.blueStoneNum;
        blueStonePos = cfg.blueStonePos;
        blueStoneCounts = cfg.blueStoneCounts;
        blueStonePRs = cfg.blueStonePRs;
        blueStoneIsTarget = cfg.blueStoneIsTarget;
        spiderNum = cfg.spiderNum;
        spiderPos = cfg.spiderPos;
        spiderIsTarget = cfg.spiderIsTarget;

        woodNum = cfg.woodNum;
        woodPos = cfg.woodPos;
        woodCounts = cfg.woodCounts;
        woodPRs = cfg.woodPRs;

        magicCounts = cfg.magicCounts;
        magicPRs = cfg.magicPRs;

        splitBubbleCounts = cfg.splitBubbleCounts;
        splitBubblePRs = cfg.splitBubblePRs;

        glowwormCounts = cfg.glowwormCounts;
        glowwormPRs = cfg.glowwormPRs;

        cageCounts = cfg.cageCounts;
        cagePRs = cfg.cagePRs;

        coverCounts = cfg.coverCounts;
        coverPRs = cfg.coverPRs;

        iceCounts = cfg.iceCounts;
        iceLayerPRs = cfg.iceLayerPRs;
        icePRs = cfg.icePRs;
        lavaCounts = cfg.lavaCounts;
        lavaPRs = cfg.lavaPRs;
        lavaIceLayerPRs = cfg.lavaIceLayerPRs;

        colorChangeCounts = cfg.colorChangeCounts;
        colorChangePRs = cfg.colorChangePRs;
        colorChangeIceLayerPRs = cfg.colorChangeIceLayerPRs;

        lightningCounts = cfg.lightningCounts;
        lightningPRs = cfg.lightningPRs;
        ballPRs = cfg.ballPRs;
        isDifficult = cfg.isDifficult;
        bridgeStr = cfg.bridgeStr;
        bridgePics = cfg.bridgePics;

        // Runs after the copies above, so only this object's rail points change; a config point at
        // y = 100 ends up at 720 - 100 = 620. flowerPos is copied but not flipped.
        if (rail1 != null) {
            for (int i = 0; i < rail1.length; i++) {
                GridPoint2 p = rail1[i];
                p.y = 720 - p.y; //坐标Y反转
            }
        }
        if (rail2 != null) {
            for (int i = 0; i < rail2.length; i++) {
                GridPoint2 p = rail2[i];
                p.y = 720 - p.y; //坐标Y反转
            }
        }
    }

    public int[] getCageCounts() {
        return cageCounts;
    }

    public int getCageNum() {
        return cageNum;
    }

    public int[] getCagePRs() {
        return cagePRs;
    }

    public int[] getCagePos() {
        return cagePos;
    }

    public int getCameoCloseTime() {
        return cameoCloseTime;
    }

    public int[] getCameoshellCounts() {
        return cameoshellCounts;
    }

    public int[] getCameoshellIceLayers() {
        return cameoshellIceLayers;
    }

    public int[] getCameoshellIces() {
        return cameoshellIces;
    }

    public boolean isCameoshellTarget() {
        return cameoshellIsTarget;
    }

    public int getCameoshellNum() {
        return cameoshellNum;
    }

    public int[] getCameoshellPRs() {
        return cameoshellPRs;
    }

    public int[] getCameoshellPos() {
        return cameoshellPos;
    }

    public int[] getButterFlyPos() {
        return butterFlyPos;
    }

    public boolean isObdeVoOrButterFly() {
        return isObdeVo() || isButterFly();
    }

    public int[] getLightningCounts() {
        return lightningCounts;
    }

    public int getLightningNum() {
        return lightningNum;
    }

    public boolean isBirdTarget() {
        return birdIsTarget;
    }

    public int[] getLightningPRs() {
        return lightningPRs;
    }

    public boolean isBlueStoneTarget() {
        return blueStoneIsTarget;
    }

    public boolean isBoss() {
        return levelMode == LevelType.Boss;
    }

    public int[] getLightningPos() {
        return lightningPos;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isButterFlyTarget() {
        return butterFlyIsTarget;
    }

    public int[] getMagicCounts() {
        return magicCounts;
    }

    public boolean isButterFly() {
        return levelMode == LevelType.ButterFly;
    }

    public int[] getMagicPRs() {
        return magicPRs;
    }

    public boolean isObdeVo() {
        return levelMode == LevelType.ObdeVo;
    }

    public int[] getBeeCounts() {
        return beeCounts;
    }

    public boolean isChampion() {
        return levelMode == LevelType.Champion;
    }

    public int[] getBeeIceLayers() {
        return beeIceLayers;
    }

    /**
     * True once the level has been cleared: its record (getMaxCombo, the "_s" value) is above 0.
     */
    public boolean wasCleared() {
        return getMaxCombo() > 0;
    }

    public int[] getBeeIces() {
        return beeIces;
    }

    public boolean isDifficult() {
        return isDifficult;
    }

    public int getBeeNum() {
        return beeNum;
    }

    public boolean isFlowerTarget() {
        return isFlowerTarget;
    }

    public int[] getClosedCounts() {
        return closedCounts;
    }

    public int[] getBeePRs() {
        return beePRs;
    }

    public boolean isKeyTarget() {
        return keyIsTarget;
    }

    public int getClosedNum() {
        return closedNum;
    }

    public int[] getBeePos() {
        return beePos;
    }

    /**
     * Decides loading and boosts, since loadLevel and getActiveBoost both depend on it;
     * setMainLevel does not change it.
     */
    public boolean isMainLevel() {
        return levelMode == LevelType.MainLevel;
    }

    public int[] getClosedPos() {
        return closedPos;
    }

    public int getPopNum() {
        return popNum;
    }

    public boolean isNotMainLevel() {
        return !isMainLevel();
    }

    public int[] getClosedPrs() {
        return closedPrs;
    }

    public GridPoint2[] getPos() {
        return pos;
    }

    public boolean isBeeTarget() {
        return beeIsTarget;
    }

    public int[] getColorChangeCounts() {
        return colorChangeCounts;
    }

    public GridPoint2[] getRail1() {
        return rail1;
    }

    public GridPoint2[] getRail2() {
        return rail2;
    }

    public boolean isSpiderTarget() {
        return spiderIsTarget;
    }

    public int[] getColorChangeIceLayerPRs() {
        return colorChangeIceLayerPRs;
    }

    public boolean isStoneTarget() {
        return stoneIsTarget;
    }

    public int[] getColorChangePRs() {
        return colorChangePRs;
    }

    /**
     * Reports one rail unless rail2 is set; rail1 is not checked, so a level with neither rail
     * still reports 1.
     */
    public int getRailCount() {
        return rail2 == null ? 1 : 2;
    }

    public boolean isTricolorTarget() {
        return tricolorIsTarget;
    }

    public int[] getCoverCounts() {
        return coverCounts;
    }

    public int getShootType() {
        return shootType;
    }

    public int getCoverNum() {
        return coverNum;
    }

    /**
     * Sums speed, the boost's group value, the BuffSettings spawn count and bonusPercent, then
     * divides by 1000 as a float: speed 50 with a group of 10 and nothing else gives 60 / 1000 =
     * 0.06.
     */
    public float getSpeedScale() {
        int bonus = 0;
        BuffEntry boost = getActiveBoost();
        if (boost != null) {
            bonus += boost.getGroup();
        }
        if (BuffSettings.isActive()) {
            bonus += BuffSettings.getSpawnCount();
        }
        return (float) (speed + bonus + bonusPercent) / 1000;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public int[] getCoverPRs() {
        return coverPRs;
    }

    public int getSpeed() {
        return speed;
    }

    public void setTotalNum(int total) {
        this.totalNum = total;
    }

    public int[] getCoverPos() {
        return coverPos;
    }

    public int getSpiderNum() {
        return spiderNum;
    }

    /**
     * Replaces the array that getAdjustedBallPRs scales; it is stored as given.
     */
    public void setBallPRs(int[] probs) {
        this.ballPRs = probs;
    }

    public int[] getDiscolorIces() {
        return discolorIces;
    }

    public int[] getSpiderPos() {
        return spiderPos;
    }

    public void setBallNum(int count) {
        this.ballNum = count;
    }

    /**
     * Uses a null rail1 as the not-loaded sign and loads on first need; since loadLevel returns
     * early outside MainLevel mode, other modes stay unloaded here and each call tries again.
     */
    public void ensureLoaded() {
        if (rail1 == null) {
            loadLevel();
        }
    }

    public int getDiscolorNum() {
        return discolorNum;
    }

    public int[] getSplitBubbleCounts() {
        return splitBubbleCounts;
    }

    public void setMaxScore(int score) {
        this.maxScore = score;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int[] getDiscolorPos() {
        return discolorPos;
    }

    public int[] getSplitBubblePRs() {
        return splitBubblePRs;
    }

    public void setBossTargetId(int id) {
        this.bossTargetId = id;
    }

    public int[] getBallBaseColors() {
        return ballBaseColors;
    }

    public float getDiscolorTime() {
        return discolorTime;
    }

    public int getMaxCombo() {
        return maxCombo;
    }

    public void setDifficult(boolean v) {
        this.isDifficult = v;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getEnergyMax() {
        return energyMax;
    }

    public int getStar1Score() {
        return star1Score;
    }

    public void setLevelType(int type) {
        this.levelType = type;
    }

    public int[] getBallFlowerCounts() {
        return ballFlowerCounts;
    }

    public GridPoint2[] getFlowerPos() {
        return flowerPos;
    }

    public int getStar2Score() {
        return star2Score;
    }

    /**
     * Also resets currentLevelKey to levelId, so calling it after copyLevelFrom overwrites the key
     * that copyLevelFrom set.
     */
    public void setLevelMode(LevelType mode) {
        this.levelMode = mode;
        setCurrentLevelKey(getCurrentLevelId());
    }

    public int getBallFlowerNum() {
        return ballFlowerNum;
    }

    public int[] getGlowwormCounts() {
        return glowwormCounts;
    }

    public int getStar3Score() {
        return star3Score;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setMainLevel(boolean mark) {
        this.mainLevelMark = mark;
    }

    public int[] getBallFlowerPRs() {
        return ballFlowerPRs;
    }

    public int[] getGlowwormPRs() {
        return glowwormPRs;
    }

    public int[] getStoneCounts() {
        return stoneCounts;
    }

    public void setPopNum(int v) {
        this.popNum = v;
    }

    public int[] getBallFlowerPos() {
        return ballFlowerPos;
    }

    public int[] getIceCounts() {
        return iceCounts;
    }

    public int[] getStoneIceLayerPRs() {
        return stoneIceLayerPRs;
    }

    public void setPos(GridPoint2[] p) {
        this.pos = p;
    }

    /**
     * Returns a fresh copy of ballPRs, scaled first by the boost's values and then by the
     * BuffSettings ratios, with each product truncated to int and clamped to 0..100 after every
     * pass. ballPRs must be set, the boost needs a value for each entry, and ratios may be no
     * longer than ballPRs.
     */
    public int[] getAdjustedBallPRs() {
        int[] adjusted = new int[ballPRs.length];
        System.arraycopy(ballPRs, 0, adjusted, 0, adjusted.length);
        BuffEntry boost = getActiveBoost();
        if (boost != null) {
            Array<Float> scales = boost.getValues();
            for (int i = 0; i < adjusted.length; i++) {
                // For example, 40 with scale 1.5 gives 60; 80 with 1.5 gives 120, clamped to 100;
                // 33 with 0.5 gives 16.5, truncated to 16.
                adjusted[i] = (int) (adjusted[i] * scales.get(i).floatValue());
                if (adjusted[i] > 100) {
                    adjusted[i] = 100;
                }
                if (adjusted[i] < 0) {
                    adjusted[i] = 0;
                }
            }
        }
        // Works on the already boosted numbers, so the two factors compound: 40 through 1.5 and
        // then 1.5 again becomes 60, then 90.
        if (BuffSettings.isActive()) {
            float[] ratios = BuffSettings.getRatios();
            for (int i = 0; i < ratios.length; i++) {
                adjusted[i] = (int) (adjusted[i] * ratios[i]);
                if (adjusted[i] > 100) {
                    adjusted[i] = 100;
                }
                if (adjusted[i] < 0) {
                    adjusted[i] = 0;
                }
            }
        }
        return adjusted;
    }

    public int[] getIceLayerPRs() {
        return iceLayerPRs;
    }

    public int[] getStoneIces() {
        return stoneIces;
    }

    /**
     * Stored as given with no Y flip, unlike rails read from a config; a non-null value also stops
     * ensureLoaded from loading.
     */
    public void setRail1(GridPoint2[] pts) {
        this.rail1 = pts;
    }

    public int getBallNum() {
        return ballNum;
    }

    public int getIceNum() {
        return iceNum;
    }

    public int getStoneNum() {
        return stoneNum;
    }

    /**
     * Null switches getRailCount to one rail; points are stored as given, without the Y flip.
     */
    public void setRail2(GridPoint2[] pts) {
        this.rail2 = pts;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public int[] getIcePRs() {
        return icePRs;
    }

    public int[] getStonePRs() {
        return stonePRs;
    }

    /**
     * Takes the layout (popNum, pos, rails) of another level while keeping this object's own
     * speed, counts, goals and mode. It clears the bridge data, adopts the source's id as
     * currentLevelKey and resets maxCombo, so wasCleared reports false afterwards. A null source
     * is logged and ignored.
     */
    public void copyLevelFrom(LevelData dataLevel) {
        if (dataLevel == null) {
            DebugLog.log("#Level# setRandomLevelCopy dataLevel isNull!!");
            return;
        }

        // Loads the source first so its rails and pos exist before they are copied.
        dataLevel.ensureLoaded();

        popNum = dataLevel.popNum;
        pos = copyPoints(dataLevel.pos);
        // A source without rail1 leaves this object's rail1 as it was, while a source without
        // rail2 clears rail2, so getRailCount drops to 1.
        if (dataLevel.getRail1() != null) {
            rail1 = copyPoints(dataLevel.getRail1());
        }
        if (dataLevel.getRail2() != null) {
            rail2 = copyPoints(dataLevel.getRail2());
        } else {
            rail2 = null;
        }
        bridgeStr = null;
        bridgePics = null;
        currentLevelKey = dataLevel.getLevelId();
        maxCombo = 0;
    }

    public int[] getBirdCounts() {
        return birdCounts;
    }

    public int[] getIcePos() {
        return icePos;
    }

    public int[] getStonePos() {
        return stonePos;
    }

    public void setCurrentLevelKey(int key) {
        this.currentLevelKey = key;
    }

    public int[] getBirdIceLayerPRs() {
        return birdIceLayerPRs;
    }

    public int[] getIces() {
        return ices;
    }

    public int getTime() {
        return time;
    }

    /**
     * currentScore always takes the new value, even a lower one; maxScore only rises, so 500 then
     * 300 leaves maxScore at 500.
     */
    public void updateScore(int score) {
        currentScore = score;
        if (currentScore > maxScore) {
            maxScore = currentScore;
        }
    }

    public int[] getBirdIces() {
        return birdIces;
    }

    public int[] getKeyBirdPos() {
        return keyBirdPos;
    }

    public int[] getTricolorCounts() {
        return tricolorCounts;
    }

    /**
     * Keeps the highest combo seen; smaller or equal values are ignored.
     */
    public void updateMaxCombo(int combo) {
        if (combo > maxCombo) {
            maxCombo = combo;
        }
    }

    public int getBirdNum() {
        return birdNum;
    }

    public int getKeyNum() {
        return keyNum;
    }

    public int[] getTricolorIceLayers() {
        return tricolorIceLayers;
    }

    public void setTime(int t) {
        this.time = t;
    }

    public int[] getBirdPRs() {
        return birdPRs;
    }

    public int[] getKeyPos() {
        return keyPos;
    }

    public int[] getTricolorIces() {
        return tricolorIces;
    }

    public int[] getBirdPos() {
        return birdPos;
    }

    public int[] getLavaCounts() {
        return lavaCounts;
    }

    public int getTricolorNum() {
        return tricolorNum;
    }

    public int[] getBlueStoneCounts() {
        return blueStoneCounts;
    }

    public int[] getLavaIceLayerPRs() {
        return lavaIceLayerPRs;
    }

    public int[] getTricolorPRs() {
        return tricolorPRs;
    }

    public int getBlueStoneNum() {
        return blueStoneNum;
    }

    public int[] getLavaIces() {
        return lavaIces;
    }

    public int[] getTricolorPos() {
        return tricolorPos;
    }

    public int[] getBlueStonePRs() {
        return blueStonePRs;
    }

    public int getLavaNum() {
        return lavaNum;
    }

    /**
     * Main levels always report 0; every other mode gets retryCount.
     */
    public int getRetryCountOrZero() {
        return isMainLevel() ? 0 : retryCount;
    }

    public int[] getBlueStonePos() {
        return blueStonePos;
    }

    public int[] getLavaPRs() {
        return lavaPRs;
    }

    /**
     * Same as getLevelId; setLevelMode uses it to reset the key.
     */
    public int getCurrentLevelId() {
        return getLevelId();
    }

    public int getBossTargetId() {
        return bossTargetId;
    }

    public int[] getLavaPos() {
        return lavaPos;
    }

    public int getCurrentLevelKey() {
        return currentLevelKey;
    }

    public int getLevelId() {
        return levelId;
    }

    public int[] getWoodCounts() {
        return woodCounts;
    }

    public int[] getButterFlyCounts() {
        return butterFlyCounts;
    }

    /**
     * Champion levels show championIndex and all others show levelId, after the UiText.level label
     * and a space.
     */
    public String getLevelDisplayName() {
        return isChampion() ? UiText.level + " " + championIndex : UiText.level + " " + levelId;
    }

    public int getWoodNum() {
        return woodNum;
    }

    public int[] getButterFlyIceLayers() {
        return butterFlyIceLayers;
    }

    /**
     * Builds a mode-prefixed key such as Boss-12 or Champion-3; champion keys use championIndex
     * rather than levelId, and NotSet falls through to Main-.
     */
    public String getLevelTypeKey() {
        if (isChampion()) {
            return "Champion-" + championIndex;
        }
        if (isObdeVo()) {
            return "ObdeVo-" + getLevelId();
        }
        if (isBoss()) {
            return "Boss-" + getLevelId();
        }
        if (isButterFly()) {
            return "ButerFly-" + getLevelId();
        }
        return "Main-" + getLevelId();
    }

    public int[] getWoodPRs() {
        return woodPRs;
    }

    public int[] getButterFlyIces() {
        return butterFlyIces;
    }

    public int getLevelTypeId() {
        return levelType;
    }

    public int[] getWoodPos() {
        return woodPos;
    }

    /**
     * Declaration order is the contract: levelType from the config is used as an index into
     * values(), so reordering or inserting constants changes which goal every existing level gets.
     */
    public enum GoalType {
        TimeType,
        CollectType,
        ClearAllType,
        BossMode
    }
}
