/*
 * Groups the position, rotation and scale keyframe tracks for one node; each track starts as null.
 */
package app.scene3;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class NodeAnimation {
    public Node node;
    public Array<Keyframe<Vector3>> positionKeys = null;
    public Array<Keyframe<Quaternion>> rotationKeys = null;
    public Array<Keyframe<Vector3>> scaleKeys = null;
}
