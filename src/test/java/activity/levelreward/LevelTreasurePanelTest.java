package activity.levelreward;

import static org.junit.Assert.assertTrue;

import app.gamestart.WinScreen;
import app.level.LevelRewardScreen;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import game.battle.BattleSceneTest;
import network.GameServerTest;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Relaunch;

/** Job 53 against the server stand-in: past level 20, a first win shows the round's panel. */
public class LevelTreasurePanelTest {

    static final String SERVER = GameServerTest.URL;

    @Test
    public void aWinPastLevel20ShowsTheChestPanelOnTheWinScreen() throws Exception {
        Relaunch.ready();
        GameHarness.call(() -> {
            GameServerTest.splashWithEvents(0);
            WinScreen win = BattleSceneTest.winOneColourLevel(23);
            for (int i = 0; i < 60 && !panelShows(win, "23/25"); i++) {
                Find.settle(0.25f); // the fireworks, then the win screen's panels in turn
            }
            assertTrue(panelShows(win, "23/25")); // the first chest, at level 25
            return null;
        });
    }

    static boolean panelShows(WinScreen win, String count) {
        return Find.all(win.getParent(), LevelRewardScreen.class).stream()
                .anyMatch(panel -> Find.all(panel, Label.class).get(0).textEquals(count));
    }
}
