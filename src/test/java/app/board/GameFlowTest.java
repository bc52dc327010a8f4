package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.core.LevelManager;
import app.gamestart.StartScreen;
import app.manager.SceneManager;
import app.ui2.BaseDialog;
import game.battle.MapScreenHost;
import org.junit.Test;
import testsupport.GameHarness;

public class GameFlowTest {

    /** Job 8: starting a level past the first shows the pre-level dialog on the map for that level. */
    @Test
    public void startingALevelShowsItsStartScreen() throws Exception {
        GameHarness.await(() -> SceneManager.getCurrent() instanceof MapScreenHost, 900);
        GameHarness.run(() -> {
            GameFlow.startLevel(LevelManager.getLevel(2));
            assertEquals(2, GameFlow.getLevel().getLevelId());
            BaseDialog top = SceneManager.getCurrent().snapshotStack().first();
            assertTrue(top instanceof StartScreen);
            assertNotNull(GameFlow.getLevelRunner());
        });
        GameHarness.frames(30);
    }
}
