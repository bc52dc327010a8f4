/*
 * Runs a lava quest round through LavaQuestManager: applyActiveData with lavaQuest1 set to
 * id;start;end opens it. A level advanced before markJoined does not count, and each of ten joined
 * levels raises the stay level while fewer players remain. After the tenth, the survivors' share
 * of 1000 coins is paid to the wallet. A new id resets the round, and a level started with
 * startChallenge and then advanced counts as a defeat.
 */
package event.lava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameUtils;
import game.item.CoinWallet;
import java.util.Collections;
import org.junit.Test;
import testsupport.GameHarness;

public class LavaQuestTest {

    @Test
    public void tenPassesFinishTheRaceAndPayTheSurvivorsShare() throws Exception {
        GameHarness.run(() -> {
            long now = GameUtils.currentTime();
            LavaQuestManager lava = LavaQuestManager.getInstance();
            lava.applyActiveData(Collections.singletonMap("lavaQuest1", "1;" + (now - 1000) + ";" + (now + 3600000)));
            assertTrue(lava.isInActivity());
            lava.advanceLevel();
            // Not yet joined, so the advance leaves the stay level at 0.
            assertEquals(0, lava.getStayLevel());
            lava.markJoined();
            int coins = CoinWallet.Coin.getCount();
            int players = lava.getRemainPlayer();
            for (int level = 1; level <= 10; level++) {
                lava.advanceLevel();
                assertEquals(level, lava.getStayLevel());
                // Every level must cut the player count, except the tenth, where it may stay the
                // same.
                assertTrue(lava.getRemainPlayer() < players || level == 10);
                players = lava.getRemainPlayer();
            }
            assertTrue(players >= 7 && players <= 13);
            // The share rounds up to a multiple of 10; for example, 9 players give 1000 / 9 = 111,
            // then (111 + 9) / 10 × 10 = 120.
            int share = (1000 / players + 9) / 10 * 10;
            assertEquals(share, lava.getCoin());
            assertEquals(coins + share, CoinWallet.Coin.getCount());
            assertTrue(lava.isOver());
            // Once the race is over, a further advance keeps the stay level at 10.
            lava.advanceLevel();
            assertEquals(10, lava.getStayLevel());

            // the next race (another id) starts from scratch; quitting a level loses it
            lava.applyActiveData(Collections.singletonMap("lavaQuest1", "2;" + (now - 1000) + ";" + (now + 3600000)));
            assertEquals(0, lava.getStayLevel());
            assertFalse(lava.isFinished());
            lava.markJoined();
            // Starting a challenge puts the round in defeat, so the next advance keeps level 0.
            lava.startChallenge();
            assertTrue(lava.isDefeat());
            lava.advanceLevel();
            assertEquals(0, lava.getStayLevel());
        });
    }
}
