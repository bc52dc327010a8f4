package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.gamestart.WinScreen;
import app.passkey.PasskeyTest;
import app.ui.activediamond.ActiveDiamondRankInfo;
import game.battle.BattleSceneTest;
import network.GameServerTest;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

/** Against the server stand-in: the hub hints the round, a first win's diamond balls count, in the level and after it. */
public class DiamondCountTest {

    static final String SERVER = GameServerTest.URL;

    @Test
    public void theHubHintsTheRoundAndAWinsDiamondBallsCount() throws Exception {
        Relaunch.ready();
        GameHarness.call(() -> {
            GameServerTest.splashWithEvents(0);
            Hub.show();
            PasskeyTest.popUntil(ActiveDiamondRankInfo.class).hide(); // the round's start hint
            WinScreen win = BattleSceneTest.winOneColourLevel(11);
            // Lets the win screen run its steps before the count is read.
            Find.settle(7);
            int diamonds = ActivityConfig.getActivityData().getDiamond();
            // At least one diamond is required, so the label check below cannot pass on x0.
            assertTrue(diamonds > 0);
            assertEquals("x" + diamonds, BattleSceneTest.diamondsShown(win)); // the count beside the level's icon
            return null;
        });
    }
}
