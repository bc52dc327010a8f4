package activity.levelreward;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.gamestart.WinScreen;
import app.level.LevelRewardScreen;
import app.level.TreasureBoxScreen;
import app.ui2.GameApp;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import game.battle.BattleSceneTest;
import network.GameServerTest;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Relaunch;

/** Against the server stand-in: past level 20, a first win shows the round's panel. */
public class LevelTreasurePanelTest {

    static final String SERVER = GameServerTest.URL;

    @Test
    public void aWinPastLevel20ShowsTheChestPanelOnTheWinScreen() throws Exception {
        Relaunch.ready();
        GameHarness.call(() -> {
            GameServerTest.splashWithEvents(0);
            // Level 23 is past 20. Its count reads 23/25 toward the first chest.
            WinScreen win = BattleSceneTest.winOneColourLevel(23);
            // Up to 60 steps of 0.25 s, 15 s in all, before the assert below fails.
            for (int i = 0; i < 60 && !panelShows(win, "23/25"); i++) {
                Find.settle(0.25f); // the fireworks, then the win screen's panels in turn
            }
            assertTrue(panelShows(win, "23/25")); // the first chest, at level 25
            LevelRewardScreen panel = Find.all(win.getParent(), LevelRewardScreen.class).get(0);
            // The panel's centre in stage coordinates, where a player's tap would land.
            Vector2 at = panel.localToStageCoordinates(new Vector2(panel.getWidth() / 2, panel.getHeight() / 2));
            assertTrue(GameApp.getStage().hit(at.x, at.y, true).isDescendantOf(panel)); // a player's tap reaches it
            Find.tap(panel);
            Find.settle(1);
            assertFalse(Find.all(GameApp.getStage().getRoot(), TreasureBoxScreen.class).isEmpty()); // its tap opens the chests
            return null;
        });
    }

    static boolean panelShows(WinScreen win, String count) {
        // Only the first label of each panel is compared with the count.
        return Find.all(win.getParent(), LevelRewardScreen.class).stream()
                .anyMatch(panel -> Find.all(panel, Label.class).get(0).textEquals(count));
    }
}
