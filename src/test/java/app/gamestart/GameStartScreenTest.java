package app.gamestart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.board.GameFlow;
import app.core.LevelManager;
import app.manager.SceneManager;
import app.vip.VipManager;
import game.battle.MapScreenHost;
import org.junit.Test;
import testsupport.GameHarness;

public class GameStartScreenTest {

    /**
     * Job 13: the fail screen of a main level counts the fail and forces the VIP offer; closing it
     * goes back to the land map.
     */
    @Test
    public void failScreenCountsTheFailAndClosesToTheLandMap() throws Exception {
        GameHarness.await(() -> SceneManager.getCurrent() instanceof MapScreenHost, 900);
        GameHarness.run(() -> {
            GameFlow.setLevel(LevelManager.getLevel(1));
            int fails = GameStartScreen.failCount;
            GameStartScreen screen = new GameStartScreen("1", null);
            screen.openNow();
            assertEquals(fails + 1, GameStartScreen.failCount);
            assertTrue(VipManager.shouldForceShow());
            screen.mainPanel.rewardView.fireClick();
            assertTrue(SceneManager.getCurrent() instanceof MapScreenHost);
        });
    }
}
