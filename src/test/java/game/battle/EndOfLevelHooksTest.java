package game.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.gamestart.WinScreen;
import app.garnodor.GarnoDorManager;
import app.time.ServerTime;
import game.item.CoinWallet;
import java.util.Collections;
import java.util.Date;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Relaunch;

/**
 * End-of-level hooks: a first win while the lucky-flower event runs shows its bubble on
 * the win screen, beside the panel, and adds the flowers to those held before the continue button.
 */
public class EndOfLevelHooksTest {

    @Test
    public void aWinShowsTheRunningEventsBubbleOnTheWinScreen() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            // nanoTime divided by 1000000 gives milliseconds, so server time moves on during the
            // test.
            ServerTime.setTimeSource(() -> System.nanoTime() / 1000000);
            ServerTime.sync(new Date().toGMTString());
            long now = ServerTime.now();
            // The event row opens one second before now and closes an hour after (3600000 ms), so
            // the event is running at the win.
            GarnoDorManager.onConfigUpdate(Collections.singletonMap("LUCKYFLOWERSET", "4;" + (now - 1000) + ";" + (now + 3600000)));
            CoinWallet.Prop_GarnoDor.setCount(2); // held from an earlier win
            WinScreen win = BattleSceneTest.winOneColourLevel(11);
            assertTrue(GarnoDorManager.hasPendingClaims()); // the first win's flower
            for (int i = 0; i < 40 && GarnoDorManager.hasPendingClaims(); i++) {
                Find.settle(0.25f);
            }
            assertFalse(GarnoDorManager.hasPendingClaims());
            // 2 held plus the first win's 1 gives 3.
            assertEquals(3, CoinWallet.Prop_GarnoDor.getCount());
            Find.settle(1);
            assertTrue(BattleSceneTest.continueShown(win));
        });
    }
}
