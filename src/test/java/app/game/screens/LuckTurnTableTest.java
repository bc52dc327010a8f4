/*
 * Opens the lucky turntable scene on the hub with ReadyAds installed and clicks its ad button. It
 * checks for one video, one ad turn and a pro state of 1, then steps the stage until the wheel has
 * paid 10 coins. Four more recorded ad views then reach the daily limit of five.
 */
package app.game.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.activity4.LuckTurntableManager;
import app.ui2.GameApp;
import game.item.CoinWallet;
import org.junit.Test;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.ReadyAds;
import testsupport.Relaunch;

public class LuckTurnTableTest {

    /** An ad spin turns the wheel and pays the cell it stops on; five ad spins a day. */
    @Test
    public void adSpinPaysTheWheelsReward() throws Exception {
        Relaunch.ready();
        // ReadyAds is installed before the harness runs; it makes a video available and counts the
        // videos shown.
        ReadyAds ads = ReadyAds.install();
        GameHarness.run(() -> {
            Hub.show();
            assertTrue(LuckTurntableManager.canSpin());
            LuckTurnTableScene scene = new LuckTurnTableScene();
            scene.openNow();
            int coins = CoinWallet.Coin.getCount();
            scene.adButton.fireClick();
            assertEquals(1, ads.videos);
            assertEquals(1, LuckTurntableManager.getAdsTurnCount());
            assertEquals(1, LuckTurntableManager.getTurntableProState().getValue());
            // 900 frames of 1/60 s give 15 seconds of stage time for the spin to stop and pay.
            for (int frame = 0; frame < 900; frame++) {
                GameApp.getStage().act(1 / 60f);
            }
            assertEquals(coins + 10, CoinWallet.Coin.getCount());

            // i runs from 1 to 4: four more views plus the clicked spin make five, after which
            // canSpin is false.
            for (int i = 1; i < 5; i++) {
                LuckTurntableManager.onAdWatched();
            }
            assertFalse(LuckTurntableManager.canSpin());
        });
    }
}
