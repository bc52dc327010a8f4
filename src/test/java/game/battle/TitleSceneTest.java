package game.battle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.manager.SceneManager;
import app.prefs.RewardType;
import org.junit.Test;
import testsupport.GameHarness;

public class TitleSceneTest {

    /**
     * Job 4: a returning player (intro guide done) gets the title scene, whose start button goes
     * to the level map.
     */
    @Test
    public void returningPlayerGetsTheTitleWhoseStartButtonOpensTheMap() throws Exception {
        GameHarness.run(() -> RewardType.IntroGuide.markDone());
        GameHarness.await(() -> SceneManager.getCurrent() instanceof MainScene, 900);
        GameHarness.await(() -> ((MainScene) SceneManager.getCurrent()).startButton != null, 300);
        GameHarness.run(() -> ((MainScene) SceneManager.getCurrent()).startButton.fireClick());
        GameHarness.run(() -> {
            assertTrue(SceneManager.getCurrent() instanceof MapScreenHost);
            assertNotNull(MapScreenHost.getInstance().getMapView());
        });
    }
}
