package debug;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import game.battle.BattleScene;

/**
 * Debug cheat: shakes the battle screen a little, each call one short jolt that returns the
 * scene to where it stood.
 */
public class ScreenShake {

    public static void apply(BattleScene scene) {
        // Each offset is drawn from -6 to 6 and the second move undoes it, so the scene ends where
        // it started.
        float dx = MathUtils.random(-6f, 6f);
        float dy = MathUtils.random(-6f, 6f);
        scene.addAction(Actions.sequence(
                Actions.moveBy(dx, dy, 0.05f),
                Actions.moveBy(-dx, -dy, 0.05f)));
    }
}
