/*
 * Checks the monthly gifts configured by "MELVAZASET". The value is a version, a start, an end,
 * then ';'-separated gifts, each an id, a SKU, a number and a reward. Buying through the panel's
 * buttons marks each gift bought. Once all gifts are bought, gifts are no longer available, and a
 * higher version makes them available again.
 */
package app.belvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.melvaza.MelvaZaManager;
import app.time.ServerTime;
import app.ui.widget.PopupPanel;
import game.item.CoinWallet;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.PaidStore;
import testsupport.Relaunch;

public class MelvaZaPanelTest {

    /** Server config MELVAZASET opens the monthly gifts; each is bought once per version. */
    @Test
    public void monthlyGiftsAreBoughtOncePerVersion() throws Exception {
        Relaunch.ready();
        PaidStore store = PaidStore.install();
        GameHarness.run(() -> {
            Hub.show();
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new Date().toGMTString());
            long now = ServerTime.now();
            MelvaZaManager.updateFromMap(Collections.singletonMap("MELVAZASET",
                    "1;" + (now - 1000) + ";" + (now + 86400000L) + ";1,silver,499,G_100;2,gold,999,G_300"));
            assertTrue(MelvaZaManager.isGiftAvailable());

            MelvaZaPanel panel = new MelvaZaPanel();
            panel.openNow();
            // Only the panels under the background are collected, one per configured gift.
            List<PopupPanel> buttons = Find.all(panel.background, PopupPanel.class);
            assertEquals(2, buttons.size());
            int coins = CoinWallet.Coin.getCount();
            buttons.get(0).fireClick();
            Find.settle(3);
            assertEquals("silver", store.lastSku);
            assertEquals(coins + 100, CoinWallet.Coin.getCount());
            assertTrue(MelvaZaManager.getInstance().isBought(1));
            buttons.get(1).fireClick();
            // No settle follows the second click, yet availability is already off.
            assertFalse(MelvaZaManager.isGiftAvailable());

            // a new version sells the gifts again
            MelvaZaManager.updateFromMap(Collections.singletonMap("MELVAZASET",
                    "2;" + (now - 1000) + ";" + (now + 86400000L) + ";1,silver,499,G_100"));
            // Version 2 lists only gift 1, and it can be bought again even though it was bought
            // under version 1.
            assertTrue(MelvaZaManager.isGiftAvailable());
        });
    }
}
