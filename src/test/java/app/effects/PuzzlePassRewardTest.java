/*
 * Checks that PuzzleRewardEffect grants a level's pass reward once. Starting it on level 7 and
 * rendering adds one GPLightning, marks the first pass reward done and appends one step. A second
 * render on level 7 adds nothing, and neither does a render after starting on level 6. All three
 * renders share one steps array, so its size counts every step queued.
 */
package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.activity6.StageController;
import app.beltemex.BelteMexScreen;
import app.config.LevelData;
import app.core.LevelManager;
import callback2.Callback;
import callback2.Listener;
import com.badlogic.gdx.utils.Array;
import game.item.CoinWallet;
import org.junit.Test;
import testsupport.GameHarness;

/**
 * Pass rewards on the result screen (the puzzle board and its dialog are images only):
 * the level's reward is granted once.
 */
public class PuzzlePassRewardTest {

    @Test
    public void passingTheGuideLevelGrantsItsRewardOnce() throws Exception {
        GameHarness.run(() -> {
            LevelData level = LevelManager.getLevel(7);
            int before = CoinWallet.GPLightning.getAmount();
            StageController controller = new StageController();
            Array<Listener<Callback>> steps = new Array<>();
            PuzzleRewardEffect effect = new PuzzleRewardEffect();

            // onStart binds the effect to a level and its name; onRender then grants that level's
            // reward and appends to steps.
            effect.onStart(level, "L7", 0);
            effect.onRender(null, null, steps, controller);
            assertEquals(before + 1, CoinWallet.GPLightning.getAmount());
            // The done flag lives in the static BelteMexScreen.passRewards array, not in this
            // effect instance.
            assertTrue(BelteMexScreen.passRewards[0].isDone());
            assertEquals(1, steps.size);
            effect.onRender(null, null, steps, controller); // nothing left for this level
            assertEquals(before + 1, CoinWallet.GPLightning.getAmount());
            // Steps stays at one, so no second step was queued for the claimed reward.
            assertEquals(1, steps.size);

            effect.onStart(LevelManager.getLevel(6), "L6", 0); // no reward on level 6
            effect.onRender(null, null, steps, controller);
            // The shared steps array is still at one, so level 6 queued nothing.
            assertEquals(1, steps.size);
        });
    }
}
