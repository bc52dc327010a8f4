package app.passkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.bradalix.BradaLix;
import app.manager.SceneManager;
import app.time.ServerTime;
import dranono.PasskeyScreen;
import game.battle.BattleSceneTest;
import game.item.CoinWallet;
import network.GameServerTest;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

/** Against the server stand-in: past level 20 a win starts a turn; the won key opens its box. */
public class PassKeyWinTest {

    static final String SERVER = GameServerTest.URL;

    @Test
    public void theTurnsLevelWonFromTheMapOpensTheKeyBox() throws Exception {
        Relaunch.ready();
        GameHarness.call(() -> {
            GameServerTest.splashWithEvents(20);
            BattleSceneTest.winOneColourLevel(11); // a level won today
            Find.settle(7);
            Hub.show(); // the turn starts as the map shows
            // The hub checks the new turn at once, and a server reply in between may set the clock back
            // by its whole-second Date; a player's next return to the map then shows the turn's hint.
            GameHarness.pump(() -> ServerTime.now() > PasskeyConfigManager.getValidConfig().getTurnStart() + 2000, 5000);
            if (!PasskeyConfigManager.getValidConfig().getStartHint().getFlag()) {
                Hub.show();
            }
            Find.all(PasskeyTest.popUntil(PasskeyScreen.class), app.ui.widget.PopupPanel.class).get(0).fireClick(); // the turn's hint: its OK flies the key to the level
            Find.settle(3);
            BradaLix chest = PasskeyConfigManager.getValidConfig();
            assertEquals(23, chest.getTurnLvNum());
            // A player's level outlasts the second the server's whole-second Date may set the clock back by.
            GameHarness.pump(() -> ServerTime.now() > chest.getTurnStart() + 1000, 5000);

            BattleSceneTest.winOneColourLevel(23);
            Find.settle(7);
            Hub.show();
            Find.settle(3); // the key flies to its entry, where its box waits
            int coins = CoinWallet.Coin.getCount();
            Find.tap(SceneManager.getCurrent().getChildren().peek()); // the tap that opens the box
            Find.settle(5);
            assertEquals(coins + 10, CoinWallet.Coin.getCount());
            assertTrue(chest.isOver(3));
            return null;
        });
    }
}
