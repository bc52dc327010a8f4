/*
 * Runs the relaunched game end to end. After 22 levels are passed, the hub's LordaTixBanner is
 * popped and closed. Later hub visits must not bring the banner back, and winning level 23 must
 * leave the active tournament with 3 stars.
 */
package activity.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.lordatix.LordaTixBanner;
import app.manager.SceneManager;
import app.passkey.PasskeyTest;
import app.ui2.BaseDialog;
import game.battle.BattleSceneTest;
import network.GameServerTest;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

/** Against the server stand-in: past level 20 the hub shows the tournament's banner, then wins count stars. */
public class StarRankCountTest {

    static final String SERVER = GameServerTest.URL;

    @Test
    public void theBannerOpensTheTournamentAndAWinCountsItsStars() throws Exception {
        Relaunch.ready();
        GameHarness.call(() -> {
            GameServerTest.splashWithEvents(0);
            BattleSceneTest.passLevels(22);
            Hub.show();
            PasskeyTest.popUntil(LordaTixBanner.class).hide();
            Hub.show();
            for (int i = 0; i < 10; i++) { // the hub's pop-ups, closed as a player would: the banner only once
                // Each pass waits one second so the next queued pop-up can appear before the open
                // dialogs are closed.
                Find.settle(1);
                for (BaseDialog dialog : SceneManager.getCurrent().snapshotStack()) {
                    assertFalse(dialog instanceof LordaTixBanner);
                    dialog.hide();
                }
            }
            BattleSceneTest.winOneColourLevel(23);
            Find.settle(7);
            // 3 is the tournament's star total after the single win of level 23.
            assertEquals(3, ActivityConfigManager.getActiveConfig().getStarTotal());
            return null;
        });
    }
}
