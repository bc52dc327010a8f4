/*
 * Buys the single sale offer through its dialog while the paying store is installed, over the
 * shown hub and on the render thread. It then checks that the offer closes once it is bought and
 * opens again only when the config brings a new sale id.
 */
package tellevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.time.ServerTime;
import app.ui.widget.PopupPanel;
import game.item.CoinWallet;
import java.util.Date;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.PaidStore;
import testsupport.Relaunch;

public class TelleVoDialogTest {

    /** The single sell offer (sellConfig of the server config) is bought once per sale id. */
    @Test
    public void superGiftIsBoughtOncePerSale() throws Exception {
        Relaunch.ready();
        PaidStore store = PaidStore.install();
        GameHarness.run(() -> {
            Hub.show();
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new Date().toGMTString());
            long now = ServerTime.now();
            // The sale window runs from a second before now to one day later; the sale id is put
            // in front of it at each update.
            String window = "," + (now - 1000) + "," + (now + 86400000L) + ",499,0,,G_100";
            TelleVoManager.updateConfig("1" + window);
            assertTrue(TelleVoManager.isSaleActive());

            TelleVoDialog dialog = new TelleVoDialog(TelleVoManager.getConfig(), "test");
            dialog.openNow();
            int coins = CoinWallet.Coin.getCount();
            // Clicks the first PopupPanel in the dialog, and the installed PaidStore pays for the
            // purchase at once.
            Find.all(dialog, PopupPanel.class).get(0).fireClick();
            Find.settle(3);
            assertEquals("mb2_zalvanix499", store.lastSku);
            assertEquals(coins + 100, CoinWallet.Coin.getCount());
            assertFalse(TelleVoManager.isSaleActive());

            // The same id "1" again keeps the bought sale closed, while id "2" opens it.
            TelleVoManager.updateConfig("1" + window);
            assertFalse(TelleVoManager.isSaleActive());
            TelleVoManager.updateConfig("2" + window);
            assertTrue(TelleVoManager.isSaleActive());
        });
    }
}
