package app.factory;

import app.game.GameUtils;
import com.badlogic.gdx.math.Matrix4;

/**
 * Projection used by buttons that draw without their own transform: the stage camera's combined
 * matrix.
 */
public class ScreenFactory {

    public static Matrix4 create() {
        // This is the camera's own matrix object, so it follows camera updates and must not be
        // modified.
        return GameUtils.getStage().getCamera().combined;
    }
}
