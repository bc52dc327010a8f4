/*
 * Tracks main-level progress in the shared game Preferences: each level keeps a value under
 * "_s<id>", read both as stars and as max combo, and a best score under "_bc<id>". loadLevel
 * builds LevelData objects lazily, fills them from those keys and caches them. A level is unlocked
 * when both values are positive, when it is level 1, or when the level before it has a positive
 * "_s" value. highestUnlocked caches the first level with no "_s" value; getUnlockedLevel computes
 * it, reportProgress resets it, and unlockAfter raises it. Static helpers sum stars per stage,
 * page levels in groups of 20 and run a level start behind an occasional reward ad.
 */
package app.core;

import config.BuildConfig;
import platform.Game;
import com.badlogic.gdx.Preferences;
import callback2.Callback;
import app.config.LevelData;
import app.data3.DataFiles;
import app.game.AdsHelper;
import app.game.DebugLog;
import app.game.EventTracker;
import app.game.SettingsFlags;
import app.game.TextUtils2;
import app.tormero.NetUtils;
import app.prefs.Stage;
import app.prefs2.IntCounterPref;
import app.player.GameStats;
import game.item.LevelType;

import java.util.HashMap;
import java.util.Map;

public class LevelManager {
    private static LevelManager instance;
    /**
     * Read once when the class loads; the other methods call DataFiles.getGameData() again each
     * time.
     */
    private static final Preferences store = DataFiles.getGameData();
    public static final int levelCount = Stage.getLastLevel();
    /**
     * Cache of built levels by id; nothing in this class removes entries.
     */
    Map<Integer, LevelData> levels = new HashMap<>();
    /**
     * 0 means not computed yet, which makes getUnlockedLevel scan the preferences.
     */
    int highestUnlocked = 0;

    private LevelManager() {
    }

    /**
     * Saved state is applied before the level is put in the cache, so every later caller sees the
     * stored combo, score and lock flag.
     */
    private LevelData loadLevel(int levelId) {
        LevelData p = levels.get(levelId);
        if (p != null) {
            return p;
        }
        p = new LevelData(levelId);
        p.setLevelMode(LevelType.MainLevel);
        p.loadLevel();
        loadState(p);
        levels.put(levelId, p);
        return p;
    }

    /**
     * For example, finishing level 4 with levelCount 100 loads level 5, raises highestUnlocked to
     * 5 if it was lower, and clears that level's lock. Finishing the last level does nothing.
     */
    private void unlockAfter(LevelData level) {
        int nextId = level.getLevelId() + 1;
        if (nextId <= levelCount) {
            LevelData next = loadLevel(nextId);
            // Only raised, so replaying an early level never moves it back down.
            if (nextId > getUnlockedLevel()) {
                highestUnlocked = nextId;
            }
            if (next.isLocked()) {
                next.setLocked(false);
            }
        }
    }

    private void saveLevelStats(LevelData level) {
        Preferences bundle = DataFiles.getGameData();
        // The max combo goes under the same "_s" key that getStars and isCleared read, so saving a
        // positive combo marks the level cleared.
        bundle.putInteger(TextUtils2.format("_s%d", level.getLevelId()), level.getMaxCombo());
        bundle.putInteger(TextUtils2.format("_bc%d", level.getLevelId()), level.getMaxScore());
        bundle.flush();
    }

    /**
     * Scans from level 1 for the first id whose "_s" value is 0. For example, values 3, 2, 0 for
     * levels 1 to 3 give 3, and if every level has a value the result is levelCount. Once cached,
     * the value changes only through unlockAfter or reportProgress.
     */
    public static int getUnlockedLevel() {
        if (getInstance().highestUnlocked != 0) {
            return getInstance().highestUnlocked;
        }
        Preferences bundle = DataFiles.getGameData();
        for (int i = 1; i <= levelCount; i++) {
            if (bundle.getInteger(TextUtils2.format("_s%d", i, 0)) == 0) {
                getInstance().highestUnlocked = i;
                return i;
            }
        }
        getInstance().highestUnlocked = levelCount;
        return levelCount;
    }

    public static int getPageCount() {
        int cur = getUnlockedLevel();

        // For example, 20 unlocked levels give (19)/20+1 = 1 page and 21 give 2; the clamp keeps
        // the result at one page or more.
        int count = (cur - 1) / 20 + 1;
        if (count < 1) {
            count = 1;
        }
        return count;
    }

    /**
     * Runs task at once unless level NetUtils.pgaFirst is cleared. In that case a stored counter
     * goes up on each call, and on every pgaSecond-th count a ready reward ad is shown first, with
     * task run from the ad's callback. The counter resets only when the ad is shown, so with
     * pgaSecond 3 and no ad ready at count 3 the next chance is count 6.
     */
    public static void runWithPregameAd(Callback task) {
        DebugLog.log("pregameAD Config openLevel:" + NetUtils.pgaFirst);
        if (isCleared(NetUtils.pgaFirst)) {
            IntCounterPref pref = new IntCounterPref("CumulativeCount", DataFiles.getPreGame());
            pref.increment(1).flush();
            DebugLog.log("pregameAD level count" + pref.getValue());
            if (pref.getValue() % NetUtils.pgaSecond == 0) {
                if (AdsHelper.isRewardReady()) {
                    DebugLog.log("pregameAD open!");
                    pref.setValue(0).flush();
                    AdsHelper.showRewardAdNoStats("pregame", () -> {
                        EventTracker.trackWatchAd("pregame");
                        task.call();
                    });
                } else {
                    task.call();
                }
            } else {
                task.call();
            }
        } else {
            task.call();
        }
    }

    public static boolean isCleared(int levelId) {
        return getStars(levelId) > 0;
    }

    /**
     * Adds the "_s" values from the stage's min level up to the lower of its max level and the
     * unlocked level, but only when that bound is strictly above the min. For example, min 21, max
     * 40 and unlocked 21 give 0.
     */
    public static int sumStars(int stageId) {
        Preferences dataG = DataFiles.getGameData();
        int count = 0;
        int unlockedLevel = getUnlockedLevel();
        Stage stage = Stage.getStage(stageId);

        int max = Math.min(unlockedLevel, stage.getMaxLevel());
        if (max > stage.getMinLevel()) {
            for (int i = stage.getMinLevel(); i <= max; ++i) {
                count += dataG.getInteger(TextUtils2.format("_s%d", i, 0));
            }
        }
        return count;
    }

    public static int getStars(int levelId) {
        return store.getInteger(TextUtils2.format("_s%d", levelId, 0));
    }

    private static LevelManager getInstance() {
        if (instance == null) {
            instance = new LevelManager();
        }
        return instance;
    }

    /**
     * Returns the cached level's lock flag, forced to false in debug unlock-all builds or when
     * SettingsFlags.enabled is set.
     */
    public static boolean isLocked(int levelId) {
        boolean d = getLevel(levelId).isLocked();
        if (BuildConfig.debug && BuildConfig.unlockAll) {
            d = false;
        }
        if (SettingsFlags.enabled) {
            return false;
        }
        return d;
    }

    public static boolean isLastLevelCleared() {
        return getLevel(levelCount).getMaxCombo() > 0;
    }

    public static boolean needsUnlock(int levelId) {
        if (BuildConfig.debug && BuildConfig.unlockAll) {
            return false;
        }
        if (SettingsFlags.enabled) {
            return false;
        }
        // True when the highest unlocked level is below the minimum level of
        // Stage.getStage(levelId), unless one of the same two overrides applies.
        return getUnlockedLevel() < Stage.getStage(levelId).getMinLevel();
    }

    public static LevelData getLevel(int levelId) {
        return getInstance().loadLevel(levelId);
    }

    /**
     * For example, level 5 with no saved values stays locked unless level 4's "_s" value is
     * positive.
     */
    private void loadState(LevelData n) {
        Preferences b = DataFiles.getGameData();
        n.updateMaxCombo(b.getInteger(TextUtils2.format("_s%d", n.getLevelId(), 0)));
        int maxScore = b.getInteger(TextUtils2.format("_bc%d", n.getLevelId()), 0);
        n.setMaxScore(maxScore);
        if (n.getMaxCombo() > 0 && n.getMaxScore() > 0) {
            n.setLocked(false);
        } else if (n.getLevelId() == 1) {
            // 第一关默认解锁
            n.setLocked(false);
        } else {
            n.setLocked(!isCleared(n.getLevelId() - 1));
        }
    }

    public static void advanceLevel(LevelData current) {
        getInstance().unlockAfter(current);
    }

    public static void saveLevelResult(LevelData data) {
        LevelManager instance = getInstance();
        instance.saveLevelStats(data);
    }

    /**
     * Walks levels from 1 and stops at the first with no "_s" value, which also becomes
     * highestUnlocked. The counts, sums and "combo,score;" record cover only the unbroken run
     * before it, so values 3, 2, 0 give passLevels 2 and stars 5. If every level is set,
     * highestUnlocked is left untouched.
     */
    public static void reportProgress() {
        Preferences store = DataFiles.getGameData();
        GameStats gameStats = Game.instance.getStats();
        int count = 0;
        int totalCombo = 0;
        int totalScore = 0;
        String record = "";
        for (int i = 1; i <= levelCount; i++) {
            int combo = store.getInteger(TextUtils2.format("_s%d", i, 0));
            int score = store.getInteger(TextUtils2.format("_bc%d", i), 0);
            if (combo > 0) {
                count++;
                totalCombo += combo;
                totalScore += score;
                record += combo + "," + score + ";";
            } else {
                getInstance().highestUnlocked = i;
                break;
            }
        }
        gameStats.passLevels = count;
        gameStats.stars = totalCombo;
        gameStats.scores = totalScore;
        gameStats.mainLevels = record;
    }
}
