package app.balloon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.manager.SceneManager;
import app.prefs.RewardEntry;
import app.time.ServerTime;
import app.ui2.GameApp;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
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
     * (two reward groups the first time), and the player's tap on its single claim
     * ("Claim x1", below the reward cards) claims the gift once. The
     * balloon then rests five minutes: the next hub shows none.
     */
    @Test
    public void balloonFliesAndGivesItsGiftAfterAnAd() throws Exception {
        Relaunch.ready();
        ReadyAds ads = ReadyAds.install();
        GameHarness.run(() -> {
            // Time is fixed, so the balloon's five-minute rest cannot run out before the second
            // hub.
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new Date().toGMTString());
            Hub.show();
            HotBalloonActor balloon = Find.all(SceneManager.getCurrent(), HotBalloonActor.class).get(0);
            float x = balloon.getX();
            // Two seconds of frames must carry the balloon to the right.
            Find.settle(2);
            assertTrue(balloon.getX() > x);

            assertEquals(2, balloon.rewards.size);
            // The total of both reward groups is the exact number of coins the claim must add.
            int gift = 0;
            for (RewardEntry entry : balloon.rewards) {
                gift += entry.getCount();
            }
            Find.tap(balloon);
            // The tap plays one rewarded video before the gift dialog opens.
            assertEquals(1, ads.videos);
            Find.settle(3);
            BalloonGiftDialog dialog = Find.all(SceneManager.getCurrent(), BalloonGiftDialog.class).get(0);

            int coins = CoinWallet.Coin.getCount();
            // The player's finger on the "Claim x1" label, through the stage's input.
            Stage stage = GameApp.getStage();
            // The label's centre is taken to stage coordinates and then to screen coordinates,
            // because touchDown expects screen coordinates.
            Vector2 at = dialog.hintLabel.localToStageCoordinates(
                    new Vector2(dialog.hintLabel.getWidth() / 2, dialog.hintLabel.getHeight() / 2));
            stage.stageToScreenCoordinates(at);
            // Pointer 0 and button 0 make a single primary touch.
            stage.touchDown((int) at.x, (int) at.y, 0, 0);
            stage.touchUp((int) at.x, (int) at.y, 0, 0);
            Find.settle(3);
            assertEquals(coins + gift, CoinWallet.Coin.getCount());

            Hub.show();
            // A fresh hub during the rest period places no balloon.
            assertTrue(Find.all(SceneManager.getCurrent(), HotBalloonActor.class).isEmpty());
        });
    }
}
