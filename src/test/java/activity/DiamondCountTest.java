package activity;

import static org.junit.Assert.assertTrue;

import app.passkey.PasskeyTest;
import app.ui.activediamond.ActiveDiamondRankInfo;
import game.battle.BattleSceneTest;
import network.GameServerTest;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

/** Job 60 against the server stand-in: the hub hints the round, a first win's diamond balls count. */
public class DiamondCountTest {

    static final String SERVER = GameServerTest.URL;

    @Test
    public void theHubHintsTheRoundAndAWinsDiamondBallsCount() throws Exception {
        Relaunch.ready();
        GameHarness.call(() -> {
            GameServerTest.splashWithEvents(0);
            Hub.show();
            PasskeyTest.popUntil(ActiveDiamondRankInfo.class).hide(); // the round's start hint
            BattleSceneTest.winOneColourLevel(11);
            Find.settle(7);
            assertTrue(ActivityConfig.getActivityData().getDiamond() > 0);
            return null;
        });
    }
}
