/*
 * Unit test of the star tournament. It fixes server time and applies a network config, then shows
 * that the tournament stays absent until levels 1 to 20 hold 3 stars each. It checks the rank
 * reward lookup and builds a 50-row ranking, with the player first on 30 stars and the rivals on 1
 * to 29 stars in order that never rises. Finally it checks that a new config does not replace the
 * running tournament.
 */
package activity.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.data3.DataFiles;
import app.time.ServerTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import ranking.RankEntry;
import reward2.RewardState;
import testsupport.GameHarness;

public class StarRankTest {

    @Test
    public void tournamentOpensAfterLevel20AndRivalsStayBehindThePlayer() throws Exception {
        GameHarness.run(() -> {
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new java.util.Date().toGMTString());
            long now = ServerTime.now();
            ActivityConfigManager.init();
            Map<String, String> net = new HashMap<>();
            // The window opens 1 second before now and ends 3 hours after, so the round is open at
            // now.
            net.put("XXPHSET", "1;" + (now - 1000) + ";" + (now + 3 * 3600000));
            net.put("XXPHPHR", "G,100,1_3;G,50,4_50");
            ActivityConfigManager.updateNetworkConfig(net);
            assertNull(ActivityConfigManager.getActiveConfig());
            // Writing 3 under _s1 to _s20 in game data is what lets the next getActiveConfig call
            // return a tournament.
            for (int i = 1; i <= 20; i++) {
                DataFiles.getGameData().putInteger("_s" + i, 3);
            }
            StarRankActivity tournament = ActivityConfigManager.getActiveConfig();
            assertNotNull(tournament);
            // Rank 4 has a rule worth 50 coins, while rank 51 has no rule.
            assertEquals(50, tournament.findRankConfig(4).getCoinTotal());
            assertNull(tournament.findRankConfig(51));

            tournament.addStars(30);
            StarRankManager.refreshScores(0, 0, tournament);
            RewardState[] list = new RewardState[1];
            // The callback stores its result in a one-slot array because a lambda can capture only
            // effectively final locals.
            StarRankManager.queryRankList(1, 50, state -> list[0] = state);
            List<RankEntry> entries = list[0].getCards();
            assertEquals(50, entries.size());
            assertEquals(30, entries.get(0).getStars());
            // Rows after the first must sit below the player's 30 stars, with at least 1 star, and
            // must never rise from one row to the next.
            for (int i = 1; i < entries.size(); i++) {
                assertTrue(entries.get(i).getStars() >= 1 && entries.get(i).getStars() <= 29);
                assertTrue(i == 1 || entries.get(i).getStars() <= entries.get(i - 1).getStars());
            }

            // a running tournament 1 is not replaced by the next one
            net.put("XXPHSET", "2;" + now + ";" + (now + 3 * 3600000));
            ActivityConfigManager.updateNetworkConfig(net);
            assertSame(tournament, ActivityConfigManager.getActiveConfig());
        });
    }
}
