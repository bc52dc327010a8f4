package app.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.core.LevelManager;
import com.badlogic.gdx.data.Levelgson;
import org.junit.Test;
import testsupport.GameHarness;

public class LevelDataTest {

    /**
     * A main level reads maps/level<id>.json: speed, track, star scores, and ball colours
     * turned from indexes into colour masks; an unknown goal type falls back to clearing all.
     */
    @Test
    public void levelFileIsReadIntoTheLevel() throws Exception {
        GameHarness.run(() -> {
            LevelData level = LevelManager.getLevel(1);
            assertEquals(41, level.getSpeed());
            // Level 1 has a single track of 8 points.
            assertEquals(8, level.getRail1().length);
            assertEquals(1, level.getRailCount());
            assertEquals(3000, level.getStar3Score());
            // Colour indexes 0 to 3 become the masks 1 << i, giving 1, 2, 4 and 8.
            assertArrayEquals(new int[] {1, 2, 4, 8}, level.getBallBaseColors());
            assertEquals(LevelData.GoalType.ClearAllType, level.getLevelType());

            Levelgson odd = new Levelgson();
            // 99 is not a known goal type, so the level falls back to clearing all balls.
            odd.levelType = 99;
            // Index 7 becomes the mask 1 << 7 = 128.
            odd.ballBaseColors = new int[] {7};
            // A fresh level takes the config directly, without reading a file.
            LevelData other = new LevelData(2);
            other.applyLevelConfig(odd);
            assertEquals(LevelData.GoalType.ClearAllType, other.getLevelType());
            assertArrayEquals(new int[] {128}, other.getBallBaseColors());
        });
    }
}
