/*
 * Maps a libGDX Align value to a fraction of width or height: 0 for left or bottom, 1 for right or
 * top, and 0.5 otherwise. Left and bottom are tested first, so they win when both sides are set.
 */
package app.util;

import com.badlogic.gdx.utils.Align;

public class AlignFactor {
    public static float horizontalFactor(int align) {
        if (Align.isLeft(align)) {
            return 0.0f;
        }
        if (Align.isRight(align)) {
            return 1.0f;
        }
        return 0.5f;
    }

    public static float verticalFactor(int align) {
        if (Align.isBottom(align)) {
            return 0.0f;
        }
        if (Align.isTop(align)) {
            return 1.0f;
        }
        return 0.5f;
    }
}
