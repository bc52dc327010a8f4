package app.candy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import activity.MainMapPanel;
import app.candy2.CandyBonusScreen;
import app.candy2.CountdownPage;
import app.manager.SceneManager;
import app.melveza.CandyEntry;
import app.passkey.PasskeyTest;
import game.battle.BattleSceneTest;
import network.GameServerTest;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

/** Against the server stand-in: a returning player's first wins from the map count candy, which the jar then takes. */
public class CandyCountTest {

    static final String SERVER = GameServerTest.URL;

    @Test
    public void firstWinsFromTheMapCountCandy() throws Exception {
        Relaunch.ready();
        GameHarness.call(() -> {
            GameServerTest.splashWithEvents(0);
            GameServerTest.splash("enterMainMenu"); // a later start: the rows are unchanged, the kept ones apply
            GameHarness.pump(CandyConfigManager::isActive, 10000);
            Hub.show();
            PasskeyTest.popUntil(CountdownPage.class).hide(); // the event's start hint, once
            for (int level : new int[] {11, 15}) {
                BattleSceneTest.winOneColourLevel(level);
                Find.settle(7); // the fireworks, then the win screen's bubbles
            }
            assertEquals(6, CandyConfigManager.getCurrent().getCdCount()); // x1, then x2, doubled by the stand-in's ADSET row

            Hub.show();
            Hub.closePopups(10);
            Find.tap(MainMapPanel.getInstance().findEntry(CandyEntry.class));
            assertTrue(SceneManager.getCurrent().snapshotStack().first() instanceof CandyBonusScreen);
            Find.settle(5); // the lid opens, the candy falls in, the lid closes
            assertEquals(6, CandyConfigManager.getCurrent().getBottleCounter().getValue()); // the candy won drops into the jar
            return null;
        });
    }
}
