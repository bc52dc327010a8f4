/*
 * Counts main-line level passes in the game save: record creates the MLPASSCOUNT counter on first
 * use, then adds one.
 */
package app.passstats;

import app.data3.DataFiles;
import app.prefs2.IntCounterPref;

/**
 * 主线关卡过关次数 (每次胜利 +1, 存在游戏存档里)。
 */
public class PassStats {
    private static IntCounterPref passCount;

    public static void record() {
        if (passCount == null) {
            passCount = new IntCounterPref("MLPASSCOUNT", DataFiles.getGameData());
        }
        passCount.increment(1);
    }
}
