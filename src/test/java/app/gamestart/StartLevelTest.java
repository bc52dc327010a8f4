package app.gamestart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.activity6.ActiveConfigManager;
import app.beltemex.StageNode;
import app.board.GameFlow;
import app.config.LevelData;
import app.core.LevelManager;
import app.data3.GameKeys;
import app.cybenex.CybeNexPanel;
import app.game.screens.RewardDialog;
import app.game.screens.ShopScreen;
import app.manager.SceneManager;
import app.scene.loading.LoadingScene;
import app.time.ServerTime;
import app.ui.widget.CloseButton;
import app.ui.widget.PopupPanel;
import app.ui2.GameApp;
import game.battle.MapScreenHost;
import game.item.CoinWallet;
import game.puzzle.ItemSlot;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

/**
 * Job 8: a level node's tap opens the start screen with the rows of the events running and the
 * pre-game boosters, bought with coins when none are owned; Play hands the picked one to the level.
 */
public class StartLevelTest {

    @Test
    public void levelTapOpensTheStartScreenWhoseBoostersArePaidInCoins() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            for (int i = 1; i <= 8; i++) { // levels won before: the land mine booster is open
                LevelData level = LevelManager.getLevel(i);
                level.updateMaxCombo(3);
                level.setMaxScore(100);
                LevelManager.saveLevelResult(level);
                LevelManager.advanceLevel(level);
            }
            CoinWallet.GSPC_LandMine.setCount(0);
            GameKeys.utgspcLandmKey.setValue(0L); // no unlimited land mine running
            CoinWallet.Life.setCount(5);
            // an event the server runs now: the star turntable
            ServerTime.setTimeSource(() -> System.nanoTime() / 1000000);
            ServerTime.sync(new Date().toGMTString());
            long now = ServerTime.now();
            try {
                Method reply = ActiveConfigManager.class.getDeclaredMethod("applyServerConfig", String.class);
                reply.setAccessible(true);
                Method instance = ActiveConfigManager.class.getDeclaredMethod("getInstance");
                instance.setAccessible(true);
                String window = ";" + (now - 1000) + ";" + (now + 3600000);
                reply.invoke(instance.invoke(null), "{\"STARTTSET\":\"3" + window + "\"}");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            Hub.show();
            StageNode node = null;
            for (StageNode n : Find.all(MapScreenHost.getInstance(), StageNode.class)) {
                if (n.getStageId() == 9) node = n;
            }
            assertTrue(node.isTouchable());
            Find.tap(node);
            Find.settle(1);
            List<StartScreen> screens = Find.all(GameApp.getStage().getRoot(), StartScreen.class);
            assertEquals(1, screens.size());
            StartScreen start = screens.get(0);
            // the event's row on the start screen
            List<CybeNexPanel> rows = Find.all(start, CybeNexPanel.class);
            assertEquals(1, rows.size());
            assertTrue(rows.get(0).isVisible());
            ItemSlot landMine = start.getItemButtons()[0];
            assertEquals(CoinWallet.GSPC_LandMine, landMine.getItem());

            // none owned, too few coins: the purchase is refused and the shop opens instead
            CoinWallet.Coin.setCount(100);
            Find.tap(landMine);
            Find.settle(1);
            RewardDialog buy = Find.all(GameApp.getStage().getRoot(), RewardDialog.class).get(0);
            Find.tap(Find.all(buy, PopupPanel.class).get(0));
            Find.settle(1);
            assertEquals(100, CoinWallet.Coin.getCount());
            assertEquals(0, CoinWallet.GSPC_LandMine.getCount());
            assertFalse(landMine.isSelected());
            ShopScreen shop = Find.all(GameApp.getStage().getRoot(), ShopScreen.class).get(0);
            Find.tap(Find.all(shop, CloseButton.class).get(0));
            Find.settle(1);
            Find.tap(Find.all(buy, CloseButton.class).get(0));
            Find.settle(1);
            assertTrue(Find.all(GameApp.getStage().getRoot(), RewardDialog.class).isEmpty());

            // enough coins: three are bought for 480 coins and the booster is picked
            CoinWallet.Coin.setCount(1000);
            Find.tap(landMine);
            Find.settle(1);
            buy = Find.all(GameApp.getStage().getRoot(), RewardDialog.class).get(0);
            Find.tap(Find.all(buy, PopupPanel.class).get(0));
            Find.settle(2);
            assertEquals(520, CoinWallet.Coin.getCount());
            assertEquals(3, CoinWallet.GSPC_LandMine.getCount());
            assertTrue(landMine.isSelected());

            // Play spends the picked booster, hands it to the level and starts the loading transition
            Find.settle(start.startButton.getAnimationDuration(0));
            Find.tap(start.startButton);
            Find.settle(0.25f);
            assertEquals(2, CoinWallet.GSPC_LandMine.getCount());
            assertTrue(GameFlow.getLevelRunner().pendingActions.contains(CoinWallet.GSPC_LandMine, true));
            assertEquals(1, Find.all(SceneManager.getCurrent(), LoadingScene.class).size());
        });
    }
}
