/*
 * Checks the win-streak energy boost through its "PWUPSET" setting. The setting is a start time,
 * an end time and underscore-separated rates. consume() raises the level only once server time is
 * synced, and reset() drops it back to 0.
 */
package app.activity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.data3.DataFiles;
import app.game.GameUtils;
import app.time.ServerTime;
import java.util.Collections;
import java.util.Date;
import org.junit.Test;
import testsupport.GameHarness;

/** Win-streak energy boost: server window and rates, streak level per win. */
public class EnergyBoostTest {

    /**
     * Wraps the raw value in the single-entry parameter map that loadFromParams reads.
     */
    static void configure(String value) {
        EnergyBoostConfig.loadFromParams(Collections.singletonMap("PWUPSET", value));
    }

    @Test
    public void winsRaiseTheBoostInsideTheWindowAtTheConfiguredRates() throws Exception {
        GameHarness.run(() -> {
            // Stores a result of 3 for level 20 and flushes it before the boost is consulted.
            DataFiles.getGameData().putInteger("_s20", 3).flush();
            long now = GameUtils.currentTime();
            configure((now - 1000) + ";" + (now + 3600_000) + ";20_40_0");
            EnergyBoostConfig.consume();
            assertEquals(0, EnergyBoostConfig.getCurrentLevel()); // no server time yet
            // A millisecond clock taken from nanoTime is used as the time source, so the synced
            // server time advances with real elapsed time.
            ServerTime.setTimeSource(() -> System.nanoTime() / 1000000);
            ServerTime.sync(new Date().toGMTString());
            assertTrue(EnergyBoostConfig.isActive2());
            assertFalse(EnergyBoostConfig.canSpeedUp2());

            EnergyBoostConfig.setLastUnlock("main");
            EnergyBoostConfig.consume();
            EnergyBoostConfig.consume();
            assertEquals(2, EnergyBoostConfig.getCurrentLevel());
            assertEquals("", EnergyBoostConfig.getLastUnlock());
            assertTrue(EnergyBoostConfig.canSpeedUp2());
            // The rates are written as percents: 20 shows as "+20%" at level 2 and 40 becomes 0.4
            // at level 3, while level 1 gives no boost.
            assertEquals(0f, EnergyBoostConfig.getRate(1), 0);
            assertEquals("+20%", EnergyBoostConfig.formatRate(2));
            assertEquals(0.4f, EnergyBoostConfig.getRate(3), 1e-6);
            assertEquals(0.45f, EnergyBoostConfig.getRate(9), 1e-6); // 0 keeps the default
            EnergyBoostConfig.reset(); // a lost level
            assertEquals(0, EnergyBoostConfig.getCurrentLevel());

            configure("x"); // broken config: closed
            assertFalse(EnergyBoostConfig.isActive2());
        });
    }
}
