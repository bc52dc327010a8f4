/*
 * Exercises the token pass set up by two server parameters. LPHDSET gives id;pass;start;end, and
 * LPHDJLPZ lists tiers separated by semicolons, each led by its experience threshold. Experience
 * counts toward claimable rewards only after saveExp, and the saved total is capped at the sum of
 * the thresholds. An inverted window is ignored, while a new round id resets saved progress.
 */
package app.lorvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.game.GameUtils;
import app.time.ServerTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import testsupport.GameHarness;

/** Token pass: server config, experience up to the last tier, free and VIP rewards. */
public class LorviDorTest {

    /**
     * The tier thresholds 10 and 20 add up to the 30 checked as the maximum experience.
     */
    static void configure(String id, long start, long end) {
        Map<String, String> params = new HashMap<>();
        params.put("LPHDSET", id + ";pass;" + start + ";" + end);
        params.put("LPHDJLPZ", "10,G_10,G_20;20,G_10,G_20");
        LorviDorManager.handleNetworkConfig(params);
    }

    @Test
    public void experienceReachesTiersAndNewRoundStartsOver() throws Exception {
        GameHarness.run(() -> {
            // Server time is synced before configuring so that isActive can compare the window
            // with now.
            ServerTime.setTimeSource(() -> System.nanoTime() / 1000000);
            ServerTime.sync(new Date().toGMTString());
            long now = GameUtils.currentTime();
            configure("1", now - 1000, now + 3600_000);
            assertTrue(LorviDorManager.isActive());
            LorviDorConfig config = LorviDorManager.getConfig();
            assertEquals(30, config.getMaxExp()); // thresholds add up

            // 15 experience passes the first threshold of 10, yet no reward is claimable until
            // saveExp runs.
            config.addExp(15);
            assertFalse(LorviDorManager.hasClaimableReward()); // not saved yet
            config.saveExp();
            assertTrue(LorviDorManager.hasClaimableReward());
            config.markRewardClaimed(0);
            assertFalse(LorviDorManager.hasClaimableReward());
            // Buying VIP makes tier 0's VIP reward claimable even though its free reward was
            // already taken.
            config.markVipBought();
            assertTrue(LorviDorManager.hasClaimableReward()); // the VIP reward of tier 0
            config.markVipRewardClaimed(0);
            assertFalse(LorviDorManager.hasClaimableReward());

            // 15 + 100 would give 115, but the saved total stops at 30, and the later 5 does not
            // push it past.
            config.addExp(100);
            config.saveExp();
            config.addExp(5);
            config.saveExp();
            assertEquals(30, config.getSavedExp()); // capped at the last tier

            // An end before the start is rejected, so the same config object stays.
            configure("2", now + 1000, now); // bad window: ignored
            assertSame(config, LorviDorManager.getConfig());
            // A window wholly in the past replaces the round, leaving the pass inactive with zero
            // saved experience.
            configure("2", now - 7200_000, now - 3600_000);
            assertFalse(LorviDorManager.isActive());
            assertEquals(0, LorviDorManager.getConfig().getSavedExp());
            // Going back to id 1 does not bring back the 30 saved earlier.
            configure("1", now - 1000, now + 3600_000); // the old round's data was cleared
            assertEquals(0, LorviDorManager.getConfig().getSavedExp());
        });
    }
}
