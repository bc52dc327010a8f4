/*
 * Drives the weekly login dialog through daily claims and a level task, reading the claimed days,
 * the current task and the coin count after each step. The clock is moved a day ahead with a saved
 * ServerTime offset and set back to zero at the end. By the coin totals, day one pays 10, day two
 * 20 more and the level task 100 more.
 */
package game.ui.weeklylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.LevelManager;
import app.manager.SceneManager;
import app.time.ServerTime;
import game.item.CoinWallet;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

public class WeeklyLoginTest {

    /**
     * Opening the weekly login claims one day a day, in order; the level task (level 1, won) is
     * claimed and the next task follows.
     */
    @Test
    public void oneDayADayAndLevelTasks() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            assertTrue(WeeklyLoginManager.isAvailable());
            int coins = CoinWallet.Coin.getCount();
            Hub.show();
            open();
            assertEquals(1, WeeklyLoginManager.getClaimedDays());
            assertEquals(coins + 10, CoinWallet.Coin.getCount());
            // A second open on the same day leaves the count at one day, and by the later total it
            // pays nothing.
            open();
            assertEquals(1, WeeklyLoginManager.getClaimedDays());

            // 86400000 ms is one day, so the next open falls on a new day.
            ServerTime.saveOffset(86400000L);
            open();
            assertEquals(2, WeeklyLoginManager.getClaimedDays());
            assertEquals(coins + 30, CoinWallet.Coin.getCount());

            LevelManager.advanceLevel(LevelManager.getLevel(1));
            WeeklyLoginDialog dialog = open();
            assertEquals(1, WeeklyLoginManager.getCurrentTask().targetLevel);
            dialog.claimButton.fireClick();
            Find.settle(3);
            // Taps the last child of the top layer, the most recently added actor, before the next
            // task is read.
            Find.tap(SceneManager.getTopLayer().getChildren().peek());
            Find.settle(5);
            assertEquals(3, WeeklyLoginManager.getCurrentTask().targetLevel);
            assertEquals(coins + 130, CoinWallet.Coin.getCount());
            // Puts the saved offset back to zero so the clock is no longer a day ahead.
            ServerTime.saveOffset(0L);
        });
    }

    private static WeeklyLoginDialog open() {
        // Each call builds a new dialog and opens it at once; the settle lets its claim run before
        // the caller reads the counts.
        WeeklyLoginDialog dialog = new WeeklyLoginDialog();
        dialog.openNow();
        Find.settle(3);
        return dialog;
    }
}
