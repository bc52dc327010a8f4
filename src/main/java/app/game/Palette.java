package app.game;

import com.badlogic.gdx.graphics.Color;

/**
 * Colours of the UI shared by several screens.
 */
public class Palette {

    /** No tint. */
    public static final Color DEFAULT = Color.WHITE;

    /** Count of a cost the player has enough of. */
    public static final Color ENOUGH = Color.WHITE;

    /** Count of a cost the player lacks. */
    public static final Color LACKING = Color.RED;
}
