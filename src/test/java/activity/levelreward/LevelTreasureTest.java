package activity.levelreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.data3.DataFiles;
import app.game.GameUtils;
import app.time.ServerTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import testsupport.GameHarness;

/** Job 53: level-clear treasure: local round after the trigger level, rewards by levels passed. */
public class LevelTreasureTest {

    @Test
    public void passingTheTriggerLevelStartsTheLocalRoundWhichOutranksTheServer() throws Exception {
        GameHarness.run(() -> {
            DataFiles.getGameData().putInteger("_s2", 3).flush(); // trigger level 2 just passed
            LevelTreasureManager.tryStartActivity();
            LevelTreasure config = LevelTreasureManager.getActiveConfig();
            assertEquals(1, config.getId());
            assertEquals(4, config.getLevels().size); // rewards of one level merge
            assertEquals(25, config.getCurrentLevel().coins);
            assertTrue(config.hasPendingReward(25));
            config.getRewardHint().setFlag(25, true); // claimed
            assertFalse(config.hasPendingReward(25));
            assertEquals(28, config.getCurrentLevel().coins);
            assertEquals(25, config.getPreviousLevelId(config.getCurrentLevel()));

            ServerTime.setTimeSource(() -> System.nanoTime() / 1000000);
            ServerTime.sync(new Date().toGMTString());
            long now = GameUtils.currentTime();
            Map<String, String> remote = new HashMap<>();
            remote.put("GCBXSET", "5;" + (now - 1000) + ";" + (now + 3600_000));
            remote.put("GCBXLVR", "G,50,3;G,80,6");
            LevelTreasureManager.onRemoteConfig(remote);
            assertEquals(1, LevelTreasureManager.getActiveConfig().getId()); // the local round runs on
        });
    }
}
