/*
 * Checks that when no ad is ready, neither reward-ad call, with or without stats, runs its reward
 * callback.
 */
package app.game;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import testsupport.GameHarness;

public class AdRewardTest {

    @Test
    public void noRewardWithoutAReadyAd() throws Exception {
        GameHarness.run(() -> {
            // A one-element array lets both lambdas set the flag, since a captured local must be
            // effectively final.
            boolean[] rewarded = new boolean[1];
            assertFalse(AdsHelper.canShowAd());
            AdsHelper.showRewardAd("revive", () -> rewarded[0] = true, false);
            AdsHelper.showRewardAdNoStats("freeCoins", () -> rewarded[0] = true);
            assertFalse(rewarded[0]);
        });
    }
}
