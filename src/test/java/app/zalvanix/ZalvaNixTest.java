/*
 * Fixes ServerTime's source at 0 and syncs it to the current date, so the sale's three-day
 * countdown starts now. It then buys the first tier through PaidStore and checks the SKU, the
 * coins paid and that the sale closes.
 */
package app.zalvanix;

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

public class ZalvaNixTest {

    /** The super sale opens for three days, offers a new payer the first tier, ends once bought. */
    @Test
    public void superSaleRunsUntilBought() throws Exception {
        Relaunch.ready();
        PaidStore store = PaidStore.install();
        GameHarness.run(() -> {
            Hub.show();
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new Date().toGMTString());
            ZalvaNixManager.tick();
            assertTrue(ZalvaNixManager.isActive());
            long left = ZalvaNixManager.getRemainingTime();
            // Three days is 259,200,000 ms; one minute of slack allows for the time between the
            // sync and this check.
            assertTrue(left > 3 * 86400000L - 60000 && left <= 3 * 86400000L);

            ZalvaNixDialog dialog = new ZalvaNixDialog("test");
            dialog.openNow();
            int coins = CoinWallet.Coin.getCount();
            Find.all(dialog, PopupPanel.class).get(0).fireClick();
            Find.settle(3);
            // The first tier sells the SKU supersale0 and adds 100 coins.
            assertEquals("supersale0", store.lastSku);
            assertEquals(coins + 100, CoinWallet.Coin.getCount());
            assertFalse(ZalvaNixManager.isActive());
        });
    }
}
