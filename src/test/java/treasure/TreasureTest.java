/*
 * Plays one treasure-map round from start to end. The CBTSET config starts it only after the
 * server clock is synced, and six draws give six distinct pieces. The reward is then claimed once,
 * and a config with a new round id starts over with no pieces held.
 */
package treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.time.ServerTime;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import testsupport.GameHarness;

/** Treasure map: server config, six map pieces, one reward. */
public class TreasureTest {

    @Test
    public void sixDistinctPiecesEarnTheRewardOnce() throws Exception {
        GameHarness.run(() -> {
            TreasureManager.updateFromServer(Collections.singletonMap("CBTSET", "1;24;G,300"));
            assertFalse(TreasureManager.isActive()); // no server time yet
            // the desktop start sets no time source (the Android one sets SystemClock)
            ServerTime.setTimeSource(() -> System.nanoTime() / 1000000);
            ServerTime.sync(new Date().toGMTString());
            TreasureManager.updateFromServer(Collections.singletonMap("CBTSET", "1;24;G,300"));
            assertTrue(TreasureManager.isActive());
            // The reward total matches the 300 in the config's last field.
            assertEquals(300, TreasureManager.getCurrentReward().getCoinTotal());

            Set<Integer> drawn = new HashSet<>();
            for (int i = 0; i < 6; i++) {
                assertFalse(TreasureManager.isAllMapsCollected());
                // The pieces are collected into a set, so a piece drawn twice would leave fewer
                // than six entries below.
                drawn.add(TreasureManager.drawMap());
            }
            assertEquals(6, drawn.size());
            assertTrue(TreasureManager.isAllMapsCollected());
            // With every piece held there is nothing left to draw, so a seventh draw gives -1.
            assertEquals(-1, TreasureManager.drawMap());

            TreasureManager.markRewardClaimed();
            assertFalse(TreasureManager.isAllMapsCollected());
            assertFalse(TreasureManager.isActive());

            TreasureManager.updateFromServer(Collections.singletonMap("CBTSET", "2;24;G,100"));
            assertTrue(TreasureManager.isActive()); // a new round starts over
            assertFalse(TreasureManager.hasMap(0));
        });
    }
}
