/*
 * Checks the lucky flower activity inside the game harness. A config string opens a one-hour
 * window, but the activity counts as open only once server time is synced. The test then walks the
 * daily login reward and the shop limit, and shows that a new round id resets both.
 */
package app.garnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameUtils;
import app.time.ServerTime;
import game.item.CoinWallet;
import java.util.Collections;
import java.util.Date;
import org.junit.Test;
import testsupport.GameHarness;

/** Lucky flower: server window, daily login reward, shop limits. */
public class GarnoDorTest {

    /**
     * Builds the value as id;start;end in milliseconds, with the start one second back and the end
     * one hour ahead so the window covers now; for example, now 10000 with id 1 gives
     * "1;9000;3610000".
     */
    static void configure(int id) {
        long now = GameUtils.currentTime();
        GarnoDorManager.onConfigUpdate(Collections.singletonMap("LUCKYFLOWERSET", id + ";" + (now - 1000) + ";" + (now + 3600_000)));
    }

    @Test
    public void loginDayAndDailyShopLimitFollowTheWindow() throws Exception {
        GameHarness.run(() -> {
            configure(1);
            assertFalse(GarnoDorManager.isActivityOpen()); // no server time yet
            // A millisecond clock for ServerTime; isActivityOpen stayed false until the sync that
            // follows.
            ServerTime.setTimeSource(() -> System.nanoTime() / 1000000);
            ServerTime.sync(new Date().toGMTString());
            assertTrue(GarnoDorManager.isActivityOpen());
            assertEquals(1, GarnoDorManager.getLoginRewards().size);

            assertEquals(1, GarnoDorManager.getLoginDayIndex());
            assertTrue(GarnoDorManager.canClaimLoginReward());
            // Claiming day 1 uses up today's reward, while the day index stays 1 until a later
            // day.
            GarnoDorManager.markLoginDaySuccess(1);
            assertFalse(GarnoDorManager.canClaimLoginReward());
            assertEquals(1, GarnoDorManager.getLoginDayIndex()); // same day: no next day yet

            GarnoDorShopItem item = GarnoDorManager.getShopItems().get(0);
            assertTrue(GarnoDorManager.isShopItemAvailable(1));
            CoinWallet flowers = CoinWallet.fromId(item.costItemId);
            // Funds exactly three buys, so the balance left after two proves that each buy took
            // costItemCount once: 3c - 2c = c.
            flowers.add(3 * item.costItemCount);
            GarnoDorManager.purchaseShopItem(item);
            GarnoDorManager.purchaseShopItem(item);
            assertEquals(item.costItemCount, flowers.getCount()); // each buy pays its cost
            assertEquals(2, GarnoDorManager.getShopBoughtCount(1));
            // After two buys item 1 is unavailable, and id 99, which is not in the shop, is
            // unavailable too.
            assertFalse(GarnoDorManager.isShopItemAvailable(1));
            assertFalse(GarnoDorManager.isShopItemAvailable(99));

            // The same window with new id 2 resets both the shop count and the login claim.
            configure(2); // a new round clears the progress
            assertTrue(GarnoDorManager.isShopItemAvailable(1));
            assertTrue(GarnoDorManager.canClaimLoginReward());
        });
    }
}
