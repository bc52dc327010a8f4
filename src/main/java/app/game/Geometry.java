/*
 * Rotates a point about a center by angle degrees, counterclockwise for positive angles in a y-up
 * space: (1, 0) about the origin by 90 gives (0, 1), up to float rounding.
 */
package app.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;

public class Geometry {
    public static Vector2 rotatePoint(float x, float y, float centerX, float centerY, float angle) {
        float cos = MathUtils.cosDeg(angle);
        float sin = MathUtils.sinDeg(angle);
        float dx = x - centerX;
        float dy = y - centerY;
        return new Vector2(dx * cos - dy * sin + centerX, dx * sin + dy * cos + centerY);
    }
}
