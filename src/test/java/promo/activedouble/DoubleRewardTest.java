/*
 * Checks that the double reward follows the server's ADSET entry. A window around now turns it on
 * and reports its end time, a config without the entry leaves it on, and a window that is already
 * over turns it off.
 */
package promo.activedouble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameUtils;
import java.util.Collections;
import org.junit.Test;
import testsupport.GameHarness;

public class DoubleRewardTest {

    @Test
    public void serverWindowTurnsTheDoubleRewardOnAndConfigsWithoutItKeepIt() throws Exception {
        GameHarness.run(() -> {
            long now = GameUtils.currentTime();
            ActiveDoubleManager.onConfigReceived(Collections.emptyMap());
            assertFalse(ActiveDoubleManager.isActive());

            // The window runs from a second ago to one hour (3600000 ms) ahead, so it holds now.
            ActiveDoubleManager.onConfigReceived(Collections.singletonMap("ADSET", "1;" + (now - 1000) + ";" + (now + 3600000)));
            assertTrue(ActiveDoubleManager.isActive());
            assertEquals(now + 3600000, ActiveDoubleManager.getActiveEndTime());
            ActiveDoubleManager.onConfigReceived(Collections.emptyMap());
            assertTrue(ActiveDoubleManager.isActive());

            // Both ends lie in the past, two hours and one hour ago, so the end time reads 0.
            ActiveDoubleManager.onConfigReceived(Collections.singletonMap("ADSET", "2;" + (now - 7200000) + ";" + (now - 3600000)));
            assertFalse(ActiveDoubleManager.isActive());
            assertEquals(0, ActiveDoubleManager.getActiveEndTime());
        });
    }
}
