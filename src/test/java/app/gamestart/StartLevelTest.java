package app.gamestart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.beltemex.StageNode;
import app.board.GameFlow;
import app.config.LevelData;
import app.core.LevelManager;
import app.data3.GameKeys;
import app.game.GameUtils;
import app.game.screens.LifeWidget;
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
import java.util.Date;
import java.util.List;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;
import testsupport.ServerReply;

/**
 * A level node's tap opens the start screen with the rows of the events running and the
 * pre-game boosters, bought with coins when none are owned; Play hands the picked one to the level.
 */
public class StartLevelTest {

    /** Levels 1 to 8 won before (the land mine booster is open): taps level 9's node on the map. */
    static StartScreen openLevel9() {
        // Each level gets a score and a combo, is saved and then advanced, so level 9 is the next
        // one open.
        for (int i = 1; i <= 8; i++) {
            LevelData level = LevelManager.getLevel(i);
            level.updateMaxCombo(3);
            level.setMaxScore(100);
            LevelManager.saveLevelResult(level);
            LevelManager.advanceLevel(level);
        }
        Hub.show();
        StageNode node = null;
        for (StageNode n : Find.all(MapScreenHost.getInstance(), StageNode.class)) {
            // If no node has id 9, node stays null and the next line fails.
            if (n.getStageId() == 9) node = n;
        }
        // Only an unlocked node is touchable.
        assertTrue(node.isTouchable());
        Find.tap(node);
        Find.settle(1);
        List<StartScreen> screens = Find.all(GameApp.getStage().getRoot(), StartScreen.class);
        // A single tap must open exactly one start screen.
        assertEquals(1, screens.size());
        return screens.get(0);
    }

    /** Taps Play once its intro has played. */
    static void play(StartScreen start) {
        // Waits for the Play button's intro animation to end before tapping.
        Find.settle(start.startButton.getAnimationDuration(0));
        Find.tap(start.startButton);
        // A quarter second lets the tap's response run.
        Find.settle(0.25f);
    }

    @Test
    public void levelTapOpensTheStartScreenWhoseBoostersArePaidInCoins() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            CoinWallet.GSPC_LandMine.setCount(0);
            GameKeys.utgspcLandmKey.setValue(0L); // no unlimited land mine running
            // Five lives, so Play has a life to spend.
            CoinWallet.Life.setCount(5);
            // an event the server runs now: the star turntable
            ServerTime.setTimeSource(() -> System.nanoTime() / 1000000);
            ServerTime.sync(new Date().toGMTString());
            long now = ServerTime.now();
            // The event with id 3 runs from one second ago to one hour ahead, so its row appears
            // on the start screen.
            ServerReply.apply("{\"STARTTSET\":\"3;" + (now - 1000) + ";" + (now + 3600000) + "\"}");
            StartScreen start = openLevel9();
            // the event's row on the start screen
            List<CybeNexPanel> rows = Find.all(start, CybeNexPanel.class);
            assertEquals(1, rows.size());
            assertTrue(rows.get(0).isVisible());
            // The first item slot holds the land mine.
            ItemSlot landMine = start.getItemButtons()[0];
            assertEquals(CoinWallet.GSPC_LandMine, landMine.getItem());

            // none owned, too few coins: the purchase is refused and the shop opens instead
            CoinWallet.Coin.setCount(100);
            Find.tap(landMine);
            Find.settle(1);
            RewardDialog buy = Find.all(GameApp.getStage().getRoot(), RewardDialog.class).get(0);
            // The first PopupPanel in the buy dialog is the purchase button.
            Find.tap(Find.all(buy, PopupPanel.class).get(0));
            Find.settle(1);
            assertEquals(100, CoinWallet.Coin.getCount());
            assertEquals(0, CoinWallet.GSPC_LandMine.getCount());
            assertFalse(landMine.isSelected());
            ShopScreen shop = Find.all(GameApp.getStage().getRoot(), ShopScreen.class).get(0);
            // The shop closes first, then the buy dialog, leaving only the start screen.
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
            // 1000 − 480 = 520 coins left.
            assertEquals(520, CoinWallet.Coin.getCount());
            assertEquals(3, CoinWallet.GSPC_LandMine.getCount());
            assertTrue(landMine.isSelected());

            // Play spends the picked booster, hands it to the level and starts the loading transition
            play(start);
            // Play spends one picked booster: 3 become 2.
            assertEquals(2, CoinWallet.GSPC_LandMine.getCount());
            // The booster passes to the level through its pending actions.
            assertTrue(GameFlow.getLevelRunner().pendingActions.contains(CoinWallet.GSPC_LandMine, true));
            assertEquals(1, Find.all(SceneManager.getCurrent(), LoadingScene.class).size());
        });
    }

    /**
     * Without lives Play opens the life box and starts nothing; a land mine of unlimited time can't
     * be unpicked and goes into the level without spending one.
     */
    @Test
    public void playNeedsALifeAndAnUnlimitedBoosterIsFree() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            CoinWallet.GSPC_LandMine.setCount(1);
            // The unlimited land mine runs for one hour from now.
            GameKeys.utgspcLandmKey.setValue(GameUtils.currentTime() + 3600000);
            GameKeys.lfuetKey.setValue(0L); // no unlimited lives either
            StartScreen start = openLevel9();
            GameKeys.lflutKey.setValue(GameUtils.currentTime()); // the last life just spent
            CoinWallet.Life.setCount(0);
            ItemSlot landMine = start.getItemButtons()[0];
            // An unlimited booster starts picked, and a tap doesn't unpick it.
            assertTrue(landMine.isSelected());
            Find.tap(landMine);
            assertTrue(landMine.isSelected());

            play(start);
            List<LifeWidget> lifeBox = Find.all(GameApp.getStage().getRoot(), LifeWidget.class);
            assertEquals(1, lifeBox.size());
            assertTrue(Find.all(SceneManager.getCurrent(), LoadingScene.class).isEmpty());
            // The life box closes before Play is tried again.
            Find.tap(Find.all(lifeBox.get(0), CloseButton.class).get(0));

            CoinWallet.Life.setCount(1);
            play(start);
            // The count stays at 1: the unlimited booster spends none.
            assertEquals(1, CoinWallet.GSPC_LandMine.getCount());
            assertTrue(GameFlow.getLevelRunner().pendingActions.contains(CoinWallet.GSPC_LandMine, true));
            assertEquals(1, Find.all(SceneManager.getCurrent(), LoadingScene.class).size());
            GameKeys.utgspcLandmKey.setValue(0L); // the next tests start without it
        });
    }
}
