/*
 * Checks the gift list sold through a stub paid store. loadConfig takes a list id, a one-day
 * window, then packs separated by semicolons, each naming its SKU and ending in a G_ reward.
 * Buying a pack sends its SKU to the store, pays the reward, counts the buy and removes the pack
 * from a freshly built scene. With every pack bought the list is unavailable until a new list id
 * arrives.
 */
package app.nordanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

public class GiftListTest {

    /** Server list CKSELLLS: each pack is bought once, bought packs leave the list, a new list id sells again. */
    @Test
    public void packsAreSoldOncePerList() throws Exception {
        // The relaunch and the store install come before the harness runs, so purchases reach the
        // stub.
        Relaunch.ready();
        PaidStore store = PaidStore.install();
        GameHarness.run(() -> {
            Hub.show();
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new Date().toGMTString());
            long now = ServerTime.now();
            String window = ";" + (now - 1000) + ";" + (now + 86400000L);
            NordaNixManager.loadConfig("1" + window + ";1,sell1,199,0,a,1,G_100;2,sell2,499,0,b,1,G_300");
            assertTrue(NordaNixManager.isAvailable());

            GiftListScene scene = new GiftListScene("test");
            scene.openNow();
            List<GiftItemCell> cells = Find.all(scene, GiftItemCell.class);
            assertEquals(2, cells.size());
            int coins = CoinWallet.Coin.getCount();
            // The first cell's button buys sell1, and the coins rise by its G_100 reward.
            Find.all(cells.get(0), PopupPanel.class).get(0).fireClick();
            Find.settle(3);
            assertEquals("sell1", store.lastSku);
            assertEquals(coins + 100, CoinWallet.Coin.getCount());
            assertEquals(1, NordaNixManager.getBuyCount(1));
            assertTrue(NordaNixManager.isAvailable());
            // A freshly built scene lists only the pack not yet bought.
            assertEquals(1, Find.all(new GiftListScene("test"), GiftItemCell.class).size());
            Find.all(cells.get(1), PopupPanel.class).get(0).fireClick();
            // With the second pack bought, nothing is left for sale.
            assertFalse(NordaNixManager.isAvailable());

            // List id 2 offers sell1 again despite the earlier buy.
            NordaNixManager.loadConfig("2" + window + ";1,sell1,199,0,a,1,G_100");
            assertTrue(NordaNixManager.isAvailable());
        });
    }
}
