package game.battle;

import static game.battle.BattleSceneTest.passLevels;
import static game.battle.BattleSceneTest.play;
import static game.battle.BattleSceneTest.press;
import static game.battle.BattleSceneTest.rollIn;
import static game.battle.BattleSceneTest.startFromMap;
import static game.battle.BattleSceneTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.ball.BallActor;
import app.ball.SkillBase;
import app.level2.GameState;
import com.badlogic.gdx.utils.Array;
import app.game.screens.RewardDialog;
import app.game.screens.ShopScreen;
import app.ui.widget.PopupPanel;
import app.ui2.GameApp;
import game.item.CoinWallet;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Relaunch;

public class SkillGuideTest {

    /**
     * Job 11: with all four skills unlocked and one of each owned, the hammer and the tornado act
     * on the chain at once, the fireball is loaded and shot at it; each takes balls off and uses
     * up its item.
     */
    @Test
    public void theHammerTornadoAndFireballTakeBallsOffTheChain() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            passLevels(30);
            CoinWallet.GPFireBall.setCount(1);
            CoinWallet.GPHammer.setCount(1);
            CoinWallet.GPTornado.setCount(1);
            BattleScene scene = startFromMap(31);
            rollIn(scene);
            play(1);
            Array<BallActor> chain = scene.balls[0].getBallChain().getBalls();
            // The hammer crushes the chain's front.
            BallActor front = chain.peek();
            press(scene.skillButtons[2]);
            play(2);
            assertEquals(0, CoinWallet.GPHammer.getCount());
            assertFalse(chain.contains(front, true));
            // The tornado pulls the front balls off.
            front = chain.peek();
            press(scene.skillButtons[3]);
            play(4);
            assertEquals(0, CoinWallet.GPTornado.getCount());
            assertFalse(chain.contains(front, true));
            // The fireball is loaded into the shooter and burns the ball it hits.
            press(scene.skillButtons[1]);
            assertEquals(SkillBase.SkillType.PropFire, scene.ballField.getCurrentBall().getType());
            play(0.25f);
            BallActor target = chain.get(chain.size / 2);
            touch(target);
            play(2);
            assertEquals(0, CoinWallet.GPFireBall.getCount());
            assertFalse(chain.contains(target, true));
            assertEquals(GameState.NormalPlay, scene.gameState.state);
        });
    }

    /**
     * Job 11 (buy prompt): with no hammer left and too few coins, the offer's buy button is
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
            press(scene.skillButtons[2]);
            RewardDialog offer = Find.all(scene, RewardDialog.class).get(0);
            Find.settle(1);
            Find.tap(Find.all(offer, PopupPanel.class).get(0));
            Find.settle(1);
            assertEquals(100, CoinWallet.Coin.getCount());
            assertEquals(0, CoinWallet.GPHammer.getCount());
            assertEquals(1, Find.all(GameApp.getStage().getRoot(), ShopScreen.class).size());
        });
    }
}
