/*
 * A named, scaled set of node animation layers, starting empty.
 */
package app.scene3;

import com.badlogic.gdx.utils.Array;

public class Slot {
    public String name;
    public float scale;

    public Array<NodeAnimation> layers = new Array<>();
}
