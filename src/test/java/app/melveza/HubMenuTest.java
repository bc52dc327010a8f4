package app.melveza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import activity.MainMapPanel;
import app.game.screens.ShopScreen;
import app.manager.SceneManager;
import game.battle.MapScreenHost;
import org.junit.Test;
import testsupport.GameHarness;

public class HubMenuTest {

    /**
     * Job 7: the hub's menu shows only the entry buttons whose features are open, stacked from the
     * top down; the free-coin button's entry opens the shop.
     */
    @Test
    public void hubMenuStacksTheOpenButtonsAndOneEntersTheShop() throws Exception {
        GameHarness.await(() -> SceneManager.getCurrent() instanceof MapScreenHost, 900);
        GameHarness.frames(30);
        GameHarness.run(() -> {
            MainMapPanel menu = MainMapPanel.getInstance();
            FreeCoinButton coins = menu.findEntry(FreeCoinButton.class);
            ChapterEntryButton chapters = menu.findEntry(ChapterEntryButton.class);
            assertTrue(coins.isVisible() && chapters.isVisible());
            assertFalse(menu.findEntry(VipButton.class).isVisible());
            assertTrue(coins.getY() >= chapters.getTop() || chapters.getY() >= coins.getTop());

            coins.enterAction.accept(coins);
            assertTrue(SceneManager.getCurrent().snapshotStack().first() instanceof ShopScreen);
        });
    }
}
