package app.cylarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.cylarix.CylaRixManager.BuffState;
import org.junit.Test;
import testsupport.GameHarness;

/** Level buff after a fail streak, debuff after a win streak. */
public class CylaRixTest {

    @Test
    public void failStreakBuffsWinStreakDebuffsAndCooldownHolds() throws Exception {
        GameHarness.run(() -> {
            CylaRixManager.init();
            // A buff needs two fails in a row; one fail leaves the state at None.
            CylaRixManager.update(); // one fail
            assertEquals(BuffState.None, CylaRixManager.getState());
            CylaRixManager.update(); // two fails: the buff row fires
            assertEquals(BuffState.Buffer, CylaRixManager.getState());
            assertEquals(1, CylaRixManager.getActiveEffect().getId());
            // Wins count against the buff. One win keeps it, the second ends it.
            CylaRixManager.updateDebuffs();
            assertEquals(BuffState.Buffer, CylaRixManager.getState());
            CylaRixManager.updateDebuffs(); // two wins end it
            assertNull(CylaRixManager.getActiveEffect());

            // Three wins in a row turn on the debuff.
            for (int i = 0; i < 3; i++) CylaRixManager.updateDebuffs();
            assertEquals(BuffState.DeBuffer, CylaRixManager.getState());
            CylaRixManager.updateIfDebuffing(); // one fail ends the debuff
            assertEquals(BuffState.None, CylaRixManager.getState());

            // Two fails would buff again, but the cooldown started by the earlier buff keeps the
            // state at None.
            CylaRixManager.update();
            CylaRixManager.update(); // buff still on its 24 h cooldown
            assertEquals(BuffState.None, CylaRixManager.getState());
        });
    }
}
