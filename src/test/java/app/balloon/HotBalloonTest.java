package app.balloon;

import static org.junit.Assert.assertEquals;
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
     * The hub lets the balloon fly across the map; a tap plays a rewarded ad and opens its gift
     * (two reward groups the first time), and skipping the double claims the gift once. The
     * balloon then rests five minutes: the next hub shows none.
     */
    @Test
    public void balloonFliesAndGivesItsGiftAfterAnAd() throws Exception {
        Relaunch.ready();
        ReadyAds ads = ReadyAds.install();
        GameHarness.run(() -> {
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new Date().toGMTString());
            Hub.show();
            HotBalloonActor balloon = Find.all(SceneManager.getCurrent(), HotBalloonActor.class).get(0);
            float x = balloon.getX();
            Find.settle(2);
            assertTrue(balloon.getX() > x);

            assertEquals(2, balloon.rewards.size);
            int gift = 0;
            for (RewardEntry entry : balloon.rewards) {
                gift += entry.getCount();
            }
            Find.tap(balloon);
            assertEquals(1, ads.videos);
            Find.settle(3);
            BalloonGiftDialog dialog = Find.all(SceneManager.getCurrent(), BalloonGiftDialog.class).get(0);

            int coins = CoinWallet.Coin.getCount();
            Find.tap(dialog.hintLabel);
            Find.settle(3);
            assertEquals(coins + gift, CoinWallet.Coin.getCount());

            Hub.show();
            assertTrue(Find.all(SceneManager.getCurrent(), HotBalloonActor.class).isEmpty());
        });
    }
}
