/*
 * Drives the diamond activity through ActivityConfig.applyNetConfig inside GameHarness. It
 * configures one round, adds diamonds until a stage reward is pending and then claims it, and
 * checks the rank claim before and after the end. It then applies a new round id and a window
 * whose end lies before its start.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.activitydata.ActivityData;
import app.game.GameUtils;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import testsupport.GameHarness;

/** Diamond collection: server config, diamonds reach reward stages, a new round starts over. */
public class DiamondTest {

    /**
     * Only the round id and window vary between calls; the reward strings stay fixed.
     */
    static void configure(int id, long start, long end) {
        Map<String, String> remote = new HashMap<>();
        remote.put("GEMSET", id + ";" + start + ";" + end);
        remote.put("GEMRANKRWD", "G,100,1");
        remote.put("GEMRWD", "G,50,30;G,80,60");
        ActivityConfig.applyNetConfig(remote);
    }

    @Test
    public void diamondsReachStagesUntilTheRoundEnds() throws Exception {
        GameHarness.run(() -> {
            long now = GameUtils.currentTime();
            configure(7, now - 1000, now + 3600_000);
            ActivityData data = ActivityConfig.getActivityData();
            assertTrue(data.isActiveAt(now));
            assertEquals(2, data.getRewards().size);
            assertNull(data.getPending());

            // Adding 35 must leave exactly one pending stage, worth 30 coins; claiming it clears
            // the pending stage while another stage stays unclaimed.
            data.getCounter().add(35); // as the level-end bubble adds them
            assertEquals(30, data.getPending().coins);
            data.claimStage(30);
            assertNull(data.getPending());
            assertFalse(data.isAllClaimed());
            assertFalse(ActivityConfig.isTimeReached(now));
            assertFalse(data.isClaimable(now)); // rank rewards only after the end
            // now + 7200_000 is one hour past the configured end of now + 3600_000.
            assertTrue(data.isClaimable(now + 7200_000));

            // A different round id replaces the data, so the diamond count starts again at 0.
            configure(8, now - 1000, now + 3600_000); // another round
            assertEquals(8, ActivityConfig.getActivityData().getLevelId());
            assertEquals(0, ActivityConfig.getActivityData().getDiamond());
            // The end is 1 ms before the start, which must give no activity data at all.
            configure(9, now, now - 1); // broken window: no activity
            assertNull(ActivityConfig.getActivityData());
        });
    }
}
