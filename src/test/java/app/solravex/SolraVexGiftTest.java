package app.solravex;

import static org.junit.Assert.assertEquals;

import app.data3.DataFiles;
import app.time.ServerTime;
import org.junit.Test;
import testsupport.GameHarness;
import testsupport.Relaunch;

public class SolraVexGiftTest {

    /**
     * A player who has bought nothing for the tier's days is flagged at a login check and moved to
     * the tier's timeout target from the next day on; the move restarts the clock. The gift opens
     * with the VIP feature (level 1 cleared).
     */
    @Test
    public void tierMovesTheDayAfterDaysWithoutABuy() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            DataFiles.getGameData().putInteger("_s1", 3);
            SolraVexGiftManager.load();
            assertEquals(1, SolraVexGiftManager.getConfig().id);
            SolraVexGiftManager.onDailyLogin();
            SolraVexGiftManager.onDailyLogin();
            assertEquals(1, SolraVexGiftManager.getConfig().id);
            ServerTime.saveOffset(86400000L);
            SolraVexGiftManager.onDailyLogin();
            assertEquals(2, SolraVexGiftManager.getConfig().id);
            ServerTime.saveOffset(2 * 86400000L);
            SolraVexGiftManager.onDailyLogin();
            SolraVexGiftManager.onDailyLogin();
            assertEquals(2, SolraVexGiftManager.getConfig().id);
            ServerTime.saveOffset(0L);
        });
    }
}
