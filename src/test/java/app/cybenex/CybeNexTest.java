package app.cybenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameUtils;
import java.util.Collections;
import org.junit.Test;
import testsupport.GameHarness;

/** Star turntable: stars from levels, a rising cost per slot, the round ends when all are won. */
public class CybeNexTest {

    /**
     * The STARTTSET value is "id;start;end" in milliseconds. A start one second back and an end
     * one hour ahead make the round open at once.
     */
    static void configure(int id) {
        long now = GameUtils.currentTime();
        CybeNexManager.applyServerParams(Collections.singletonMap("STARTTSET", id + ";" + (now - 1000) + ";" + (now + 3600_000)));
    }

    @Test
    public void starsPayForSlotsAtRisingCost() throws Exception {
        GameHarness.run(() -> {
            // Stars added before the round opens are dropped, not held for later.
            CybeNexManager.addStars(3); // not open yet: not counted
            assertEquals(0, CybeNexManager.getStarCount());
            configure(1);
            assertTrue(CybeNexManager.isActivityOpen());
            CybeNexManager.addStars(7); // stars won in a level
            // Seven stars in hand and the first slot costs 5. After paying, 2 are left and the
            // next slot costs 10.
            assertEquals(5, CybeNexManager.getCostByCount());

            CybeNexManager.removeStars(CybeNexManager.getCostByCount()); // a spin, as the dialog pays it
            CybeNexManager.markSlotDone(1);
            assertEquals(2, CybeNexManager.getStarCount());
            assertEquals(10, CybeNexManager.getCostByCount());
            assertEquals(1, CybeNexManager.getUnfinishedSlots().size);
            CybeNexManager.markSlotDone(2);
            assertFalse(CybeNexManager.isActivityOpen()); // every slot won
            // With no slot left, the cost stays where it was.
            assertEquals(10, CybeNexManager.getCostByCount());

            // A new id opens a new round with the star count back at zero.
            configure(2); // a new round starts over
            assertTrue(CybeNexManager.isActivityOpen());
            assertEquals(0, CybeNexManager.getStarCount());
        });
    }
}
