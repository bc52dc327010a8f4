package game.battle;

import static game.battle.BattleSceneTest.passLevels;
import static game.battle.BattleSceneTest.play;
import static game.battle.BattleSceneTest.startFromMap;
import static game.battle.BattleSceneTest.touch;
import static org.junit.Assert.assertEquals;

import app.ball.BallActor;
import app.board.BallBoard;
import app.core.AssetCache;
import app.game.RandomUtil;
import app.core.SoundManager;
import app.garsanex.GarsaNexScreen;
import app.gamestart.ReviveScene;
import app.ui.widget.ToggleButton;
import game.item.CoinWallet;
import app.game.screens.HelpScreen;
import app.gamestart.WinScreen;
import app.ui.widget.PopupPanel;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import game.item.TaskTarget;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Relaunch;
import ui.widget.GuideOverlay;

/** The special balls a level's fields place on the chain, played from the level's map node. */
public class SpecialBallTest {

    /** Closes a help page or follows a shoot guide that holds the play; true when there was one. */
    static boolean passGuides(BattleScene scene) {
        // Acts on at most one thing per call: a help page first, then a guide, then a revive. Each
        // loop returns at its first find, so it works as an "if any".
        for (HelpScreen help : Find.all(scene, HelpScreen.class)) {
            Find.settle(1);
            Find.tap(Find.all(help, PopupPanel.class).get(0));
            Find.settle(1);
            return true;
        }
        for (GuideOverlay guide : Find.all(scene, GuideOverlay.class)) {
            Find.tap(guide);
            play(1);
            return true;
        }
        // At the hole the player pays the revive in coins and closes the pack offer it brings.
        for (ReviveScene revive : Find.all(scene, ReviveScene.class)) {
            Find.settle(1);
            // The revive's first PopupPanel is tapped as the coin payment.
            Find.tap(Find.all(revive, PopupPanel.class).get(0));
            Find.settle(1);
            for (GarsaNexScreen offer : Find.all(scene, GarsaNexScreen.class)) {
                // Each pack offer is closed with its first ToggleButton.
                Find.tap(Find.all(offer, ToggleButton.class).get(0));
            }
            return true;
        }
        return false;
    }

    /** Balls of the ball's colour touching it in a row, the ball included. */
    static int run(Array<BallActor> chain, int i) {
        // Counts matching colours on both sides. For colours A A B A, index 0 gives 2 and index 3
        // gives 1.
        int n = 1;
        for (int j = i - 1; j >= 0 && chain.get(j).sameColorAs(chain.get(i)); j--) {
            n++;
        }
        for (int j = i + 1; j < chain.size && chain.get(j).sameColorAs(chain.get(i)); j++) {
            n++;
        }
        return n;
    }

    /** Whether a ball of the kind sits at either end of the ball's run. */
    static boolean beside(Array<BallActor> chain, int i, Predicate<BallActor> is) {
        // from and to end on the run's first and last ball, and the tested balls sit just outside
        // them. For B A A C with i = 1, from is 1 and to is 2, so indexes 0 and 3 are tested. The
        // guards keep from - 1 and to + 1 inside the chain, and && binds before ||.
        int from = i;
        while (from > 0 && chain.get(from - 1).sameColorAs(chain.get(i))) {
            from--;
        }
        int to = i;
        while (to < chain.size - 1 && chain.get(to + 1).sameColorAs(chain.get(i))) {
            to++;
        }
        return from > 0 && is.test(chain.get(from - 1)) || to < chain.size - 1 && is.test(chain.get(to + 1));
    }

    /**
     * One shot as a player aims it: at a ball of the shooter's colour in the open (the first ball
     * on its line), the longest run first and, of equal runs, one beside a special ball.
     */
    static void shoot(BattleScene scene, Predicate<BallActor> special) {
        shoot(scene, ball -> false, special);
    }

    /** As above, but first at a ball in the open that the player means to land a shot beside. */
    static void shoot(BattleScene scene, Predicate<BallActor> aim, Predicate<BallActor> special) {
        BallBoard board = scene.balls[0].getBallChain();
        Array<BallActor> chain = board.getBalls();
        // -2 marks a shooter that holds no BallActor. Every ball is then skipped in the first
        // loop, best stays -1, and the second loop picks the target.
        int colour = scene.ballField.getCurrentBall() instanceof BallActor
                ? ((BallActor) scene.ballField.getCurrentBall()).getColorId() : -2;
        float x = scene.ballField.getX(1);
        float y = scene.ballField.getY(1);
        BallActor target = null;
        int best = -1;
        for (int i = 0; i < chain.size; i++) {
            BallActor ball = chain.get(i);
            float angle = MathUtils.atan2(ball.getY(1) - y, ball.getX(1) - x) * MathUtils.radDeg;
            // A ball is in the open when findTargetBall along the line toward it returns that same
            // ball. An aimed ball may be of another colour.
            if (!ball.isVisible() || board.findTargetBall(x, y, angle) != ball || colour == -2
                    || ball.getColorCode() != colour && !aim.test(ball)) {
                continue;
            }
            // An aimed ball scores 100, above any run. Runs count double so the beside bonus only
            // breaks ties: a run of 3 gives 6 or 7, a run of 4 gives 8. With a strict >, equal
            // scores keep the lower index.
            int score = aim.test(ball) ? 100 : run(chain, i) * 2 + (beside(chain, i, special) ? 1 : 0);
            if (score > best) {
                best = score;
                target = ball;
            }
        }
        // A skill the energy bar has loaded (the bomb) goes to the ball in the open farthest from
        // the special balls, so its blast takes none of them; else the front ball is shot.
        float far = -1;
        // Runs only when the first loop found nothing, going from the array's end (the front)
        // backward.
        for (int i = chain.size - 1; i >= 0 && best < 0; i--) {
            BallActor ball = chain.get(i);
            float angle = MathUtils.atan2(ball.getY(1) - y, ball.getX(1) - x) * MathUtils.radDeg;
            // With no special or aimed ball, nearest stays Float.MAX_VALUE for every ball, and the
            // strict > keeps the first open ball from the front.
            float nearest = Float.MAX_VALUE;
            for (BallActor other : chain) {
                if (special.test(other) || aim.test(other)) {
                    nearest = Math.min(nearest, Vector2.dst(ball.getX(1), ball.getY(1), other.getX(1), other.getY(1)));
                }
            }
            if (ball.isVisible() && board.findTargetBall(x, y, angle) == ball && nearest > far) {
                far = nearest;
                target = ball;
            }
        }
        // With no open ball nothing is touched, but time still advances.
        if (target != null) {
            touch(target);
        }
        play(0.5f);
    }

    /** Plays the level with shots until it is won (or the shots run out): the win screen. */
    static WinScreen playToWin(BattleScene scene, Predicate<BallActor> special) {
        return playToWin(scene, ball -> false, special);
    }

    /** As above, landing shots beside the balls aimed at first. */
    static WinScreen playToWin(BattleScene scene, Predicate<BallActor> aim, Predicate<BallActor> special) {
        // Enough coins for every revive that passGuides pays.
        CoinWallet.Coin.setCount(100000);
        // The same chain colours each run, so the level plays the same way on every machine.
        RandomUtil.getRandom().setSeed(21);
        MathUtils.random.setSeed(21);
        // The splash's sound preload (the revive holds the rolling sound's handle).
        SoundManager.preloadSounds();
        AssetCache.getAssetManager().finishLoading();
        // At most 600 rounds. If no win screen shows, get(0) at the end throws instead of
        // returning.
        for (int i = 0; i < 600 && Find.all(scene, WinScreen.class).isEmpty(); i++) {
            if (!passGuides(scene)) {
                if (scene.canShoot()) {
                    shoot(scene, aim, special);
                } else {
                    play(0.25f);
                    // While the shooter is not ready, time runs and the card box is tapped.
                    BattleSceneTest.tapCardBox(scene);
                }
            }
        }
        return Find.all(scene, WinScreen.class).get(0);
    }

    /**
     * Bees: level 2's two bees leave the chain with a match beside them; their flights
     * count the bee goal and the emptied chain wins the level.
     */
    @Test
    public void level2IsWonByShotsBesideItsBees() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(1);
            BattleScene scene = startFromMap(2);
            playToWin(scene, BallActor::isBee);
            // Both bees must be counted toward the goal.
            assertEquals(2, scene.gameState.getColorCount(TaskTarget.Bee));
        });
    }

    /** What covers the ball: its cover, ice, cage and closing, one letter each. */
    static String layers(BallActor ball) {
        // The letters come in a fixed order: v for cover, i for ice, c for cage, o for closing.
        return (ball.hasIceCover() ? "v" : "") + (ball.hasIceLayer() ? "i" : "") + (ball.isCaged() ? "c" : "")
                + (ball.isCountingDown() ? "o" : "");
    }

    /**
     * Ice, covers, cages, closed balls: level 10 places them; a shot that lands beside such
     * a ball takes one layer off (the ice one level), and the ball stays on the chain.
     */
    @Test
    public void aShotBesideAnIcedCoveredCagedOrClosedBallTakesALayerOff() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(9);
            BattleScene scene = startFromMap(10);
            Map<BallActor, String> seen = new HashMap<>();
            Set<String> peeled = new HashSet<>();
            // Stops after 400 rounds, once all four letters are seen peeled, or on a win.
            for (int i = 0; i < 400 && peeled.size() < 4 && Find.all(scene, WinScreen.class).isEmpty(); i++) {
                // Only balls still on the chain are compared, so a layer counts as peeled only
                // when its ball stayed on. A ball seen for the first time starts from "".
                for (BallActor ball : scene.balls[0].getBallChain().getBalls()) {
                    String before = seen.getOrDefault(ball, "");
                    for (char layer : before.toCharArray()) {
                        if (layers(ball).indexOf(layer) < 0) {
                            peeled.add(String.valueOf(layer));
                        }
                    }
                    seen.put(ball, layers(ball));
                }
                if (!passGuides(scene)) {
                    if (scene.canShoot()) {
                        // Balls with a status get a score of 100 even off-colour, so shots land
                        // beside them.
                        shoot(scene, BallActor::hasStatus, ball -> false);
                    } else {
                        play(0.25f);
                    }
                }
            }
            // All four layers, and nothing else, must have come off.
            assertEquals(new HashSet<>(java.util.Arrays.asList("v", "i", "c", "o")), peeled);
        });
    }

    /**
     * Stones: level 17's stones, one under ice, and its blue stone leave the chain with a
     * match beside them (the ice first broken by a shot beside it); their ghosts count the stone
     * goal and the emptied chain wins the level.
     */
    @Test
    public void level17IsWonByMatchesBesideItsStones() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(16);
            BattleScene scene = startFromMap(17);
            // Status balls are aimed at so their ice breaks first. Ghosts and free blue stones
            // earn the beside bonus.
            playToWin(scene, BallActor::hasStatus, ball -> ball.isGhost() || ball.isBlueStoneFree(false));
            assertEquals(2, scene.gameState.getColorCount(TaskTarget.Ghost));
        });
    }

    /**
     * Cat keys: level 18's two cat keys meet once the balls between them are cleared and
     * open the lock together: the cat goal is counted and the emptied chain wins the level.
     */
    @Test
    public void level18IsWonByBringingItsCatKeysTogether() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(17);
            BattleScene scene = startFromMap(18);
            playToWin(scene, BallActor::isCatBesom);
            assertEquals(1, scene.gameState.getColorCount(TaskTarget.CatBesom));
        });
    }

    /**
     * Shells, lava: on level 5 a shot landing beside the lava ball breaks it; a match beside
     * the shell opens it and one more while it is open collects it (the shell goal counted); the
     * emptied chain wins the level.
     */
    @Test
    public void level5IsWonByBreakingItsLavaAndCollectingItsShell() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(4);
            BattleScene scene = startFromMap(5);
            // The lava ball is aimed at, and the shell earns the beside bonus.
            playToWin(scene, BallActor::isLava, BallActor::isCameoShell);
            assertEquals(1, scene.gameState.getColorCount(TaskTarget.CameoShell));
        });
    }

    /**
     * Butterflies: level 19's butterfly, its ice broken by a shot beside it, loses a
     * colour of its shell with each match beside it and flies free with the third (the butterfly
     * goal counted); the emptied chain wins the level.
     */
    @Test
    public void level19IsWonBySettingItsButterflyFree() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(18);
            BattleScene scene = startFromMap(19);
            playToWin(scene, BallActor::hasStatus, BallActor::isButterfly);
            assertEquals(1, scene.gameState.getColorCount(TaskTarget.Butterfly));
        });
    }
}
