package game.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.actor.SkeletonActor;
import app.ball.BallActor;
import app.beltemex.StageNode;
import app.config.LevelData;
import app.core.LevelManager;
import app.gamestart.StartScreen;
import app.level2.GameState;
import app.manager.SceneManager;
import app.ui2.GameApp;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;

public class BattleSceneTest {

    /** What the player has won before: the levels up to last passed with three stars. */
    static void passLevels(int last) {
        for (int i = 1; i <= last; i++) {
            LevelData level = LevelManager.getLevel(i);
            level.updateMaxCombo(3);
            level.setMaxScore(100);
            LevelManager.saveLevelResult(level);
            LevelManager.advanceLevel(level);
        }
    }

    /** Taps the level's node on the map; past level 1 taps the start screen's start button too. */
    static BattleScene startFromMap(int id) {
        Hub.show();
        for (StageNode node : Find.all(GameApp.getStage().getRoot(), StageNode.class)) {
            if (node.getStageId() == id) {
                Find.tap(node);
            }
        }
        Find.settle(1);
        if (id > 1) {
            StartScreen start = Find.all(GameApp.getStage().getRoot(), StartScreen.class).get(0);
            for (SkeletonActor button : Find.all(start, SkeletonActor.class)) {
                if (button.getListeners().size > 0) {
                    Find.tap(button);
                }
            }
            Find.settle(2);
        }
        assertTrue(SceneManager.getCurrent() instanceof BattleScene);
        return (BattleScene) SceneManager.getCurrent();
    }

    /** Frames of a sixtieth of a second: a shot flies through the chain in quarter-second steps. */
    static void play(float seconds) {
        for (int i = 0; i < seconds * 60; i++) {
            GameApp.getStage().act(1 / 60f);
        }
    }

    /** Lets the level run until the chain has rolled in and play starts. */
    static void rollIn(BattleScene scene) {
        for (int i = 0; i < 40 && scene.gameState.state != GameState.NormalPlay; i++) {
            play(0.5f);
        }
        assertEquals(GameState.NormalPlay, scene.gameState.state);
    }

    /** A finger put down on the ball and lifted, through the stage's input: aims there and fires. */
    static void touch(BallActor ball) {
        Stage stage = GameApp.getStage();
        Vector2 at = ball.localToStageCoordinates(new Vector2(ball.getWidth() / 2, ball.getHeight() / 2));
        stage.stageToScreenCoordinates(at);
        stage.touchDown((int) at.x, (int) at.y, 0, 0);
        stage.touchUp((int) at.x, (int) at.y, 0, 0);
    }

    /** How far the ball is from the shooter (the nearest pair is shot, so no other ball is in the way). */
    static float distance(BattleScene scene, BallActor ball) {
        Vector2 at = ball.localToStageCoordinates(new Vector2(ball.getWidth() / 2, ball.getHeight() / 2));
        return at.dst(scene.ballField.localToStageCoordinates(new Vector2(scene.ballField.getWidth() / 2, scene.ballField.getHeight() / 2)));
    }

    /**
     * Jobs 8 and 9: level 6's node opens the start screen, its start button the battle with its
     * HUD; the chain of colour pairs rolls in, a shot into a pair of its colour clears the three
     * and scores.
     */
    @Test
    public void aShotIntoAMatchingPairClearsItAndScores() throws Exception {
        GameHarness.run(() -> {
            passLevels(5);
            BattleScene scene = startFromMap(6);
            assertNotNull(scene.shade.getParent());
            assertNotNull(scene.menuButton.getParent());
            assertNotNull(scene.boosterBar.getParent());
            assertNotNull(scene.ballController.getParent());
            assertNotNull(scene.collectBoard.getParent());
            rollIn(scene);
            Array<BallActor> chain = scene.balls[0].getBallChain().getBalls();
            int size = chain.size;
            int colour = ((BallActor) scene.ballField.getCurrentBall()).getColorId();
            BallActor target = null;
            for (int i = 0; i + 1 < chain.size; i++) {
                if (chain.get(i).getColorId() == colour && chain.get(i + 1).getColorId() == colour
                        && (target == null || distance(scene, chain.get(i)) < distance(scene, target))) {
                    target = chain.get(i);
                }
            }
            touch(target);
            play(1);
            assertEquals(size - 2, chain.size);
            assertTrue(scene.gameState.spawnIndex > 0);
        });
    }
}
