/*
 * Keeps one counter in the game-data preferences under LEVELSTAGECOUNT. advance adds one, reset
 * sets it to zero, and isStageLevel picks the main levels that count. The store is created on
 * first use.
 */
package app.levelstage;

import app.config.LevelData;
import app.data3.DataFiles;
import app.prefs2.IntCounterPref;

/**
 * 主线关卡的连续首通计数: 首次通过 +1; 重玩、其它关卡或中途退出则清零。
 */
public class LevelStageManager {
    private static IntCounterPref stageStore;

    private static IntCounterPref store() {
        if (stageStore == null) {
            stageStore = new IntCounterPref("LEVELSTAGECOUNT", DataFiles.getGameData());
        }
        return stageStore;
    }

    public static boolean isStageLevel(LevelData level) {
        return level.isMainLevel();
    }

    public static void advance() {
        store().increment(1);
    }

    public static void reset() {
        store().setValue(0);
    }
}
