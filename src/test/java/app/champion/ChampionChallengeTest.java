/*
 * Checks the champion challenge read from stored data. The challenge is JSON compressed with
 * Compression.encode into champion storage, and reloadState() reads it back. No session is given
 * until levels 1 to 200 each have a stored value of 3. After that, a champion level is chosen and
 * kept until a score is recorded.
 */
package app.champion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.config.LevelData;
import app.data3.DataFiles;
import app.time.ServerTime;
import app.util.Compression;
import com.badlogic.gdx.Gdx;
import org.junit.Test;
import testsupport.GameHarness;

public class ChampionChallengeTest {

    @Test
    public void storedChallengeOpensAfterTheLastLevelAndPicksAChampionLevel() throws Exception {
        GameHarness.run(() -> {
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new java.util.Date().toGMTString());
            long now = ServerTime.now();
            String level = Gdx.files.local("resource/maps/level1.json").readString();
            String challenge = "{\"id\":9,\"name\":\"Cup\",\"startTime\":" + (now - 1000) + ",\"endTime\":" + (now + 3600000)
                    + ",\"rewardData\":\"G,100\",\"honorData\":\"G,500,1\",\"prRewardData\":\"G,50,1\",\"levelArrayList\":[" + level + "]}";
            DataFiles.getChampNet().putString("vynrjb21", Compression.encode(challenge));
            // The stored string is read only here, so the key must be written before this call.
            ChampionManager.reloadState();
            assertEquals(9, ChampionManager.getChallengeData().getId());
            assertEquals(100, ChampionManager.getRewardItem().getCoinTotal());
            // Before any level is cleared, asking for a session returns null.
            assertNull(ChampionManager.getChallenge(true));

            for (int i = 1; i <= 200; i++) {
                DataFiles.getGameData().putInteger("_s" + i, 3);
            }
            ChallengeSession session = ChampionManager.getChallenge(true);
            assertEquals(9, session.getChallengeId());
            LevelData picked = ChampionManager.chooseLevel(session);
            assertTrue(picked.isChampion());
            // until its score is in, the same level comes back
            assertSame(picked, ChampionManager.chooseLevel(session));
            // Records a score of 300 with a play count of 1.
            session.recordScore(300, 1);
            assertEquals(300, session.getScore());
            assertEquals(1, session.getPlayCount());
        });
    }
}
