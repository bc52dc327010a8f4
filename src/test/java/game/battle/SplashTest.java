package game.battle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.core.AssetCache;
import app.core.GameFuncConfig;
import app.manager.SceneManager;
import org.junit.Test;
import testsupport.GameHarness;

public class SplashTest {

    /** Job 3: the splash loads assets and services, then takes a new player to the hub's level map. */
    @Test
    public void splashLoadsAndHandsANewPlayerToTheLevelMap() throws Exception {
        assertTrue(GameHarness.call(() -> SceneManager.getCurrent() instanceof LoadingScene || SceneManager.getCurrent() instanceof MapScreenHost));
        GameHarness.await(() -> SceneManager.getCurrent() instanceof MapScreenHost, 900);
        GameHarness.run(() -> {
            assertTrue(AssetCache.isLoadingComplete());
            assertNotNull(GameFuncConfig.getFuncById(1));
            assertNotNull(MapScreenHost.getInstance().getMapView());
        });
    }
}
