/*
 * Checks the come-back gift step of the hub pop-up queue. The offset saved through
 * ServerTime.saveOffset stands for time away: one hour short of a week is not enough, two weeks
 * are. Showing and finishing the step pays 20 coins and one fire ball, after which it no longer
 * shows.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.manager.SceneManager;
import app.time.ServerTime;
import app.ui2.DialogLayer;
import game.item.CoinWallet;
import java.util.Date;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

public class ComebackGiftTest {

    /**
     * One week in milliseconds: 7 × 86 400 000 = 604 800 000.
     */
    private static final long WEEK = 7 * 86400000L;

    /** After seven days away the come-back gift is queued once and pays its fixed rewards. */
    @Test
    public void giftAfterAWeekAway() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            Hub.show();
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new Date().toGMTString());
            DialogLayer layer = SceneManager.getCurrent();
            ComebackGiftStep step = new ComebackGiftStep();
            assertFalse(step.shouldShow());
            // Six days and 23 hours away is still under the week.
            ServerTime.saveOffset(WEEK - 3600000L);
            assertFalse(step.shouldShow());
            ServerTime.saveOffset(2 * WEEK);
            assertTrue(step.shouldShow());

            int coins = CoinWallet.Coin.getCount();
            int fireBalls = CoinWallet.GPFireBall.getCount();
            // Calling onShow and then onFinish grants the rewards, and settling lets them land.
            step.onShow(layer);
            step.onFinish(layer);
            Find.settle(3);
            assertEquals(coins + 20, CoinWallet.Coin.getCount());
            assertEquals(fireBalls + 1, CoinWallet.GPFireBall.getCount());
            assertFalse(step.shouldShow());
            // Resets the offset so the time away does not carry over.
            ServerTime.saveOffset(0L);
        });
    }
}
