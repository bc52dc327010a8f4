/*
 * Buys, from the hub's gift button, both packs of the gift list the local server configures, then
 * one item of the three-pack offer the same button shows once the list is sold out. Twelve levels
 * are marked won before the loading scene's first step runs. The installed PaidStore records the
 * last SKU bought, and coin counts are compared with a base taken before the purchases.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import activity.MainMapPanel;
import app.core.LevelManager;
import app.data3.DataFiles;
import app.melveza.TelleVoButton;
import app.nordanix.GiftItemCell;
import app.nordanix.GiftListScene;
import app.nordanix.NordaNixManager;
import app.tellevo.Sell3PackManager;
import app.tellevo.TelleVoItem;
import app.tellevo.TelleVoPanel;
import app.ui.widget.PopupPanel;
import app.ui2.GameApp;
import game.item.CoinWallet;
import java.util.List;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.PaidStore;
import testsupport.Relaunch;

/** Against the server stand-in: its configuration opens the gift list and the 3-pack today. */
public class GiftPacksTest {

    /** Starts the server stand-in (GameServerTest's) before the game reads its address. */
    static final String SERVER = GameServerTest.URL;

    @Test
    public void theServedGiftListThenTheThreePackAreBoughtFromTheHub() throws Exception {
        Relaunch.ready();
        PaidStore store = PaidStore.install();
        GameHarness.call(() -> {
            // Each of levels 1 to 12 gets 3 under its _s key and is advanced in LevelManager, all
            // before the splash step fetches the configuration.
            for (int level = 1; level <= 12; level++) {
                DataFiles.getGameData().putInteger("_s" + level, 3);
                LevelManager.advanceLevel(LevelManager.getLevel(level));
            }
            GameServerTest.splash("finishLoading");
            // Waits until both the gift list and the 3-pack report open, so the button's state is
            // read with both configured.
            GameHarness.pump(() -> NordaNixManager.isAvailable() && Sell3PackManager.isOpen(), 10000);
            Hub.show();
            TelleVoButton button = MainMapPanel.getInstance().findEntry(TelleVoButton.class);
            // refreshState before the tap so the button reflects the offers that loaded after the
            // hub was built.
            button.refreshState();
            Find.tap(button);
            Find.settle(1);
            List<GiftListScene> lists = Find.all(GameApp.getStage().getRoot(), GiftListScene.class);
            // Takes the last GiftListScene on the stage, the one this tap opened.
            List<GiftItemCell> packs = Find.all(lists.get(lists.size() - 1), GiftItemCell.class);
            assertEquals(2, packs.size());
            int coins = CoinWallet.Coin.getCount();
            // Tapping each pack's first PopupPanel buys it; the last SKU is then the second
            // pack's, and the two purchases add 1100 coins between them.
            for (GiftItemCell pack : packs) {
                Find.tap(Find.all(pack, PopupPanel.class).get(0));
                Find.settle(3);
            }
            assertEquals("gift_699", store.lastSku);
            assertEquals(coins + 300 + 800, CoinWallet.Coin.getCount());
            // Once both packs are bought the gift list is no longer available.
            assertFalse(NordaNixManager.isAvailable());

            // With the list sold out the button offers the 3-pack.
            button.refreshState();
            Find.tap(button);
            Find.settle(1);
            List<TelleVoPanel> panels = Find.all(GameApp.getStage().getRoot(), TelleVoPanel.class);
            List<TelleVoItem> threePack = Find.all(panels.get(panels.size() - 1), TelleVoItem.class);
            assertEquals(3, threePack.size());
            // Buying the first of the three items adds 300 more, 1400 above the base.
            Find.tap(Find.all(threePack.get(0), PopupPanel.class).get(0));
            Find.settle(3);
            assertEquals("mb2_zalvanix299", store.lastSku);
            assertEquals(coins + 1100 + 300, CoinWallet.Coin.getCount());
            return null;
        });
    }
}
