package app.game.render;

import u2.b_2;

/**
 * Start and end colors, both opaque white by default.
 */
public class ColorPair {
    public b_2 start=new b_2(1,1,1,1);
    public b_2 end=new b_2(1,1,1,1);
}
