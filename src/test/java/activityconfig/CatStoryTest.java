/*
 * Checks the story activity's gating, level order and lives. Server time is pinned and the network
 * settings give an open window and two rewards. Level data is handed in as a fixed 32-character
 * prefix followed by a JSON array of level maps. The config only appears once levels 1 to 20 have
 * a stored value of 3. After that, completing level 0 advances the stored current level and makes
 * a reward claimable, and using all three lives puts the current level back to 0.
 */
package activityconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data3.DataFiles;
import app.story.AdHost;
import app.time.ServerTime;
import com.badlogic.gdx.Gdx;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import testsupport.GameHarness;

public class CatStoryTest {

    @Test
    public void storyLevelsAdvanceInOrderAndTheLastLifeResetsTheRun() throws Exception {
        GameHarness.run(() -> {
            // A time source that always returns 0 keeps local elapsed time at zero, so later now()
            // reads stay at what the sync set.
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new java.util.Date().toGMTString());
            long now = ServerTime.now();
            ActivityConfigManager.init();
            Map<String, String> net = new HashMap<>();
            net.put("NEWMQCSSET", "3;" + (now - 1000) + ";" + (now + 3600000));
            net.put("NEWMQCSRDS", "G,100,1;G,200,2");
            ActivityConfigManager.onNetworkConfig(net);
            String level = Gdx.files.local("resource/maps/level1.json").readString();
            ActivityConfigManager.onLevelData(Collections.singletonMap("LK_MQCS", "0123456789abcdef0123456789abcdef[" + level + "," + level + "]"));
            // No config is handed out yet, because no level has been recorded as cleared.
            assertNull(ActivityConfigManager.getConfig());
            for (int i = 1; i <= 20; i++) {
                DataFiles.getGameData().putInteger("_s" + i, 3);
            }
            AdHost story = ActivityConfigManager.getConfig();
            assertTrue(story.isActiveAt(now));
            assertEquals(2, ActivityConfigManager.getLevelCount());

            assertFalse(story.hasClaimableReward());
            ActivityConfigManager.onLevelCompleted(ActivityConfigManager.getLevel(0));
            ActivityConfigManager.onLevelCompleted(ActivityConfigManager.getLevel(0));
            assertEquals(1, story.getCurrLevelStore().getValue());
            assertTrue(story.hasClaimableReward());

            assertEquals(3, story.getLives());
            for (int i = 0; i < 3; i++) {
                story.consumeLife();
            }
            assertEquals(0, story.getLives());
            assertEquals(0, story.getCurrLevelStore().getValue());
        });
    }
}
