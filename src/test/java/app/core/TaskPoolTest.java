package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.config.StageReward;
import app.data3.DataFiles;
import app.data3.GameKeys;
import game.item.DailyTask;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import testsupport.GameHarness;

public class TaskPoolTest {

    /**
     * The four task slots: the ad task first, two level-1 tasks (never both "pass levels" and "get
     * stars"), one level-2 task; progress counts once level 13 is cleared and is settled per slot.
     */
    @Test
    public void slotsAndProgress() throws Exception {
        GameHarness.run(() -> {
            StageReward[] slots = TaskManager.currentSlots();
            // Slot 0 always holds the ad task, id 1.
            assertEquals(1, slots[0].getId());
            Set<Integer> middle = new HashSet<>();
            middle.add(slots[1].getId());
            middle.add(slots[2].getId());
            assertTrue(middle.contains(4));
            // Ids 2 and 3 are never both among the two level-1 tasks.
            assertFalse(middle.contains(2) && middle.contains(3));
            assertEquals(5, slots[3].getId());

            // Progress reported before level 13 is cleared is dropped, so the count stays 0.
            TaskManager.reportProgress(DailyTask.WatchAds_3_Times, 1);
            TaskManager.settleAllProgress();
            assertEquals(0, GameKeys.tvlKey.getValue(0));
            DataFiles.getGameData().putInteger("_s13", 3);
            TaskManager.reportProgress(DailyTask.WatchAds_3_Times, 1);
            // After level 13 is cleared the reports add up to 1 + 2 = 3, settled into slot 0's
            // key.
            TaskManager.reportProgress(DailyTask.WatchAds_3_Times, 2);
            TaskManager.settleAllProgress();
            assertEquals(3, GameKeys.tvlKey.getValue(0));
        });
    }
}
