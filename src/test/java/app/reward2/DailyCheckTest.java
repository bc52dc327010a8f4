/*
 * Runs the daily check-in through claims on day 1 and day 2 and a missed day by moving
 * ServerTime's saved offset between dialog openings. checkDailyLogin raises needsRefresh only once
 * the day has changed, and the offset is put back to zero at the end.
 */
package app.reward2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.data3.GameKeys;
import app.time.ServerTime;
import game.item.CoinWallet;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.ReadyAds;
import testsupport.Relaunch;

public class DailyCheckTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;

    /**
     * Day 1 is claimed, then claimed again doubled after an ad; the next day pays day 2; missing a
     * day starts the week over.
     */
    @Test
    public void checkInDayByDay() throws Exception {
        Relaunch.ready();
        ReadyAds.install();
        GameHarness.run(() -> {
            Hub.show();
            int coins = CoinWallet.Coin.getCount();
            // open() builds a new dialog each time, so currentDay reflects the stored check-in
            // state at that moment.
            DailyCheckDialog dialog = open();
            assertEquals(0, dialog.currentDay);
            // The first claim pays 10 coins and moves the stored day to 1.
            dialog.replayButton.fireClick();
            Find.settle(3);
            assertEquals(coins + 10, CoinWallet.Coin.getCount());
            assertEquals(1, GameKeys.dailyDay.getValue());
            // The second button adds another 10, so the running total is coins + 20.
            dialog.claimButton.fireClick();
            Find.settle(3);
            assertEquals(coins + 20, CoinWallet.Coin.getCount());
            // A login check on the same day leaves needsRefresh false.
            GameKeys.checkDailyLogin();
            assertFalse(GameKeys.needsRefresh);

            ServerTime.saveOffset(DAY);
            GameKeys.checkDailyLogin();
            assertTrue(GameKeys.needsRefresh);
            dialog = open();
            assertEquals(1, dialog.currentDay);
            dialog.replayButton.fireClick();
            Find.settle(3);
            // Day 2 pays 20, taking the total from coins + 20 to coins + 40.
            assertEquals(coins + 40, CoinWallet.Coin.getCount());

            // An offset of 3 days skips the day at offset 2, so the week restarts at day 0.
            ServerTime.saveOffset(3 * DAY);
            assertEquals(0, open().currentDay);
            ServerTime.saveOffset(0L);
        });
    }

    private static DailyCheckDialog open() {
        DailyCheckDialog dialog = new DailyCheckDialog();
        dialog.openNow();
        Find.settle(1);
        return dialog;
    }
}
