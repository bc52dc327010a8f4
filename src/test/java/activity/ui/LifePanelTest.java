package activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.ItemRules;
import app.data3.GameKeys;
import app.game.GameUtils;
import app.manager.SceneManager;
import game.battle.MapScreenHost;
import game.item.CoinWallet;
import org.junit.Test;
import testsupport.GameHarness;

public class LifePanelTest {

    /**
     * Job 17: playing takes a life from a full row of five; the hub's life panel gives it back
     * once 30 minutes have passed, not before, and never past the maximum.
     */
    @Test
    public void aSpentLifeComesBackAfterThirtyMinutes() throws Exception {
        GameHarness.await(() -> SceneManager.getCurrent() instanceof MapScreenHost, 900);
        GameHarness.run(() -> {
            LifePanel.attach(SceneManager.getCurrent());
            CoinWallet.Life.setCount(5);
            assertEquals(5, ItemRules.getMaxLife());
            ItemRules.consumeLife();
            assertEquals(4, CoinWallet.Life.getCount());
        });
        GameHarness.frames(3);
        GameHarness.run(() -> {
            assertEquals(4, CoinWallet.Life.getCount());
            GameKeys.lflutKey.setValue(GameUtils.currentTime() - 1800000L - 1000L);
        });
        GameHarness.frames(3);
        GameHarness.run(() -> {
            assertEquals(5, CoinWallet.Life.getCount());
            assertTrue(ItemRules.isLifeFull());
        });
    }
}
