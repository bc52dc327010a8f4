package app.obtevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import testsupport.GameHarness;

/** Gold ticket pass: local 14-day round, tickets climb levels, free/paid rewards. */
public class ObteVoTest {

    @Test
    public void ticketsClimbLevelsAndRewardsWaitToBeClaimed() throws Exception {
        GameHarness.run(() -> {
            ObteVoManager.refreshIfEnabled(); // as the config refresh does
            assertTrue(ObteVoManager.isActive());
            assertEquals(3, ObteVoManager.getLevelCount());
            assertEquals(1, ObteVoManager.getCurLevel());

            // 120 tickets climb one level that costs 50, leaving 70. Adding 30 gives 100, which
            // the claim spends on reaching the last level, leaving 0.
            ObteVoManager.addTicket(120);
            assertTrue(ObteVoManager.hasUnclaimedLevel());
            assertEquals(2, ObteVoManager.getCurLevel());
            assertEquals(70, ObteVoManager.getTicketCount());
            assertTrue(ObteVoManager.hasPendingReward()); // free rewards of levels 0 and 1
            ObteVoManager.addTicket(30);
            ObteVoManager.claimAvailableRewards();
            assertTrue(ObteVoManager.isMaxLevelReached());
            assertEquals(2, ObteVoManager.getCurLevel());
            assertEquals(0, ObteVoManager.getTicketCount());
            // At the last level tickets only accumulate; none are spent.
            ObteVoManager.addTicket(250);
            ObteVoManager.claimAvailableRewards();
            assertEquals(250, ObteVoManager.getTicketCount()); // the last level is not paid again

            // Ids 1, 3 and 5 settle the free rewards of the three levels, and 2, 4 and 6 settle
            // the paid ones.
            for (int id : new int[] {1, 3, 5}) ObteVoManager.markRewardReceived(id);
            assertFalse(ObteVoManager.hasPendingReward());
            ObteVoManager.markPayUser();
            assertTrue(ObteVoManager.hasPendingReward()); // paid rewards now due
            // Level 1 counts as unlocked only after its paid reward is received.
            assertFalse(ObteVoManager.isLevelUnlocked(1));
            for (int id : new int[] {2, 4, 6}) ObteVoManager.markRewardReceived(id);
            assertTrue(ObteVoManager.isLevelUnlocked(1));
            assertFalse(ObteVoManager.hasPendingReward());
            assertFalse(ObteVoManager.isActive()); // every level taken: the pass ends
        });
    }
}
