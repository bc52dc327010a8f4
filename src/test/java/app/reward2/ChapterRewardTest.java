package app.reward2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.LevelManager;
import app.data3.DataFiles;
import org.junit.Test;
import testsupport.GameHarness;
import testsupport.Relaunch;

public class ChapterRewardTest {

    /** A chapter's chest tiers (3 and 6 stars) become claimable with the stars won in its levels. */
    @Test
    public void chapterChestOpensWithStars() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            assertEquals(2, ChapterRewardCache.getChapterRewards(1).size);
            assertEquals(3, ChapterRewardCache.getChapterRewards(1).get(0).coins);
            assertFalse(ChapterRewardCache.hasClaimableReward());
            for (int level = 1; level <= 2; level++) {
                DataFiles.getGameData().putInteger("_s" + level, 3);
                LevelManager.advanceLevel(LevelManager.getLevel(level));
            }
            assertEquals(6, LevelManager.sumStars(1));
            assertTrue(ChapterRewardCache.hasClaimableReward());
            ChapterRewardCache.markRewardClaimed(1, 6);
            assertFalse(ChapterRewardCache.hasClaimableReward());
        });
    }
}
