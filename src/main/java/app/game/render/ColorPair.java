package app.game.render;

import com.badlogic.gdx.graphics.Color;

public class ColorPair {
    /**
     * Both ends start as opaque white and can be changed freely.
     */
    public Color start=new Color(1,1,1,1);
    public Color end=new Color(1,1,1,1);
}
