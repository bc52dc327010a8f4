/*
 * Drives two paid gift offers through taps, with the installed PaidStore recording the SKU of the
 * latest purchase. After levels 1 to 12 are passed and server time is synced, the hub's gift
 * pop-up is closed, and the gift button is refreshed and tapped; its offer's first button buys the
 * beginner gift, which must hide the button. Level 13 is then left to run until the chain reaches
 * the revive offer. There the day gift's labels must show its prices, and its buy must add 100
 * coins and hide the scene's day-gift panels.
 */
package game.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import activity.MainMapPanel;
import app.garsanex.GarsaNexPanel;
import app.garsanex.GarsaNexScreen;
import app.gamestart.ReviveScene;
import app.melveza.GarsaNexButton;
import app.time.ServerTime;
import app.ui.widget.PopupPanel;
import app.ui.widget.ToggleButton;
import app.ui2.GameApp;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import game.item.CoinWallet;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.PaidStore;
import testsupport.Relaunch;

public class DayGiftTest {

    /**
     * The hub's gift button sells the beginner gift and goes with it; the day gift, offered
     * at the next revive, reads its prices from its row and sells once that day.
     */
    @Test
    public void beginnerGiftFromTheHubThenTheDayGiftOnceAtTheRevive() throws Exception {
        Relaunch.ready();
        // Installed before the harness runs, so the purchases below go through it and set lastSku.
        PaidStore store = PaidStore.install();
        GameHarness.run(() -> {
            BattleSceneTest.passLevels(12);
            // The time source is pinned to zero before the sync with the current date string, and
            // the hub opens only after both.
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new Date().toGMTString());
            Hub.show();
            // The hub's own pop-up of the offer is closed first.
            for (GarsaNexScreen popUp : Find.all(GameApp.getStage().getRoot(), GarsaNexScreen.class)) {
                Find.tap(Find.all(popUp, ToggleButton.class).get(0));
            }
            Find.settle(1);
            GarsaNexButton button = MainMapPanel.getInstance().findEntry(GarsaNexButton.class);
            button.refreshState();
            assertTrue(button.isVisible());
            Find.tap(button);
            Find.settle(1);
            GarsaNexScreen offer = Find.all(GameApp.getStage().getRoot(), GarsaNexScreen.class).get(0);
            Find.tap(Find.all(offer, PopupPanel.class).get(0));
            Find.settle(2);
            assertEquals("zm2_garsanex_399", store.lastSku);
            assertFalse(button.isVisible());

            BattleScene scene = BattleSceneTest.startFromMap(13);
            BattleSceneTest.rollIn(scene);
            // Up to 80 half-second steps, 40 seconds of play, for the untouched chain to reach the
            // hole.
            for (int i = 0; i < 80 && Find.all(scene, ReviveScene.class).isEmpty(); i++) {
                BattleSceneTest.play(0.5f);
            }
            Find.settle(1);
            GarsaNexScreen dayGift = Find.all(scene, GarsaNexScreen.class).get(0);
            List<String> texts = Find.all(dayGift, Label.class).stream()
                    .map(label -> label.getText().toString()).collect(Collectors.toList());
            // The message lists every label text, so a failed match shows what the panel did show.
            assertTrue(texts.toString(), texts.containsAll(List.of("$6.99", "$34.99", "80%\nOFF")));
            // Read just before the buy, so the check below isolates the day gift's 100 coins.
            int coins = CoinWallet.Coin.getCount();
            Find.tap(Find.all(dayGift, PopupPanel.class).get(0));
            Find.settle(2);
            assertEquals("zm2_daily_gift_699", store.lastSku);
            assertEquals(coins + 100, CoinWallet.Coin.getCount());
            // The revive's own day-gift panel goes with the day's buy.
            for (GarsaNexPanel panel : Find.all(scene, GarsaNexPanel.class)) {
                assertFalse(panel.isVisible());
            }
        });
    }
}
