package game.battle;

import static game.battle.BattleSceneTest.passLevels;
import static game.battle.BattleSceneTest.play;
import static game.battle.BattleSceneTest.press;
import static game.battle.BattleSceneTest.rollIn;
import static game.battle.BattleSceneTest.startFromMap;
import static game.battle.BattleSceneTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ball.BallActor;
import app.ball.SkillBase;
import app.ball2.BallType;
import app.level2.GameState;
import app.prefs.RewardType;
import com.badlogic.gdx.utils.Array;
import app.game.screens.RewardDialog;
import app.game.screens.ShopScreen;
import app.ui.widget.PopupPanel;
import app.ui2.GameApp;
import app.game.screens.HelpScreen;
import game.item.CoinWallet;
import ui.widget.GuideOverlay;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Relaunch;

/**
 * Skills from the battle bar and the level guides, each played from the level's map node after
 * passLevels.
 */
public class SkillGuideTest {

    /**
     * With all four skills unlocked and one of each owned, the hammer and the tornado act
     * on the chain at once, the fireball is loaded and shot at it; each takes balls off and uses
     * up its item.
     */
    @Test
    public void theHammerTornadoAndFireballTakeBallsOffTheChain() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(30);
            // One of each item, so each use shows as its count dropping to zero.
            CoinWallet.GPFireBall.setCount(1);
            CoinWallet.GPHammer.setCount(1);
            CoinWallet.GPTornado.setCount(1);
            BattleScene scene = startFromMap(31);
            rollIn(scene);
            play(1);
            // Array.peek returns the last element, so these tests take the array's last entry as
            // the chain's front.
            Array<BallActor> chain = scene.balls[0].getBallChain().getBalls();
            // The hammer crushes the chain's front.
            BallActor front = chain.peek();
            press(scene.skillButtons[2]);
            play(2);
            assertEquals(0, CoinWallet.GPHammer.getCount());
            // contains with true compares by identity, so this very ball must be gone, not just
            // one of its colour.
            assertFalse(chain.contains(front, true));
            // The tornado pulls the front balls off.
            front = chain.peek();
            press(scene.skillButtons[3]);
            play(4);
            assertEquals(0, CoinWallet.GPTornado.getCount());
            assertFalse(chain.contains(front, true));
            // The fireball is loaded into the shooter and burns the ball it hits.
            press(scene.skillButtons[1]);
            // Right after the press, before any play, the shooter already holds the fireball.
            assertEquals(SkillBase.SkillType.PropFire, scene.ballField.getCurrentBall().getType());
            play(0.25f);
            // A ball from the middle of the chain, e.g. index 10 of 20.
            BallActor target = chain.get(chain.size / 2);
            touch(target);
            play(2);
            assertEquals(0, CoinWallet.GPFireBall.getCount());
            assertFalse(chain.contains(target, true));
            // After all three skills, the play is back to normal.
            assertEquals(GameState.NormalPlay, scene.gameState.state);
        });
    }

    /**
     * Buy prompt: with no hammer left and too few coins, the offer's buy button is
     * refused: no coin is spent, no hammer given, and the shop opens.
     */
    @Test
    public void aSkillOfferWithTooFewCoinsOpensTheShop() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(30);
            CoinWallet.GPHammer.setCount(0);
            CoinWallet.Coin.setCount(100);
            BattleScene scene = startFromMap(31);
            rollIn(scene);
            // With no hammer owned, the press opens the offer instead of using one.
            press(scene.skillButtons[2]);
            RewardDialog offer = Find.all(scene, RewardDialog.class).get(0);
            Find.settle(1);
            // The offer's first PopupPanel is tapped as its buy button.
            Find.tap(Find.all(offer, PopupPanel.class).get(0));
            Find.settle(1);
            assertEquals(100, CoinWallet.Coin.getCount());
            assertEquals(0, CoinWallet.GPHammer.getCount());
            // The search starts at the stage's root, not only the scene, and exactly one shop must
            // be there.
            assertEquals(1, Find.all(GameApp.getStage().getRoot(), ShopScreen.class).size());
        });
    }

    /**
     * Level 2, where bees first appear, opens the bee's help page, which holds the play
     * until its Play button; the bee guide follows with a bee set third from the front. The guides
     * of levels 4 (the front ball iced), 12 (the time) and 14 (two magic balls queued) show each
     * once, hold the play, and a tap on each goes on with it; the shooting guides fire their shot.
     */
    @Test
    public void theLevelGuidesAndTheBeesHelpPageShowOnce() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(14);
            // The levels run in this order in one session, so each guide's done flag carries over
            // to the next level.
            for (int id : new int[] {2, 4, 12, 14}) {
                BattleScene scene = startFromMap(id);
                // Plays in steps of up to 40 half-steps until a guide overlay appears. If none
                // ever does, get(0) below fails.
                for (int i = 0; i < 40 && Find.all(scene, GuideOverlay.class).isEmpty(); i++) {
                    play(0.5f);
                    for (HelpScreen help : Find.all(scene, HelpScreen.class)) {
                        // Only level 2 may show a help page, and that page must hold the play.
                        assertEquals(2, id);
                        assertEquals(GameState.Pause, scene.gameState.state);
                        Find.tap(Find.all(help, PopupPanel.class).get(0));
                        Find.settle(1);
                        assertTrue(RewardType.HelpBee.isDone());
                    }
                }
                // Level 2 must have shown and closed its help page before its guide.
                assertTrue(id != 2 || RewardType.HelpBee.isDone());
                assertEquals(GameState.Pause, scene.gameState.state);
                Array<BallActor> chain = scene.balls[0].getBallChain().getBalls();
                int size = chain.size;
                if (id == 2) {
                    // With the front at the array's end, size - 3 is the third ball from the
                    // front, e.g. index 27 of 30.
                    assertEquals(BallType.Bee, chain.get(chain.size - 3).getType2());
                } else if (id == 4) {
                    assertTrue(chain.peek().hasIceLayer());
                } else if (id == 14) {
                    assertEquals(2, scene.gameState.extraBalls.size);
                }
                Find.tap(Find.all(scene, GuideOverlay.class).get(0));
                play(1);
                assertEquals(GameState.NormalPlay, scene.gameState.state);
                // Level 12's guide is about the time and fires no shot, so only that level may
                // leave the chain's size unchanged.
                assertTrue(id == 12 || chain.size < size);
            }
            assertTrue(RewardType.Level2ShootBee.isDone() && RewardType.Level4ShootIce.isDone()
                    && RewardType.Level12Time.isDone() && RewardType.Level14MagicShoot.isDone());
        });
    }
}
