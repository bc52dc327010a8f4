package app.balloon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.manager.SceneManager;
import app.prefs.RewardEntry;
import app.time.ServerTime;
import game.item.CoinWallet;
import java.util.Date;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.ReadyAds;
import testsupport.Relaunch;

public class HotBalloonTest {

    /**
     * A tap on the balloon plays a rewarded ad and opens its gift (two reward groups the first
     * time); the balloon then rests five minutes, and skipping the double claims the gift once.
     */
    @Test
    public void balloonGiftAfterAnAd() throws Exception {
        Relaunch.ready();
        ReadyAds ads = ReadyAds.install();
        GameHarness.run(() -> {
            Hub.show();
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new Date().toGMTString());
            HotBalloonManager.checkDailyReset();
            assertTrue(HotBalloonManager.canShow());

            HotBalloonActor balloon = new HotBalloonActor();
            SceneManager.getCurrent().addActor(balloon);
            assertEquals(2, balloon.rewards.size);
            int gift = 0;
            for (RewardEntry entry : balloon.rewards) {
                gift += entry.getCount();
            }
            Find.tap(balloon);
            assertEquals(1, ads.videos);
            Find.settle(3);
            BalloonGiftDialog dialog = Find.all(SceneManager.getCurrent(), BalloonGiftDialog.class).get(0);
            assertFalse(HotBalloonManager.canShow());

            int coins = CoinWallet.Coin.getCount();
            Find.tap(dialog.hintLabel);
            Find.settle(3);
            assertEquals(coins + gift, CoinWallet.Coin.getCount());
        });
    }
}
