/*
 * Drives the daily tasks on the hub with a constant server time source. Three ad views make one
 * task claimable, and clicking the first task row's claim button pays 50 coins and 20 activity,
 * which leaves one chest claimable. Moving the saved offset forward one day resets progress. The
 * offset goes back to zero at the end, because the clock setting is shared with later tests.
 */
package app.daytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.time.ServerTime;
import game.item.CoinWallet;
import game.item.DailyTask;
import java.util.Date;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

public class DayTaskTest {

    /**
     * Three watched ads finish the ad task; its claim pays and adds 20 activity, which opens the
     * 20-activity chest; a new day starts the tasks over.
     */
    @Test
    public void taskClaimFillsTheActivityChest() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            Hub.show();
            // A constant time source keeps the synced clock from moving during the test, so each
            // refresh sees the same day until the offset is changed.
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new Date().toGMTString());
            DayTaskManager.refresh();
            for (int i = 0; i < 3; i++) {
                DailyTask.WatchAds_3_Times.addOne();
            }
            // Only the ad task is complete, so exactly one item is claimable before the claim.
            assertEquals(1, DayTaskManager.countClaimable());

            DayTaskPanel panel = new DayTaskPanel();
            panel.openNow();
            int coins = CoinWallet.Coin.getCount();
            // The first task row is the one whose claim completes task id 1, as the assertions
            // below confirm.
            Find.all(panel, DayTaskItem.class).get(0).claimButton.fireClick();
            // Settling lets the claim's queued work finish before balances are read.
            Find.settle(3);
            assertEquals(coins + 50, CoinWallet.Coin.getCount());
            assertTrue(DayTaskManager.isCompleted(1));
            assertEquals(20, DayTaskManager.getActiveDays());
            // The count is still one: the claimed task no longer counts, and the 20-activity chest
            // takes its place.
            assertEquals(1, DayTaskManager.countClaimable());

            // An offset of 86 400 000 ms is one day, so refresh treats the clock as the next day.
            ServerTime.saveOffset(86400000L);
            DayTaskManager.refresh();
            assertEquals(0, DayTaskManager.getTaskProgress(1));
            assertEquals(0, DayTaskManager.countClaimable());
            ServerTime.saveOffset(0L);
        });
    }
}
