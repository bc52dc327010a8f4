/*
 * Stores the player's own latest championship rank in the rank save under CHAMPSELFRANK. store
 * creates the counter on first use, so setRank and getRank can be called in either order.
 */
package app.record;

import app.data3.DataFiles;
import app.prefs2.IntCounterPref;

/**
 * 冠军赛世界排行里玩家自己的最近名次 (存在排行存档里, 0 = 还没有名次)。
 */
public class RankCache {
    private static IntCounterPref rankStore;

    private static IntCounterPref store() {
        if (rankStore == null) {
            rankStore = new IntCounterPref("CHAMPSELFRANK", DataFiles.getRankData());
        }
        return rankStore;
    }

    public static void setRank(int rank) {
        store().setValue(rank);
    }

    public static int getRank() {
        return store().getValue();
    }
}
