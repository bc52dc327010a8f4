/*
 * Runs a golden-egg round through EvteTorManager: configure passes a GOLDENEGGSET value of
 * id;start;end, and only levels passed inside an open window count. The eggs are claimed with
 * markSuccess at pass counts 1 and 3, which moves getCurrentIndex from 0 to 6. A new id resets the
 * passes and claims, and a window in the past reads inactive with no time left.
 */
package evtetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameUtils;
import java.util.Collections;
import org.junit.Test;
import testsupport.GameHarness;

/** Golden egg: server window, levels passed in it, eggs to claim. */
public class EvteTorTest {

    static void configure(String value) {
        EvteTorManager.onConfigUpdate(Collections.singletonMap("GOLDENEGGSET", value));
    }

    @Test
    public void passedLevelsInTheWindowOpenEggsInOrder() throws Exception {
        GameHarness.run(() -> {
            long now = GameUtils.currentTime();
            assertFalse(EvteTorManager.isActive());
            EvteTorManager.addPassLevel(); // outside the window: not counted
            configure("1;" + (now - 1000) + ";" + (now + 3600_000));
            assertTrue(EvteTorManager.isActive());
            assertEquals(0, EvteTorManager.getPassLevel());
            // The round offers two rewards.
            assertEquals(2, EvteTorManager.getRewards().size);
            assertFalse(EvteTorManager.hasClaimable());

            EvteTorManager.addPassLevel();
            assertTrue(EvteTorManager.hasClaimable());
            // Claiming the first egg after one pass leaves nothing claimable until more levels
            // pass.
            EvteTorManager.markSuccess(1);
            assertFalse(EvteTorManager.hasClaimable());
            assertEquals(0, EvteTorManager.getCurrentIndex());
            EvteTorManager.addPassLevel();
            EvteTorManager.addPassLevel();
            // Three passes open the second egg.
            assertTrue(EvteTorManager.hasClaimable());
            EvteTorManager.markSuccess(3);
            assertTrue(EvteTorManager.allClaimed());
            assertEquals(6, EvteTorManager.getCurrentIndex());

            configure("2;" + (now - 1000) + ";" + (now + 3600_000)); // new round starts over
            assertEquals(0, EvteTorManager.getPassLevel());
            assertFalse(EvteTorManager.isSuccess(1));
            // This window ran from two hours ago to one hour ago, so it is already closed.
            configure("3;" + (now - 7200_000) + ";" + (now - 3600_000)); // ended
            assertFalse(EvteTorManager.isActive());
            assertEquals(0, EvteTorManager.getRemainingTime());
        });
    }
}
