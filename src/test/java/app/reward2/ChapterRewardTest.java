package app.reward2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.avatar.LevelItem;
import app.core.LevelManager;
import app.data3.DataFiles;
import app.game.screens.AdRewardDialog;
import app.manager.SceneManager;
import app.melveza.ChapterEntryButton;
import app.ui.widget.PressButton;
import game.item.CoinWallet;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.ReadyAds;
import testsupport.Relaunch;

public class ChapterRewardTest {

    /**
     * A chapter's chest tiers (3 and 6 stars) become claimable with the stars won in its levels;
     * on the hub's chapter page the chest is tapped open and, with an ad ready, its double-reward
     * offer (the row's D code) pays twice the coins after the ad.
     */
    @Test
    public void chapterChestOpensWithStarsAndOffersTheAdDouble() throws Exception {
        Relaunch.ready();
        // An ad must be ready, or the double-reward offer is not offered.
        ReadyAds.install();
        GameHarness.run(() -> {
            assertEquals(2, ChapterRewardCache.getChapterRewards(1).size);
            assertEquals(3, ChapterRewardCache.getChapterRewards(1).get(0).coins);
            assertFalse(ChapterRewardCache.hasClaimableReward());
            // Levels 1 and 2 at 3 stars each give 6 stars, enough for both the 3-star and the
            // 6-star tier.
            for (int level = 1; level <= 2; level++) {
                DataFiles.getGameData().putInteger("_s" + level, 3);
                LevelManager.advanceLevel(LevelManager.getLevel(level));
            }
            assertEquals(6, LevelManager.sumStars(1));
            assertTrue(ChapterRewardCache.hasClaimableReward());

            Hub.show();
            Find.tap(Find.all(SceneManager.getCurrent(), ChapterEntryButton.class).get(0));
            Find.settle(1);
            BelteMexSelectDialog dialog = Find.all(SceneManager.getCurrent(), BelteMexSelectDialog.class).get(0);
            // The first level item on the chapter page holds the chest.
            Find.tap(Find.all(dialog, LevelItem.class).get(0));
            Find.settle(4);
            Find.tap(SceneManager.getCurrent().getChildren().peek()); // the tap that opens the chest
            Find.settle(3);
            AdRewardDialog offer = Find.all(SceneManager.getCurrent(), AdRewardDialog.class).get(0);
            assertTrue(offer.isVisible());

            int coins = CoinWallet.Coin.getCount();
            Find.all(offer, PressButton.class).get(1).fireClick(); // watch the ad
            Find.settle(5);
            // The ad doubles the chest's 50 coins to 100.
            assertEquals(coins + 2 * 50, CoinWallet.Coin.getCount());
            // Once the 6-star tier is marked claimed, chapter 1 has nothing left to claim.
            ChapterRewardCache.markRewardClaimed(1, 6);
            assertFalse(ChapterRewardCache.hasClaimableReward());
        });
    }
}
