package app.fenredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import R.SantaOpenDialog;
import app.activity3.RewardManager;
import app.passkey.PasskeyTest;
import app.quatalor.FenreDorPanel;
import game.battle.BattleSceneTest;
import network.GameServerTest;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

/**
 * Against the server stand-in: past level 20 the hub opens the Santa event, which
 * keeps the win streak won before, and then, in the same show, the lucky treasure's offer.
 */
public class FenreDorHubTest {

    static final String SERVER = GameServerTest.URL;

    @Test
    public void santaOpeningKeepsTheStreakAndTheTreasureOffersInTheSameShow() throws Exception {
        Relaunch.ready();
        GameHarness.call(() -> {
            GameServerTest.splashWithEvents(10); // a returning player: the splash opens the title
            // Winning a one-colour level earns one streak point.
            BattleSceneTest.winOneColourLevel(11);
            Find.settle(7);
            assertEquals(1, RewardManager.getInstance().getPoint());

            // Passing 22 levels puts the player past level 20, where the hub opens the Santa
            // event.
            BattleSceneTest.passLevels(22);
            Hub.show();
            // Santa's dialog has to come up before the treasure panel in the same hub show.
            PasskeyTest.popUntil(SantaOpenDialog.class).hide();
            PasskeyTest.popUntil(FenreDorPanel.class).hide(); // shown: the round opens
            assertTrue(FenreDorGate.isEnabled());
            assertEquals(1, RewardManager.getInstance().getPoint()); // the streak kept
            // call expects a return value; nothing is needed here.
            return null;
        });
    }
}
