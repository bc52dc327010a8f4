package app.debug;

import com.badlogic.gdx.graphics.Color;

/**
 * Text colours of the debug screens.
 */
public class Rgba {

    /** Normal text. */
    public static final Color PRIMARY = Color.WHITE;

    /** Text of something switched off. */
    public static final Color MUTED = Color.GRAY;

    /** Headings and buttons. */
    public static final Color HIGHLIGHT = Color.YELLOW;
}
