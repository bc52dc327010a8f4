/*
 * Tests a discount ticket round read from the OFFTICKETSET config, whose fields the second test
 * pins down: a round id, a start and end time, the tickets a claim needs, and a reward whose G_
 * count is the coins paid. The first test shows the round on the hub panel and on a difficult map
 * node, earns a ticket and claims it from the banner, after which both stop showing it. The second
 * checks rejected configs, the window's edges, ticket counting and round replacement without any
 * UI.
 */
package offticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.beltemex.StageNode;
import app.context.GameContext;
import app.core.AssetCache;
import app.time.ServerTime;
import app.ui.ticket.TicketBannerPanel;
import app.ui.ticket.TicketPanel;
import app.ui.widget.PopupPanel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import game.battle.MapScreenHost;
import game.item.CoinWallet;
import java.util.Date;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;
import testsupport.ServerReply;

/** The discount ticket round of a server config, on the hub and claimed with its tickets. */
public class DiscountTicketTest {

    @Test
    public void roundShowsOnTheHubAndItsTicketsClaimTheReward() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new Date().toGMTString());
            long now = ServerTime.now();
            // The window opens a second before now and closes an hour after, so the round is
            // active while the hub is shown; one ticket claims 300 coins.
            ServerReply.apply("{\"OFFTICKETSET\":\"7;" + (now - 1000) + ";" + (now + 3600000) + ";1;G_300\"}");
            Hub.show();
            MapScreenHost hub = MapScreenHost.getInstance();
            TicketPanel entry = Find.all(hub, TicketPanel.class).get(0);
            assertTrue(entry.isVisible());

            // the difficult level nodes of the map show the ticket
            StageNode difficult = null;
            for (StageNode node : Find.all(hub, StageNode.class)) {
                // Keeps the last node that is difficult and has a max combo below 1.
                if (node.getStageData().isDifficult() && node.getStageData().getMaxCombo() < 1) difficult = node;
            }
            assertNotNull(difficult);
            assertTrue(showsTicket(difficult));

            // a won difficult level earns the round's one ticket (as the level's TicketRewardEffect does)
            Analytics.requireReady(difficult.getStageData());
            Find.settle(1.25f);
            Find.tap(entry);
            Find.settle(1);
            TicketBannerPanel panel = Find.all(hub, TicketBannerPanel.class).get(0);
            int coins = CoinWallet.Coin.getCount();
            // Tapping the banner's first PopupPanel claims the reward, 300 coins by the G_300
            // config.
            Find.tap(Find.all(panel, PopupPanel.class).get(0));
            Find.settle(1.25f);
            assertEquals(coins + 300, CoinWallet.Coin.getCount());
            // claimed: the round is over for the hub and the map
            assertFalse(entry.isVisible());
            assertFalse(showsTicket(difficult));
        });
    }

    /** Configs a round can't be read from, the window's edges, and a claim that takes its tickets once. */
    @Test
    public void roundWindowAndClaimRules() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            // Each of these leaves no round: a start equal to its end, zero tickets, a start that
            // is not a number, a missing reward, and a config of only two fields.
            for (String bad : new String[] {"8;500;500;1;G_10", "8;0;500;0;G_10", "8;x;500;1;G_10", "8;0;500;1", "8;0"}) {
                Analytics.applyParams(java.util.Collections.singletonMap("OFFTICKETSET", bad));
                assertNull(bad, Analytics.current());
            }
            Analytics.applyParams(java.util.Collections.singletonMap("OFFTICKETSET", "9;1000;2000;2;G_10"));
            // The window 1000 to 2000 includes its start and excludes its end.
            assertFalse(Analytics.isActiveAt(999));
            assertTrue(Analytics.isActiveAt(1000));
            assertFalse(Analytics.isActiveAt(2000));
            GameContext round = Analytics.current();
            round.addTicket();
            // One ticket of the two needed is not enough to claim.
            assertFalse(round.canClaim());
            round.addTicket();
            round.addTicket();
            int coins = CoinWallet.Coin.getCount();
            round.claim();
            // With three tickets the first claim pays 10 coins and takes two; the second finds one
            // ticket and pays nothing.
            round.claim();
            assertEquals(coins + 10, CoinWallet.Coin.getCount());
            assertEquals(1, round.getTickets());
            // A claimed round is no longer active even inside its window.
            assertFalse(Analytics.isActiveAt(1500));
            // a blank config keeps the round; a new round id starts without tickets
            Analytics.applyParams(java.util.Collections.singletonMap("OFFTICKETSET", ""));
            assertEquals(round, Analytics.current());
            Analytics.applyParams(java.util.Collections.singletonMap("OFFTICKETSET", "10;1000;2000;2;G_10"));
            assertEquals(0, Analytics.current().getTickets());
            assertTrue(Analytics.isActiveAt(1500));
        });
    }

    private static boolean showsTicket(StageNode node) {
        // The icon is looked up in the asset cache, and the node's image must hold that very
        // object, compared with ==, not an equal copy.
        Object icon = AssetCache.getLinearAtlas("images/ui/activeoffticket/klsj-rukouicon.png");
        for (Actor child : node.getChildren()) {
            if (child instanceof Image && child.isVisible() && ((Image) child).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) child).getDrawable()).getRegion() == icon) {
                return true;
            }
        }
        return false;
    }
}
