package app.welvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.data3.DataFiles;
import app.game.GameUtils;
import java.util.Collections;
import org.junit.Test;
import testsupport.GameHarness;

/** Lucky table: server window, tokens per win at a rising multiplier, point rewards in order. */
public class WelviDorTest {

    static void configure(int version) {
        long now = GameUtils.currentTime();
        // The window opened a second ago and closes in an hour; the version tells runs apart.
        WelviDorManager.update(Collections.singletonMap("actWelviDor", version + ";" + (now - 1000) + ";" + (now + 3600_000)));
    }

    @Test
    public void winsEarnTokensAndPointsOpenRewardsInOrder() throws Exception {
        GameHarness.run(() -> {
            WelviDorManager manager = WelviDorManager.getInstance();
            DataFiles.getGameData().putInteger("_s55", 3).flush(); // level 56 reached
            assertFalse(manager.isActive()); // no window yet
            configure(1);
            assertTrue(manager.isActive());

            WelviDorState table = manager.getTable();
            for (int i = 0; i < 3; i++) manager.advanceMultiplier(); // three wins in a row
            assertEquals(16, table.getTokenCount()); // 1 + 5 + 10
            manager.resetMultiplier(); // a lost level
            // A loss puts the multiplier back to 1.
            assertEquals(1, table.getMultiplier());

            table.getPointsField().increment(150);
            assertEquals(0, table.getCurrentIndex());
            // A claim of 100 out of 150 leaves 50 pending; the next reward needs 200.
            table.claim(100);
            assertEquals(50, table.getPendingPoints());
            assertEquals(200, table.getNextPendingPoints());
            table.claim(300);
            // Taking the last reward ends the activity even though the window is still open.
            assertFalse(manager.isActive()); // every reward taken

            configure(2); // a new version starts over
            assertTrue(manager.isActive());
            // The table fetched before is reset in place: its tokens are back to 0.
            assertEquals(0, table.getTokenCount());
        });
    }
}
