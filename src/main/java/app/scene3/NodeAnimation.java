package app.scene3;

import utils.ItemList;

import math.Quat;
import math.Vec3;

public class NodeAnimation {
    public Node node;
    /**
     * Each key list stays null unless that channel is supplied, so readers must check for null.
     */
    public ItemList<Keyframe<Vec3>> positionKeys = null;
    public ItemList<Keyframe<Quat>> rotationKeys = null;
    public ItemList<Keyframe<Vec3>> scaleKeys = null;
}
