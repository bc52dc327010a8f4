package game.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import activity.MainMapPanel;
import app.christmas.ChristmasEntry;
import app.christmas.ChristmasShop;
import app.config.LevelData;
import app.core.LevelManager;
import app.time.ServerTime;
import app.ui2.GameApp;
import christmas.ChristmasExchange;
import christmas.ClockIn;
import evtetor.EvteTorManager;
import game.item.CoinWallet;
import java.lang.reflect.Method;
import network.GameServerTest;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;
import ui.widget.BlendingGroup;

/** Against the server stand-in: the Christmas event's stockings from a win, the day's clock-in from its shop. */
public class ChristmasWinTest {

    /** The server stand-in, started and the game pointed at it as GameServerTest does. */
    static final String SERVER = GameServerTest.URL;

    @Test
    public void aWinCreditsItsStockingsAndTheDaysClockInIsClaimed() throws Exception {
        Relaunch.ready();
        GameHarness.call(() -> {
            BattleSceneTest.passLevels(10);
            LevelData twenty = LevelManager.getLevel(20); // the event opens for a player who can reach level 21
            twenty.updateMaxCombo(3);
            twenty.setMaxScore(100);
            LevelManager.saveLevelResult(twenty);
            new LoadingScene().finishLoading();
            // The main menu is entered only once the server's time is in.
            GameHarness.pump(ServerTime::isSynced, 10000);
            // getDeclaredMethod finds the method by name only. A rename fails here at run time,
            // not at compile time.
            Method title = LoadingScene.class.getDeclaredMethod("enterMainMenu");
            title.setAccessible(true);
            title.invoke(new LoadingScene());
            GameHarness.pump(EvteTorManager::isActive, 10000); // the server's event rows are in
            // the hub's pop-ups come one at a time; left open, the next visit shows the next one
            for (int i = 0; i < 5 && !ChristmasExchange.isOpen(); i++) {
                // At most five hub visits, one pop-up each.
                Hub.show();
            }
            assertTrue(ChristmasExchange.isOpen());

            BattleSceneTest.winOneColourLevel(11);
            // The stockings come after the win, not with it. This polls up to 40 quarter-second
            // settles (10 seconds).
            for (int i = 0; i < 40 && CoinWallet.ChristmasStocking.getCount() == 0; i++) {
                Find.settle(0.25f);
            }
            assertEquals(2, CoinWallet.ChristmasStocking.getCount()); // one, doubled by the new best score

            Hub.show();
            Find.tap(MainMapPanel.getInstance().findEntry(ChristmasEntry.class));
            Find.settle(1);
            ChristmasShop shop = Find.all(GameApp.getStage().getRoot(), ChristmasShop.class).get(0);
            // Checked before the tap, so the assert after it proves the tap made the claim.
            assertFalse(ClockIn.isClaimedToday());
            Find.tap(Find.all(shop, BlendingGroup.class).get(0)); // the first slot: the day's free clock-in
            Find.settle(3);
            assertTrue(ClockIn.isClaimedToday());
            return null;
        });
    }
}
