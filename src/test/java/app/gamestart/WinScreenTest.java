package app.gamestart;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import app.board.GameFlow;
import app.core.LevelManager;
import app.manager.SceneManager;
import app.ui2.DialogLayer;
import game.battle.MapScreenHost;
import org.junit.Test;
import testsupport.GameHarness;

public class WinScreenTest {

    /** Job 12: after a main level is won, the win screen's Continue goes back to the land map. */
    @Test
    public void continueAfterAMainLevelWinGoesBackToTheLandMap() throws Exception {
        GameHarness.await(() -> SceneManager.getCurrent() instanceof MapScreenHost, 900);
        DialogLayer[] map = new DialogLayer[1];
        GameHarness.run(() -> {
            map[0] = SceneManager.getCurrent();
            GameFlow.setLevel(LevelManager.getLevel(1));
            WinScreen win = new WinScreen(1500);
            win.openNow();
            win.nextButton.listener.accept(win.nextButton);
            assertTrue(SceneManager.getCurrent() instanceof MapScreenHost);
            assertNotSame(map[0], SceneManager.getCurrent());
        });
    }
}
