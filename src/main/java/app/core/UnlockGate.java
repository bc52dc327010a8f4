/*
 * Decides whether features are available by checking whether a given main level is cleared, with a
 * debug unlock-all override, and records which reward guides are pending. Each isUnlockAt method
 * and isUnlockedAt delegate to isLevelCleared. refreshRewards sets a reward's flag when the level
 * after that reward's guide level is cleared and the reward is not yet done.
 */
package app.core;

import config.BuildConfig;
import app.prefs.RewardType;

public class UnlockGate {
    /**
     * refreshRewards only ever sets these to true, never back to false.
     */
    public static boolean rewardLandMine;
    public static boolean rewardPause;
    public static boolean rewardRainbow;

    public static void refreshRewards() {
        RewardType landMine = RewardType.GSPC_Reward_LandMine;
        // For example, a guide level of 12 requires level 13 to be cleared.
        if (isUnlockedAt(landMine.getGuideLevel() + 1) && !landMine.isDone()) {
            rewardLandMine = true;
        }

        RewardType pause = RewardType.GSPC_Reward_Pause;
        if (isUnlockedAt(pause.getGuideLevel() + 1) && !pause.isDone()) {
            rewardPause = true;
        }

        RewardType rainbow = RewardType.GSPC_Reward_Rainbow;
        if (isUnlockedAt(rainbow.getGuideLevel() + 1) && !rainbow.isDone()) {
            rewardRainbow = true;
        }
    }

    /**
     * True once any of levels 10, 17, 27 or 30 is cleared.
     */
    public static boolean hasAnyFeature() {
        return isUnlockAt10() || isUnlockAt17() || isUnlockAt27() || isUnlockAt30();
    }

    public static boolean isUnlockAt9() {
        return isLevelCleared(9);
    }

    public static boolean isUnlockAt1() {
        return isLevelCleared(1);
    }

    public static boolean isUnlockAt1Alt() {
        return isLevelCleared(1);
    }

    public static boolean isUnlockAt1Second() {
        return isLevelCleared(1);
    }

    public static boolean isUnlockAt13() {
        return isLevelCleared(13);
    }


    public static boolean isUnlockAt17() {
        return isLevelCleared(17);
    }

    public static boolean isUnlockAt27() {
        return isLevelCleared(27);
    }

    public static boolean isUnlockAt10() {
        return isLevelCleared(10);
    }

    public static boolean isUnlockAt30() {
        return isLevelCleared(30);
    }

    public static boolean isUnlockAt7() {
        return isLevelCleared(7);
    }

    public static boolean isUnlockAt16() {
        return isLevelCleared(16);
    }

    public static boolean isUnlockAt21() {
        return isLevelCleared(21);
    }

    public static boolean isUnlockedAt(final int levelId) {
        return UnlockGate.isLevelCleared(levelId);
    }

    /**
     * In debug builds with unlockAll, every level counts as cleared; otherwise a level is cleared
     * when its saved "_s" value is positive.
     */
    public static boolean isLevelCleared(final int levelId) {
        if (BuildConfig.debug && BuildConfig.unlockAll) {
            return true;
        }
        return LevelManager.isCleared(levelId);
    }
}
