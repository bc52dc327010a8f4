package app.scene3;

import utils.ItemList;

public class Slot {
    public String name;
    public float scale;

    /**
     * Holds one NodeAnimation per animated node. The list starts empty and is never null.
     */
    public ItemList<NodeAnimation> layers = new ItemList<>();
}
