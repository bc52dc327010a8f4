package app.fenredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.data3.DataFiles;
import app.util.GlobalState;
import org.junit.Test;
import testsupport.GameHarness;

/** Lucky treasure: local timer, energy per level, dice value up to the step's count. */
public class FenreDorTest {

    @Test
    public void timerOpensTheRoundAndEnergyAndValueCount() throws Exception {
        GameHarness.run(() -> {
            FenreDorGate.init(); // as the title screen does
            DataFiles.getGameData().putInteger("_s20", 3).flush(); // level 21 reached
            // Two rewards are on offer at this level.
            assertEquals(2, FenreDorLogic.getRewards().size());
            assertFalse(FenreDorState.canClaim());

            // Starting the timer opens the offer, but the round stays closed until the offer is
            // taken.
            FenreDorState.startTimer(10);
            assertTrue(FenreDorState.canClaim());
            assertFalse(FenreDorGate.isEnabled());
            FenreDorState.restoreState(); // the player takes the offer
            assertFalse(FenreDorState.canClaim());
            assertTrue(FenreDorGate.isEnabled());

            GlobalState.stateChanged.fire(true); // a level passed with score exceeded
            GlobalState.stateChanged.fire(false);
            // The two fired outcomes together give 3 energy.
            assertEquals(3, FenreDorLogic.getEnergy());

            assertTrue(FenreDorLogic.isFreeReward()); // step 0 costs no energy
            int roll = FenreDorLogic.rollDice();
            // A roll always lands between 3 and 5.
            assertTrue(roll >= 3 && roll <= 5);
            FenreDorLogic.addValue(6); // the bonus face adds nothing
            // Adding 6 leaves the value unchanged, so the step can't advance.
            assertFalse(FenreDorLogic.canAdvance());
            // Three adds of 5 would make 15; the value stops at the step's count of 10.
            for (int i = 0; i < 3; i++) FenreDorLogic.addValue(5);
            assertEquals("10/10", FenreDorLogic.getProgressText()); // capped
            assertTrue(FenreDorLogic.canAdvance());
        });
    }
}
