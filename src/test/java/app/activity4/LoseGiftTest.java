/*
 * Plays the lose-gift offer through the real popup with a paid store installed. Server time is
 * pinned, and the beginner offer is bought until none is left, after which the lose gift can open
 * with three packs. Tapping the popup's last three panels buys all three. That ends the opening,
 * and tryOpen then refuses.
 */
package app.activity4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.screens.LoseGiftPopup;
import app.garsanex.GarsaNexManager;
import app.time.ServerTime;
import app.ui.widget.PopupPanel;
import game.item.CoinWallet;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.PaidStore;
import testsupport.Relaunch;

public class LoseGiftTest {

    /**
     * Once the beginner gift is sold out the lose gift opens for two hours with three packs; buying
     * all three closes it until the next interval (1-3 days) has passed.
     */
    @Test
    public void loseGiftOpensAndClosesWhenAllBought() throws Exception {
        // Both the relaunch preparation and the store install run before the harness starts, so
        // the game sees them from its first frame.
        Relaunch.ready();
        PaidStore store = PaidStore.install();
        GameHarness.run(() -> {
            Hub.show();
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new Date().toGMTString());
            assertFalse(LoseGiftManager.tryOpen());
            // Each successful purchase returns true, and the loop ends on the first refusal.
            while (GarsaNexManager.tryBuyGarsaNex()) {
            }
            assertTrue(LoseGiftManager.tryOpen());
            assertTrue(LoseGiftManager.isOpening());
            assertEquals(3, LoseGiftManager.getGifts().size);

            LoseGiftPopup popup = new LoseGiftPopup();
            popup.openNow();
            // Lets the popup finish opening before its panels are collected.
            Find.settle(1);
            int coins = CoinWallet.Coin.getCount();
            List<PopupPanel> buttons = Find.all(popup, PopupPanel.class);
            // The three buy buttons are taken to be the last three PopupPanels in the popup's
            // tree.
            for (int i = buttons.size() - 3; i < buttons.size(); i++) {
                Find.tap(buttons.get(i));
            }
            Find.settle(3);
            assertEquals("losegift_3", store.lastSku);
            // Taken together, the three packs add 900 coins.
            assertEquals(coins + 900, CoinWallet.Coin.getCount());
            assertTrue(LoseGiftManager.isAllBought());
            assertFalse(LoseGiftManager.isOpening());
            assertFalse(LoseGiftManager.tryOpen());
        });
    }
}
