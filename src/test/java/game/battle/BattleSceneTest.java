package game.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.actor.SkeletonActor;
import app.ball.BallActor;
import app.battle.ChainBattleScreen;
import app.beltemex.PullDownPanel;
import app.beltemex.StageNode;
import app.config.LevelData;
import app.ball.SkillBase;
import app.core.AssetCache;
import app.core.LevelManager;
import app.core.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import game.item.CoinWallet;
import game.puzzle.ItemSlot;
import app.ui.widget.CloseButton;
import app.game.screens.HelpScreen;
import app.game.screens.RewardDialog;
import app.garsanex.GarsaNexScreen;
import app.game.screens.SettingsScreen;
import app.gamestart.GameStartScene;
import app.gamestart.GameStartScreen;
import app.prefs.RewardType;
import app.gamestart.ReviveScene;
import app.gamestart.StartScreen;
import app.gamestart.WinScreen;
import app.level2.GameState;
import app.manager.SceneManager;
import app.ui.widget.PopupPanel;
import app.ui.widget.ToggleButton;
import app.ui2.GameApp;
import ui.widget.GuideOverlay;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import java.util.List;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

/**
 * Each test starts the game anew with Relaunch.ready and plays through the stage's own input.
 */
public class BattleSceneTest {

    /** What the player has won before: the levels up to last passed with three stars. */
    public static void passLevels(int last) {
        // Each result is saved before the level advances, from level 1 up, so every level up to
        // last has stars and the next one is open.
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
        return startBattle(openStartScreen(id));
    }

    /** Taps the level's node on the map: the start screen it opens, none for level 1. */
    static StartScreen openStartScreen(int id) {
        Hub.show();
        // A level of an earlier page is reached as a player pages back: the map's left arrow.
        while (Find.all(GameApp.getStage().getRoot(), StageNode.class).stream().noneMatch(node -> node.getStageId() == id)) {
            Find.tap(Find.all(GameApp.getStage().getRoot(), PullDownPanel.class).stream().filter(arrow -> arrow.getScaleX() < 0).findFirst().get());
            Find.settle(1);
        }
        for (StageNode node : Find.all(GameApp.getStage().getRoot(), StageNode.class)) {
            if (node.getStageId() == id) {
                Find.tap(node);
            }
        }
        Find.settle(1);
        List<StartScreen> start = Find.all(GameApp.getStage().getRoot(), StartScreen.class);
        // Null when no start screen opened, as for level 1, which goes straight into the battle.
        return start.isEmpty() ? null : start.get(0);
    }

    /** Taps the start screen's start button (if any) and waits for the battle. */
    static BattleScene startBattle(StartScreen start) {
        if (start != null) {
            for (SkeletonActor button : Find.all(start, SkeletonActor.class)) {
                // Only skeleton actors with listeners are taken as buttons.
                if (button.getListeners().size > 0) {
                    Find.tap(button);
                }
            }
            // The loading reel plays one to ten seconds before the battle opens.
            for (int i = 0; i < 60 && !(SceneManager.getCurrent() instanceof BattleScene); i++) {
                // Sixty quarter-second settles give the battle up to fifteen seconds to open.
                Find.settle(0.25f);
            }
        }
        assertTrue(SceneManager.getCurrent() instanceof BattleScene);
        return (BattleScene) SceneManager.getCurrent();
    }

    /** Frames of a sixtieth of a second: a shot flies through the chain in quarter-second steps. */
    static void play(float seconds) {
        // seconds × 60 frames of 1/60 s each: play(0.25f) is 15 frames.
        for (int i = 0; i < seconds * 60; i++) {
            GameApp.getStage().act(1 / 60f);
        }
    }

    /** Lets the level run until the chain has rolled in and play starts. */
    static void rollIn(BattleScene scene) {
        // At most 40 half-second steps, twenty seconds, before the roll-in counts as stuck.
        for (int i = 0; i < 40 && scene.gameState.state != GameState.NormalPlay; i++) {
            play(0.5f);
        }
        assertEquals(GameState.NormalPlay, scene.gameState.state);
    }

    /** A finger put down on the actor's middle and lifted, through the stage's input. */
    static void press(Actor actor) {
        Stage stage = GameApp.getStage();
        // The actor's centre in stage coordinates, turned into the screen coordinates touchDown
        // expects.
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        stage.stageToScreenCoordinates(at);
        // Pointer 0 and button 0, down and up at the same point: a tap.
        stage.touchDown((int) at.x, (int) at.y, 0, 0);
        stage.touchUp((int) at.x, (int) at.y, 0, 0);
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
        // Measured to the middle of the ball field, where the shooter sits.
        return at.dst(scene.ballField.localToStageCoordinates(new Vector2(scene.ballField.getWidth() / 2, scene.ballField.getHeight() / 2)));
    }

    /**
     * Level 6's node opens the start screen, its start button the battle with its
     * HUD; the chain of colour pairs rolls in, a shot into a pair of its colour clears the three
     * and scores.
     */
    @Test
    public void aShotIntoAMatchingPairClearsItAndScores() throws Exception {
        Relaunch.ready();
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
            // i + 1 < size keeps the second ball of the pair inside the chain.
            for (int i = 0; i + 1 < chain.size; i++) {
                // Keeps the nearest pair of the loaded ball's colour.
                if (chain.get(i).getColorId() == colour && chain.get(i + 1).getColorId() == colour
                        && (target == null || distance(scene, chain.get(i)) < distance(scene, target))) {
                    target = chain.get(i);
                }
            }
            touch(target);
            play(1);
            // The pair plus the shot ball make three cleared, so the chain ends two shorter.
            assertEquals(size - 2, chain.size);
            assertTrue(scene.gameState.spawnIndex > 0);
        });
    }

    /** Plays the level of one short chain of one colour from the map: one shot clears it and wins. */
    public static WinScreen winOneColourLevel(int id) {
        // Passes every earlier level, so the level id is open.
        passLevels(id - 1);
        BattleScene scene = startFromMap(id);
        rollIn(scene);
        play(2);
        // Array.peek is the chain's last ball.
        touch(scene.balls[0].getBallChain().getBalls().peek());
        // Up to 40 half-second steps; each one also taps any card box, which holds back the win
        // screen until it is tapped.
        for (int i = 0; i < 40 && Find.all(scene, WinScreen.class).isEmpty(); i++) {
            play(0.5f);
            tapCardBox(scene);
        }
        return Find.all(scene, WinScreen.class).get(0);
    }

    /** The diamond count a level shows beside its diamond icon, read from the level a win screen is in. */
    public static String diamondsShown(WinScreen win) {
        Actor scene = win;
        // Climbs the parents up to the battle scene the win screen sits in.
        while (!(scene instanceof BattleScene)) {
            scene = scene.getParent();
        }
        return ((BattleScene) scene).counterLabel.getText().toString();
    }

    /** A first try's chest brings a card box after the win: it waits in the middle for a tap. */
    static void tapCardBox(BattleScene scene) {
        for (Actor tap : Find.all(scene, Actor.class)) {
            // The card box is a bare Actor with a listener, as wide as the scene.
            if (tap.getClass() == Actor.class && tap.getListeners().size > 0 && tap.getWidth() == scene.getWidth()) {
                press(tap);
            }
        }
    }

    static boolean continueShown(WinScreen win) {
        List<PopupPanel> buttons = Find.all(win, PopupPanel.class);
        // The button counts as shown only once the first panel is visible and the win screen is on
        // a stage.
        return !buttons.isEmpty() && buttons.get(0).isVisible() && win.getStage() != null;
    }

    /**
     * Level 11's one short chain of one colour is cleared by one shot; the score tally
     * ends on the win screen with the stars saved and level 12 open, whose continue button goes
     * back to the map.
     */
    @Test
    public void clearingTheChainWinsTheLevel() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            WinScreen win = winOneColourLevel(11);
            assertEquals(3, LevelManager.getStars(11));
            assertFalse(LevelManager.getLevel(12).isLocked());
            // Waits up to ten seconds for the tally to end and the button to show.
            for (int i = 0; i < 40 && !continueShown(win); i++) {
                Find.settle(0.25f);
            }
            Find.tap(Find.all(win, PopupPanel.class).get(0));
            for (int i = 0; i < 40 && !(SceneManager.getCurrent() instanceof MapScreenHost); i++) {
                Find.settle(0.25f);
            }
            assertTrue(SceneManager.getCurrent() instanceof MapScreenHost);
        });
    }

    /**
     * Level 13's chain, left alone on its short straight track, reaches the hole and the
     * revive offer opens; declined, the chain rolls out and the fail screen offers the retry.
     */
    @Test
    public void aChainAtTheHoleOpensTheReviveOffer() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(12);
            BattleScene scene = startFromMap(13);
            rollIn(scene);
            for (int i = 0; i < 80 && Find.all(scene, ReviveScene.class).isEmpty(); i++) {
                play(0.5f);
            }
            ReviveScene revive = Find.all(scene, ReviveScene.class).get(0);
            // The revive offer pauses the play.
            assertEquals(GameState.Pause, scene.gameState.state);
            // Close is tapped up to three times, until the offer has left or is hidden.
            for (int i = 0; i < 3 && revive.hasParent() && revive.isVisible(); i++) {
                Find.settle(1);
                Find.tap(Find.all(revive, CloseButton.class).get(0));
                Find.settle(1);
            }
            for (int i = 0; i < 40 && Find.all(scene, GameStartScreen.class).isEmpty(); i++) {
                play(0.5f);
            }
            assertEquals(1, Find.all(scene, GameStartScreen.class).size());
        });
    }

    /**
     * With one lightning owned, its skill button loads the lightning into the shooter; shot
     * at the chain it takes balls off and the item is used up.
     */
    @Test
    public void theLightningSkillTakesBallsOffTheChain() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(12);
            CoinWallet.GPLightning.setCount(1);
            BattleScene scene = startFromMap(13);
            rollIn(scene);
            play(1);
            Array<BallActor> chain = scene.balls[0].getBallChain().getBalls();
            int size = chain.size;
            // The first skill button is the lightning's.
            press(scene.skillButtons[0]);
            assertEquals(SkillBase.SkillType.PropLaser, scene.ballField.getCurrentBall().getType());
            play(0.25f);
            // Shoots at the middle ball of the chain.
            touch(chain.get(chain.size / 2));
            play(2);
            assertEquals(0, CoinWallet.GPLightning.getCount());
            assertTrue(chain.size < size);
        });
    }

    /**
     * The first level's help page opens once the chain has rolled in and holds the play
     * until its Play button closes it; the level's shoot guide follows, and a tap where it points
     * fires the guided shot and lets the play go on.
     */
    @Test
    public void theFirstLevelsHelpPageAndShootGuideHoldThePlay() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            BattleScene scene = startFromMap(1);
            // The help page waits until the chain has rolled in.
            for (int i = 0; i < 40 && Find.all(scene, HelpScreen.class).isEmpty(); i++) {
                play(0.5f);
            }
            HelpScreen help = Find.all(scene, HelpScreen.class).get(0);
            // A second later, the play is still paused.
            play(1);
            assertEquals(GameState.Pause, scene.gameState.state);
            Find.tap(Find.all(help, PopupPanel.class).get(0));
            Find.settle(1);
            assertTrue(RewardType.GuideMoves.isDone());
            assertFalse(help.hasParent());
            assertTrue(scene.guideRunning);
            assertEquals(GameState.Pause, scene.gameState.state);
            // Tapping the guide overlay fires the guided shot.
            Find.tap(Find.all(scene, GuideOverlay.class).get(0));
            assertTrue(RewardType.GuideBubbleShoot.isDone());
            assertEquals(GameState.NormalPlay, scene.gameState.state);
            // Right after the guided shot, no new shot can be fired.
            assertFalse(scene.canShoot());
        });
    }

    /**
     * Level 20, a boss level, opens the boss battle with boss 1 of config/boss_default.txt
     * (3 health on its bar) while the chain rolls in.
     */
    @Test
    public void aBossLevelOpensTheBossBattle() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(19);
            BattleScene scene = startFromMap(20);
            // Level 20's scene is a BossLevel; the cast fails otherwise.
            BossLevel boss = (BossLevel) scene;
            assertEquals(1, boss.levelConfig.id);
            assertEquals(3, boss.levelConfig.health);
            assertTrue(boss.progressBar.hasParent() && boss.bossActor.hasParent());
            // Waits at most ten seconds for the first balls; the state is then still the first
            // roll-in.
            for (int i = 0; i < 20 && scene.balls[0].getBallChain().getBalls().isEmpty(); i++) {
                play(0.5f);
            }
            assertEquals(GameState.FirstRollIn, scene.gameState.state);
        });
    }

    /**
     * Boss win: the boss's help page closed, the player fires at the boss; the shots break
     * the chain of level 20's two colours below it and three that reach the boss defeat it, which
     * wins the level: the win screen, the stars saved.
     */
    @Test
    public void shotsAtTheBossDefeatItAndWinTheLevel() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(19);
            BossLevel boss = (BossLevel) startFromMap(20);
            // The boss's help page comes after the start and must be closed before shooting.
            for (int i = 0; i < 40 && Find.all(boss, ChainBattleScreen.class).isEmpty(); i++) {
                play(0.5f);
            }
            Find.settle(1);
            Find.tap(Find.all(Find.all(boss, ChainBattleScreen.class).get(0), CloseButton.class).get(0));
            Find.settle(1);
            // Up to 240 rounds of a shot and a quarter second each, one minute, for the boss to
            // fall.
            for (int i = 0; i < 240 && Find.all(boss, WinScreen.class).isEmpty(); i++) {
                press(boss.bossActor);
                play(0.25f);
            }
            assertEquals(1, Find.all(boss, WinScreen.class).size());
            assertEquals(3, LevelManager.getStars(20));
        });
    }

    /** Level 16 has two tracks; a chain rolls in on each and play starts once both are in. */
    @Test
    public void aTwoTrackLevelRollsAChainOnEachTrack() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(15);
            BattleScene scene = startFromMap(16);
            // There is one chain holder per track.
            assertEquals(2, scene.balls.length);
            rollIn(scene);
            assertTrue(scene.balls[0].getBallChain().getBalls().size > 0);
            assertTrue(scene.balls[1].getBallChain().getBalls().size > 0);
        });
    }

    /**
     * Quit: the menu button stops the play under the pause panel; its home button opens
     * the quit prompt, whose confirm leaves the level for the map.
     */
    @Test
    public void theMenuButtonsHomeLeavesTheLevel() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(5);
            BattleScene scene = startFromMap(6);
            rollIn(scene);
            Find.tap(scene.menuButton);
            SettingsScreen pause = Find.all(scene, SettingsScreen.class).get(0);
            assertTrue(scene.isReady());
            Find.settle(1);
            for (ToggleButton button : Find.all(pause, ToggleButton.class)) {
                // The exact class match skips the panel's toggles that are subclasses.
                if (button.getClass() == ToggleButton.class) {
                    Find.tap(button);
                }
            }
            Find.settle(1);
            // The quit prompt lists what the running events lose; its right button confirms.
            for (GameStartScene quit : Find.all(scene, GameStartScene.class)) {
                Find.tap(Find.all(quit, PopupPanel.class).get(1));
            }
            for (int i = 0; i < 20 && !(SceneManager.getCurrent() instanceof MapScreenHost); i++) {
                Find.settle(0.25f);
            }
            assertTrue(SceneManager.getCurrent() instanceof MapScreenHost);
        });
    }

    /**
     * Boosters: the land mine, owned once, is picked on level 13's start screen and taken
     * into the level: the item is used up and the chain gets its pass bombs.
     */
    @Test
    public void aPickedBoosterIsTakenIntoTheLevel() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(12);
            CoinWallet.GSPC_LandMine.setCount(1);
            StartScreen start = openStartScreen(13);
            for (ItemSlot slot : Find.all(start, ItemSlot.class)) {
                // Selects only the land-mine slot.
                if (slot.getItem() == CoinWallet.GSPC_LandMine) {
                    Find.tap(slot);
                    assertTrue(slot.isSelected());
                }
            }
            BattleScene scene = startBattle(start);
            rollIn(scene);
            // The picked booster is paid for when the level starts.
            assertEquals(0, CoinWallet.GSPC_LandMine.getCount());
            assertTrue(scene.gameState.passBombs > 0);
        });
    }

    /**
     * Revive: at the hole the revive offer's coin button pays the revive; the chain rolls
     * back and the play goes on.
     */
    @Test
    public void coinsPayTheRevive() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(12);
            // Enough coins for the 90-coin revive.
            CoinWallet.Coin.setCount(10000);
            // The splash's sound preload (the revive holds the rolling sound's handle).
            SoundManager.preloadSounds();
            // finishLoading blocks until the queued sounds are loaded.
            AssetCache.getAssetManager().finishLoading();
            BattleScene scene = startFromMap(13);
            rollIn(scene);
            for (int i = 0; i < 80 && Find.all(scene, ReviveScene.class).isEmpty(); i++) {
                play(0.5f);
            }
            ReviveScene revive = Find.all(scene, ReviveScene.class).get(0);
            Find.settle(1);
            BallActor head = scene.balls[0].getBallChain().getBalls().peek();
            // The head's progress at the hole, to compare with after the roll-back.
            int reached = head.getProgress();
            // The first button pays the revive in coins (its price, 90, on it).
            Find.tap(Find.all(revive, PopupPanel.class).get(0));
            Find.settle(1);
            // The revive brings a pack offer; the player closes it.
            for (GarsaNexScreen offer : Find.all(scene, GarsaNexScreen.class)) {
                // The offer's first toggle closes it.
                Find.tap(Find.all(offer, ToggleButton.class).get(0));
            }
            for (int i = 0; i < 20 && scene.gameState.state != GameState.NormalPlay; i++) {
                play(0.5f);
            }
            // Exactly 90 coins were taken; closing the pack offer costs nothing.
            assertEquals(10000 - 90, CoinWallet.Coin.getCount());
            assertEquals(GameState.NormalPlay, scene.gameState.state);
            assertTrue(head.getProgress() < reached);
        });
    }

    /**
     * Buy prompt: with no lightning left its skill button opens the item offer; a pack
     * bought with coins is flown into the button and the lightning loads into the shooter.
     */
    @Test
    public void aSkillWithNoneLeftIsBoughtWithCoins() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(12);
            CoinWallet.GPLightning.setCount(0);
            CoinWallet.Coin.setCount(10000);
            BattleScene scene = startFromMap(13);
            rollIn(scene);
            press(scene.skillButtons[0]);
            RewardDialog offer = Find.all(scene, RewardDialog.class).get(0);
            Find.settle(1);
            // The lightning's one offer: three for 360 coins.
            Find.tap(Find.all(offer, PopupPanel.class).get(0));
            Find.settle(2);
            assertEquals(10000 - 360, CoinWallet.Coin.getCount());
            // Three were bought and one was loaded into the shooter, leaving two.
            assertEquals(2, CoinWallet.GPLightning.getCount());
            assertEquals(SkillBase.SkillType.PropLaser, scene.ballField.getCurrentBall().getType());
        });
    }
}
