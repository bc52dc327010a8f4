package hud;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The row of boosters taken into a level, shown at the bottom of the battle screen.
 */
public class BoosterBar extends Group {

    /** Empties the bar when the battle ends. */
    public void reset() {
        // The bar's own running actions are stopped before its boosters are removed.
        clearActions();
        clearChildren();
    }
}
