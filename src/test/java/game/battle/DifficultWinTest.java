package game.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.cardconfig.CardCollectionTest;
import app.game.RandomUtil;
import app.game.screens.RewardDialog3;
import app.gamestart.RatePopup;
import app.gamestart.StartScreen;
import app.gamestart.WinScreen;
import app.garnodor.GarnoDorManager;
import app.time.ServerTime;
import app.ui.widget.CloseButton;
import app.ui2.GameApp;
import game.puzzle.LevelResultDialog;
import network.GameServerTest;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Relaunch;

/**
 * On level 15, a difficult level, with the server stand-in's events: the chest of
 * its first try rides on a ball; after the win its card box comes and, opened, fills the card
 * collection; the win screen, its rate prompt answered, shows the clover bubble and the
 * level-clear panel and ends in Continue.
 */
public class DifficultWinTest {

    /** The server stand-in, started and the game pointed at it as GameServerTest does. */
    static final String SERVER = GameServerTest.URL;

    @Test
    public void theCardBoxComesAfterTheWinAndTheWinScreenEndsInContinue() throws Exception {
        Relaunch.ready();
        GameHarness.call(() -> {
            BattleSceneTest.passLevels(14);
            new LoadingScene().finishLoading();
            GameHarness.pump(ServerTime::isSynced, 10000);
            // Reached by name through reflection, so a rename of enterMainMenu fails only at run
            // time.
            java.lang.reflect.Method title = LoadingScene.class.getDeclaredMethod("enterMainMenu");
            title.setAccessible(true);
            title.invoke(new LoadingScene());
            GameHarness.pump(GarnoDorManager::isActivityOpen, 10000); // the server's event rows are in
            StartScreen start = BattleSceneTest.openStartScreen(15);
            // Seeded after the start screen opens and before startBattle, so the chest roll uses
            // this seed. Moving the line changes the roll.
            RandomUtil.getRandom().setSeed(2); // a first try that rolls the chest, as four in five do
            BattleScene scene = BattleSceneTest.startBattle(start);
            BattleSceneTest.rollIn(scene);
            // Checked right after roll-in, before any play, while the chest is still placed.
            assertTrue(scene.chestActor.hasParent()); // the chest, to ride on a ball
            BattleSceneTest.play(2);
            BattleSceneTest.touch(scene.balls[0].getBallChain().getBalls().peek());
            for (int i = 0; i < 40 && Find.all(GameApp.getStage().getRoot(), RewardDialog3.class).isEmpty(); i++) {
                BattleSceneTest.play(0.5f);
                // The card box is tapped on every step because it can come at any point of the
                // level's end.
                BattleSceneTest.tapCardBox(scene);
            }
            Find.settle(1.25f); // the pack takes a tap after a second
            // Zero before the pack opens, so the wait below proves the pack itself filled the
            // collection.
            assertEquals(0, CardCollectionTest.owned());
            BattleSceneTest.press(Find.all(scene, RewardDialog3.class).get(0)); // opens the card pack
            GameHarness.pump(() -> CardCollectionTest.owned() > 0, 5000);
            // Up to 40 quarter-second settles (10 seconds) for the win screen.
            for (int i = 0; i < 40 && Find.all(scene, WinScreen.class).isEmpty(); i++) { // the box's show over, the level ends
                Find.settle(0.25f);
            }
            WinScreen win = Find.all(scene, WinScreen.class).get(0);
            // The rate prompt can follow the win screen late, so it gets its own 10-second wait.
            for (int i = 0; i < 40 && Find.all(scene, RatePopup.class).isEmpty(); i++) {
                Find.settle(0.25f);
            }
            Find.settle(1);
            Find.tap(Find.all(Find.all(scene, RatePopup.class).get(0), CloseButton.class).get(0)); // the rate prompt answered
            // Up to 80 quarter-second settles (20 seconds) for Continue.
            for (int i = 0; i < 80 && !BattleSceneTest.continueShown(win); i++) {
                Find.settle(0.25f);
            }
            assertTrue(BattleSceneTest.continueShown(win));
            assertFalse(GarnoDorManager.hasPendingClaims()); // its clover bubble credited them
            assertTrue(Find.all(win, LevelResultDialog.class).get(0).isVisible());
            return null;
        });
    }
}
