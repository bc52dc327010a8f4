package app.solravex;

import static org.junit.Assert.assertEquals;

import app.data3.DataFiles;
import app.game.screens.VipDialog;
import app.time.ServerTime;
import app.ui.widget.PopupPanel;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.PaidStore;
import testsupport.Relaunch;

public class SolraVexGiftTest {

    private static final long DAY = 86400000L;

    /**
     * Each start of the game is a login check of the lose-push tier (it opens with the VIP feature,
     * level 1 cleared). A player who has bought nothing for the tier's days is flagged at one start
     * and moved to the tier's timeout target at the next day's; after more buys than the tier's
     * maximum (the VIP card, over the hub) the next day's start moves it to its buying target.
     */
    @Test
    public void tierMovesAtTheStartsAfterDaysWithoutABuyAndAfterBuys() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            // Three stars on level 1 clear it, which opens the VIP feature and with it the tier
            // check at each start.
            DataFiles.getGameData().putInteger("_s1", 3).flush();
            Hub.show(); // the game closes itself after this visit: the next call starts it again
        });
        Relaunch.ready();
        // The first start after the unlock is in tier 1.
        GameHarness.run(() -> assertEquals(1, SolraVexGiftManager.getConfig().id));
        startAgain(DAY);
        PaidStore.install();
        GameHarness.run(() -> {
            // One day on with nothing bought, the next start has moved the tier to 2.
            assertEquals(2, SolraVexGiftManager.getConfig().id);
            Hub.show();
            VipDialog dialog = new VipDialog();
            dialog.openNow();
            // Eleven buys, more than the tier's maximum.
            for (int i = 0; i < 11; i++) {
                Find.all(dialog, PopupPanel.class).get(0).fireClick();
                // Each buy gets a second to go through before the next click.
                Find.settle(1);
            }
        });
        Relaunch.ready();
        // A start on the same day leaves the tier where it was.
        GameHarness.run(() -> assertEquals(2, SolraVexGiftManager.getConfig().id));
        // Two days on, the start moves the tier to its buying target, 1.
        startAgain(2 * DAY);
        GameHarness.run(() -> {
            assertEquals(1, SolraVexGiftManager.getConfig().id);
            // Puts the clock back so later starts run on the real time.
            ServerTime.saveOffset(0L);
        });
    }

    /** Starts the game anew (after its close) with the clock moved on by the offset. */
    private static void startAgain(long offset) throws Exception {
        // The offset is saved before the hub visit that closes the game; Relaunch.ready then waits
        // for the new start.
        GameHarness.run(() -> {
            ServerTime.saveOffset(offset);
            Hub.show();
        });
        Relaunch.ready();
    }
}
