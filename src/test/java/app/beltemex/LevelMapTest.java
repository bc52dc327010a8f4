package app.beltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.config.LevelData;
import app.core.LevelManager;
import app.manager.SceneManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import game.battle.MapScreenHost;
import org.junit.Test;
import testsupport.GameHarness;

public class LevelMapTest {

    /**
     * Job 6: the hub's map shows the stage's level nodes, level 1 open and level 2 locked; a level
     * result with stars unlocks the next level and is read back from the level store.
     */
    @Test
    public void mapShowsTheLevelsAndAClearedLevelOpensTheNext() throws Exception {
        GameHarness.await(() -> SceneManager.getCurrent() instanceof MapScreenHost, 900);
        GameHarness.run(() -> {
            BelteMexScreen map = MapScreenHost.getInstance().getMapView();
            assertNotNull(map.findNodeByLevel(1));
            // A node takes taps only while its level is open.
            assertEquals(Touchable.enabled, map.findNodeByLevel(1).getTouchable());
            assertEquals(Touchable.disabled, map.findNodeByLevel(2).getTouchable());
            assertEquals(1, LevelManager.getUnlockedLevel());
            assertEquals(1, LevelManager.getPageCount());

            LevelData first = LevelManager.getLevel(1);
            first.updateMaxCombo(3);
            first.setMaxScore(1200);
            LevelManager.saveLevelResult(first);
            LevelManager.advanceLevel(first);
            assertEquals(2, LevelManager.getUnlockedLevel());
            assertTrue(LevelManager.isCleared(1));
            assertEquals(3, LevelManager.getStars(1));
            assertFalse(LevelManager.getLevel(2).isMapEnabled());
            map.findNodeByLevel(2).updateVisibility();
            assertEquals(Touchable.enabled, map.findNodeByLevel(2).getTouchable());
        });
    }
}
