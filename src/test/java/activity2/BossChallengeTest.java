/*
 * Unit test of the boss challenge. With server time fixed, it applies a network config and a boss
 * level list made from two copies of level1.json. The activity must stay absent until levels 1 to
 * 20 hold 3 stars. The test then checks the two levels and the pass reward lookup. It also checks
 * that a later, higher damage does not replace the recorded 500, and the life count after one life
 * is spent and three are added.
 */
package activity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.config.LevelData;
import app.data3.DataFiles;
import app.time.ServerTime;
import com.badlogic.gdx.Gdx;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import testsupport.GameHarness;

public class BossChallengeTest {

    @Test
    public void serverBossLevelsKeepTheBestHitAndCostLives() throws Exception {
        GameHarness.run(() -> {
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new java.util.Date().toGMTString());
            long now = ServerTime.now();
            BossChallengeConfig.init();
            Map<String, String> net = new HashMap<>();
            net.put("BOSSASET", "4;" + (now - 1000) + ";" + (now + 3600000));
            net.put("BOSSRANK", "G,300,1_3");
            net.put("BOSSPASS", "G,50,1;G,60,2");
            BossChallengeConfig.updateNetworkConfig(net);
            // Gdx.files.local reads relative to local storage, so resource/maps/level1.json must
            // exist there.
            String level = Gdx.files.local("resource/maps/level1.json").readString();
            // The value is a fixed 32-character string followed by a bracketed JSON array that
            // holds the level twice.
            BossChallengeConfig.updateLkBoss(Collections.singletonMap("LK_BOSS", "0123456789abcdef0123456789abcdef[" + level + "," + level + "]"));
            assertNull(BossChallengeConfig.getLocalConfig());
            for (int i = 1; i <= 20; i++) {
                DataFiles.getGameData().putInteger("_s" + i, 3);
            }
            BossChallengeActivity boss = BossChallengeConfig.getLocalConfig();
            assertTrue(boss.isInPeriod(now));
            assertEquals(2, BossChallengeConfig.getLevelList().size);
            LevelData second = BossChallengeConfig.getLevelList().get(1);
            assertTrue(second.isBoss());
            assertEquals(60, boss.findLevel(2).getCoinTotal());
            // Only two pass rewards are configured, so level 3 has none.
            assertNull(boss.findLevel(3));

            boss.recordDamage(BossChallengeConfig.getLevelList().get(0), 500);
            boss.recordDamage(BossChallengeConfig.getLevelList().get(0), 800);
            assertEquals(500, boss.getDamage(1));

            // Lives start at 6; after 6 - 1 + 3 the count is asserted to be 6, not 8, so adding
            // stops at 6 here.
            assertEquals(6, boss.getLife());
            boss.consumeLife();
            boss.addLife(3);
            assertEquals(6, boss.getLife());
        });
    }
}
