/*
 * Holds the level overrides from a ';'-separated config string in one lazily created instance.
 * updateConfig clears the stored sets and then rebuilds them from the new text, or only clears
 * them for null or empty text. getLevels picks the sets that fit a level: the general set always,
 * then either the challenge, champion or main-line sets. From those it collects the trackers whose
 * modifier belongs to the given group. Non-extended modifiers are kept once per modifier, with
 * later sets replacing earlier ones, while extended ones pile up.
 */
package app.levelconfig;

import app.config.LevelData;
import app.game.RangeChecks;
import com.badlogic.gdx.utils.Array;
import debug.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户关卡配置管理器
 *
 */
public class LevelConfigManager {
    /**
     * Created on first use by getInstance; the level sets stored here stay in place until the next
     * updateConfig call.
     */
    private static LevelConfigManager instance;


    //全部模式
    LevelSet allLevels;
    //挑战模式配置
    LevelSet challengeLevels;
    //锦标赛模式配置
    LevelSet championLevels;
    //主线关卡配置
    LevelSet[] mainLevels;
    //范围挑战关卡配置
    LevelSet[] challengeRangeLevels;
    //锦标赛模式/普通关卡配置
    LevelSet championEasyLevels;
    //锦标赛模式/困难关卡配置
    LevelSet championHardLevels;

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private LevelConfigManager() {
    }

    /**
     * 收集当前关卡和分组的自定义球级别配置
     *
     * @param level 关卡数据
     * @param group 自定义球级别配置分组
     * @return 结果集
     */
    private Array<SetTracker> collectLevels(LevelData level, ModifierGroup group) {
        // Keying by modifier means a later put replaces an earlier tracker. Sets collected after
        // allLevels therefore override it for non-extended modifiers, while extended trackers from
        // every matching set are all kept.
        Map<Modifier, SetTracker> once = new HashMap<Modifier, SetTracker>();
        Array<SetTracker> extended = new Array<SetTracker>();
        if (allLevels != null) {
            collectMatchingBalls(allLevels.ballConfigs, once, extended, group);
        }
        int retryCount = level.getRetryCount();
        int levelId = level.getLevelId();
        // The three branches exclude each other: the retry-count check is tested first, then
        // champion, then main line, so a level gets at most one family of specific sets.
        if (RangeChecks.isInRange100kTo200k(retryCount)) {
            if (challengeLevels != null) {
                collectMatchingBalls(challengeLevels.ballConfigs, once, extended, group);
            }
            if (challengeRangeLevels != null) {
                for (int i = 0; i < challengeRangeLevels.length; i++) {
                    LevelSet set = challengeRangeLevels[i];
                    // Array.contains with identity false compares with equals, so the boxed level
                    // id matches the Integer values filled in by LevelSet.parse.
                    if (set.levelIds.contains(level.getLevelId(), false)) {
                        collectMatchingBalls(set.ballConfigs, once, extended, group);
                    }
                }
            }
        } else if (level.isChampion()) {
            if (championLevels != null) {
                collectMatchingBalls(championLevels.ballConfigs, once, extended, group);
            }
            // isDifficult selects exactly one of the hard and easy champion sets, and each is
            // applied only if configured.
            if (championHardLevels != null && level.isDifficult()) {
                collectMatchingBalls(championHardLevels.ballConfigs, once, extended, group);
            }
            if (championEasyLevels != null && !level.isDifficult()) {
                collectMatchingBalls(championEasyLevels.ballConfigs, once, extended, group);
            }
        } else if (level.isMainLevel() && mainLevels != null) {
            for (int i = 0; i < mainLevels.length; i++) {
                LevelSet set = mainLevels[i];
                if (set.levelIds.contains(levelId, false)) {
                    collectMatchingBalls(set.ballConfigs, once, extended, group);
                }
            }
        }
        // The once trackers go after all extended ones. HashMap iteration order is not defined, so
        // their order among themselves is not fixed.
        for (SetTracker t : once.values()) {
            extended.add(t);
        }
        return extended;
    }

    /**
     * Writes each stored set through its toString, and prints the array fields element by element.
     */
    private void logConfig() {
        Logger.logInfo("网络配置", "更新自定义关卡配置 All:", allLevels);
        Logger.logInfo("网络配置", "更新自定义关卡配置 Chall:", challengeLevels);
        Logger.logInfo("网络配置", "更新自定义关卡配置 Champ:", championLevels);
        Logger.logInfo("网络配置", "更新自定义关卡配置 Champ简单:", championEasyLevels);
        Logger.logInfo("网络配置", "更新自定义关卡配置 Champ困难:", championHardLevels);
        if (mainLevels != null) {
            Logger.logInfo("网络配置", "更新自定义关卡配置 Main:");
            for (int i = 0; i < mainLevels.length; i++) {
                Logger.logInfo("网络配置", "\t", mainLevels[i]);
            }
        } else {
            Logger.logInfo("网络配置", "更新自定义关卡配置 Main: null");
        }
        if (challengeRangeLevels != null) {
            Logger.logInfo("网络配置", "更新自定义关卡配置 ChallRange:");
            for (int i = 0; i < challengeRangeLevels.length; i++) {
                Logger.logInfo("网络配置", "\t", challengeRangeLevels[i]);
            }
        } else {
            Logger.logInfo("网络配置", "更新自定义关卡配置 ChallRange: null");
        }
    }

    /**
     * Clears every set, so after this collectLevels returns only an empty list.
     */
    private void resetLevels() {
        allLevels = null;
        challengeLevels = null;
        championLevels = null;
        mainLevels = null;
        challengeRangeLevels = null;
        championHardLevels = null;
        championEasyLevels = null;
    }

    /**
     * Starts from a reset, so nothing from an earlier config survives. For single-slot types a
     * later segment of the same type replaces an earlier one. Main and main-range sets go into one
     * list in order of appearance, and challenge-range sets into another.
     */
    private void parseConfig(String configString) {
        resetLevels();
        String[] segments = configString.split(";");
        Array<LevelSet> challengeSegments = new Array<LevelSet>();
        Array<LevelSet> levelSets = new Array<LevelSet>();
        for (int i = 0; i < segments.length; i++) {
            // Exceptions are caught for each segment, so one bad segment is printed and skipped
            // while the remaining segments are still parsed.
            try {
                LevelSet levelSet = LevelSet.parse(segments[i]);
                if (levelSet != null) {
                    switch (levelSet.levelType) {
                        case LevelAll:
                            allLevels = levelSet;
                            break;
                        case LevelChallenge:
                            challengeLevels = levelSet;
                            break;
                        case LevelChampion:
                            championLevels = levelSet;
                            break;
                        case LevelMainRange:
                        case LevelMain:
                            levelSets.add(levelSet);
                            break;
                        case LevelChallengeRange:
                            challengeSegments.add(levelSet);
                            break;
                        case LevelChampionDiffNormal:
                            championEasyLevels = levelSet;
                            break;
                        case LevelChampionDiffDifficult:
                            championHardLevels=levelSet;
                        case None:
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The arrays are built only when something was collected; otherwise the fields stay null,
        // which collectLevels and logConfig check for.
        if (levelSets.size > 0) {
            mainLevels = new LevelSet[levelSets.size];
            for (int i = 0; i < levelSets.size; i++) {
                mainLevels[i] = levelSets.get(i);
            }
        }
        if (challengeSegments.size > 0) {
            challengeRangeLevels = new LevelSet[challengeSegments.size];
            for (int i = 0; i < challengeSegments.size; i++) {
                challengeRangeLevels[i] = challengeSegments.get(i);
            }
        }
    }

    /**
     * Trackers of other modifier groups are ignored; isExtended decides whether a tracker replaces
     * by modifier or is appended.
     */
    private void collectMatchingBalls(Array<SetTracker> source, Map<Modifier, SetTracker> once, Array<SetTracker> extended, ModifierGroup group) {
        for (int j = 0; j < source.size; j++) {
            SetTracker tracker = source.get(j);
            if (tracker.mode.getGroup() == group) {
                if (!tracker.mode.isExtended()) {
                    once.put(tracker.mode, tracker);
                } else {
                    extended.add(tracker);
                }
            }
        }
    }

    /**
     * Builds a new list on every call. The trackers in it are the stored objects themselves, so
     * state changed on them carries over between calls.
     */
    public static Array<SetTracker> getLevels(LevelData level, ModifierGroup group) {
        return getInstance().collectLevels(level, group);
    }

    private static LevelConfigManager getInstance() {
        if (instance == null) {
            instance = new LevelConfigManager();
        }
        return instance;
    }

    /**
     * Null or empty text clears every set without logging; any other text replaces the whole
     * configuration and logs it.
     */
    public static void updateConfig(String configString) {
        if (configString == null || configString.isEmpty()) {
            getInstance().resetLevels();
        } else {
            getInstance().parseConfig(configString);
            Logger.logInfo("网络配置", "更新自定义关卡配置:", configString);
            getInstance().logConfig();
        }
    }
}
