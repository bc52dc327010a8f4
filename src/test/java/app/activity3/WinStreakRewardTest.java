package app.activity3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameUtils;
import java.util.Collections;
import org.junit.Test;
import testsupport.GameHarness;

/** Win-streak reward map: wins build the streak, chests pop, quitting banks the streak. */
public class WinStreakRewardTest {

    @Test
    public void winsReachChestsAndQuittingResetsTheStreak() throws Exception {
        GameHarness.run(() -> {
            RewardManager manager = RewardManager.getInstance();
            // With no activity parsed yet, a win adds no point.
            manager.checkAndPop(); // no activity yet
            assertEquals(0, manager.getPoint());
            long now = GameUtils.currentTime();
            // Round 1 opens one second before now and closes an hour after it.
            manager.parseActivity(Collections.singletonMap("winningReward", "1;" + (now - 1000) + ";" + (now + 3600_000)));

            manager.checkAndPop();
            assertFalse(RewardScreenHandler.dirty);
            // The second win reaches the first chest, marking the screen dirty and flagged as a
            // first pop.
            manager.checkAndPop(); // the first chest needs 2 wins
            assertTrue(RewardScreenHandler.dirty && RewardScreenHandler.firstPop);
            manager.reportReward(manager.findByLevel(2));

            // Quitting banks the streak of 2 and sets the point back to 0.
            manager.tryClaim(); // quit row: the streak is banked
            assertEquals(2, manager.getStreak());
            assertEquals(0, manager.getPoint());
            assertFalse(RewardScreenHandler.firstPop);
            // Six wins in a row give a best streak of 6, not the 2 + 6 = 8 of all wins.
            for (int i = 0; i < 6; i++) manager.checkAndPop();
            assertEquals(6, manager.getMaxPoint()); // best streak, not the sum
            assertTrue(manager.isMaxed());
            // Once maxed, a further win leaves the point at 6.
            manager.checkAndPop();
            assertEquals(6, manager.getPoint());

            // A different round number starts the map over.
            manager.parseActivity(Collections.singletonMap("winningReward", "2;" + (now - 1000) + ";" + (now + 3600_000)));
            assertEquals(0, manager.getMaxPoint()); // a new round starts over
        });
    }
}
