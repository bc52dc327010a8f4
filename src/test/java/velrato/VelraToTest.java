/*
 * Plays the chain pack under a one-day LINKPACKSET window. The first card is claimed free for
 * coins and the second is bought through the paying store, and each claim moves the current index
 * on by one. Each claim opens a fresh scene, taps the first card's button, closes the newest
 * reward dialog and hides the scene again.
 */
package velrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.screens.RewardDialog3;
import app.manager.SceneManager;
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

public class VelraToTest {

    /** The chain pack (server LINKPACKSET): a free card, then a paid one, each claimed moves the chain on. */
    @Test
    public void chainCardsAreClaimedInTurn() throws Exception {
        Relaunch.ready();
        PaidStore store = PaidStore.install();
        GameHarness.run(() -> {
            Hub.show();
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new Date().toGMTString());
            long now = ServerTime.now();
            VelraToManager.onSettingsChanged(Collections.singletonMap("LINKPACKSET", "1;" + (now - 1000) + ";" + (now + 86400000L)));
            assertTrue(VelraToManager.isActive());
            assertEquals(0, VelraToManager.getCurrentIndex());

            int coins = CoinWallet.Coin.getCount();
            claimCurrent();
            assertEquals(coins + 50, CoinWallet.Coin.getCount());
            assertEquals(1, VelraToManager.getCurrentIndex());
            claimCurrent();
            assertEquals("velrato_2", store.lastSku);
            // The total counts from the starting coins: 50 from the free card plus 100 from the
            // paid one.
            assertEquals(coins + 150, CoinWallet.Coin.getCount());
            assertEquals(2, VelraToManager.getCurrentIndex());
        });
    }

    /** Opens the pack, taps the current card's button and closes the reward dialog. */
    private static void claimCurrent() {
        VelraToScene scene = new VelraToScene();
        scene.openNow();
        List<VelraToItem> items = Find.all(scene, VelraToItem.class);
        // Find.all walks in drawing order, so the first item found and its first PopupPanel are
        // the ones tapped.
        Find.all(items.get(0), PopupPanel.class).get(0).fireClick();
        Find.settle(3);
        List<RewardDialog3> shown = Find.all(SceneManager.getCurrent(), RewardDialog3.class);
        // Hides the last reward dialog found in drawing order, which is the one drawn last.
        shown.get(shown.size() - 1).hide();
        Find.settle(3);
        scene.hide();
        Find.settle(2);
    }
}
