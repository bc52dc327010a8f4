/*
 * Drives TelbeZoManager's challenge: configure feeds a GEMCHALLSET value of id;start;end, and the
 * challenge reads active only once level 1 has stars. Counts from incrementCount fold into task
 * progress on saveCounts, but only after setOpenTip(true). Reconfiguring with the same id keeps
 * progress, while a new id clears it.
 */
package app.telbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.data3.DataFiles;
import app.game.GameUtils;
import java.util.Collections;
import org.junit.Test;
import testsupport.GameHarness;

/** Ruby/gem challenge: server window, gem counting, task completion. */
public class TelbeZoTest {

    static void configure(int id) {
        long now = GameUtils.currentTime();
        // The window opens 1,000 ms before now and closes 3,600,000 ms (one hour) after it.
        TelbeZoManager.onConfigUpdate(Collections.singletonMap("GEMCHALLSET", id + ";" + (now - 1000) + ";" + (now + 3600_000)));
    }

    @Test
    public void gemsCountTowardsTheTaskOnceTheOpenTipIsSeen() throws Exception {
        GameHarness.run(() -> {
            assertFalse(TelbeZoManager.isActive()); // level 1 not cleared yet
            DataFiles.getGameData().putInteger("_s1", 3).flush();
            configure(1);
            assertTrue(TelbeZoManager.isActive());
            TelbeZoTask task = TelbeZoManager.findUncompletedTask();
            // The first open task needs 10 gems and pays 100 coins.
            assertEquals(10, task.getRequiredCount());
            assertEquals(100, task.getReward().getCoinTotal());

            TelbeZoManager.incrementCount(0); // red
            TelbeZoManager.saveCounts(); // tip still pending: nothing is folded in
            assertEquals(0, TelbeZoManager.getProgress(task));
            TelbeZoManager.setOpenTip(true);
            // Eleven red plus one blue give 12, since both kinds count toward this task; after
            // saving, the current count resets to 0.
            for (int i = 0; i < 11; i++) TelbeZoManager.incrementCount(0);
            TelbeZoManager.incrementCount(1); // blue: another kind
            TelbeZoManager.saveCounts();
            assertEquals(12, TelbeZoManager.getProgress(task));
            assertEquals(12, TelbeZoManager.getSavedCurrentProgress());
            assertEquals(0, TelbeZoManager.getCurrentCount());

            // With 12 counted against a requirement of 10, completing the task leaves 12 − 10 = 2.
            TelbeZoManager.markTaskDone(task);
            assertEquals(2, TelbeZoManager.getProgress(task)); // surplus carries over
            assertTrue(TelbeZoManager.allTasksDone());
            // When no task remains, the index lookup answers -1.
            assertEquals(-1, TelbeZoManager.findUncompletedIndex());

            configure(1); // same round keeps progress
            assertTrue(TelbeZoManager.isTaskDone(task));
            configure(2); // a new round clears it
            assertFalse(TelbeZoManager.isTaskDone(task));
            assertEquals(0, TelbeZoManager.getProgress(task));
        });
    }
}
