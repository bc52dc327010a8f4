package app.scene.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import app.manager.SceneManager;
import app.ui2.DialogLayer;
import game.battle.MainScene;
import game.battle.MapScreenHost;
import org.junit.Test;
import testsupport.GameHarness;

public class TransitionTest {

    /**
     * Job 5: going to the map builds a fresh hub in place of the current screen; coming from the
     * title the map's update sequence waits 0.2 s, from elsewhere it does not.
     */
    @Test
    public void goingToTheMapDelaysItsUpdateOnlyFromTheTitle() throws Exception {
        GameHarness.await(() -> SceneManager.getCurrent() instanceof MapScreenHost, 900);
        GameHarness.run(() -> {
            SceneManager.showScene(MainScene.class);
            LoadingScene.goToMenu();
            assertEquals(0.2f, MapScreenHost.callbackDelay, 0f);
            DialogLayer map = SceneManager.getCurrent();
            LoadingScene.goToMenu();
            assertEquals(0f, MapScreenHost.callbackDelay, 0f);
            assertTrue(SceneManager.getCurrent() instanceof MapScreenHost);
            assertNotSame(map, SceneManager.getCurrent());
        });
        GameHarness.frames(10);
    }
}
