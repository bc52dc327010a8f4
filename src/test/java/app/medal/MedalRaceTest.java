/*
 * Checks the medal race. GJJSSET gives id;start;end, and GJJSPHR lists rank brackets: "G,300,1"
 * covers rank 1 and "G,100,2_10" covers ranks 2 to 10. Four entries of level 1 each pass once. The
 * pass count reads 1, or 4 on a difficult level, and points per entry fall 100, 70, 50, 30 times
 * that multiplier. An inverted window leaves no race.
 */
package app.medal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.config.LevelData;
import app.core.LevelManager;
import app.time.ServerTime;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import testsupport.GameHarness;

public class MedalRaceTest {

    @Test
    public void serverConfigOpensTheRaceAndEachEntryEarnsFewerPoints() throws Exception {
        GameHarness.run(() -> {
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new java.util.Date().toGMTString());
            long now = ServerTime.now();
            MedalConfigManager.init();
            Map<String, String> net = new HashMap<>();
            net.put("GJJSSET", "5;" + (now - 1000) + ";" + (now + 3600000));
            net.put("GJJSPHR", "G,300,1;G,100,2_10");
            MedalConfigManager.updateConfig(net);
            assertTrue(MedalConfigManager.isActive());
            MedalActivity race = MedalConfigManager.getActivity();
            assertEquals(300, race.findMedal(1).getCoinTotal());
            assertEquals(100, race.findMedal(10).getCoinTotal());
            // Rank 11 lies past the last bracket 2_10, so it has no medal.
            assertNull(race.findMedal(11));

            LevelData level = LevelManager.getLevel(1);
            int points = 0;
            // On a normal level the running totals are 100, 170, 220 and 250; on a difficult one
            // each is four times larger, ending at 1000.
            for (int entry = 1; entry <= 4; entry++) {
                race.recordLevelEntry(level);
                race.onLevelPass(level);
                assertEquals(level.isDifficult() ? 4 : 1, race.getPassCount().getValue());
                points += new int[] {100, 70, 50, 30}[entry - 1] * (level.isDifficult() ? 4 : 1);
                assertEquals(points, race.getPointCount());
            }

            // a config the race can't read leaves no race
            net.put("GJJSSET", "6;" + (now + 1000) + ";" + now);
            MedalConfigManager.updateConfig(net);
            assertNull(MedalConfigManager.getActivity());
        });
    }
}
