package app.data;

import com.badlogic.gdx.math.Quaternion;
import geom.Vec;
import com.badlogic.gdx.utils.Array;

/**
 * Animation as three keyframe lists, one each for translation, region and offset.
 */
public class Animation {
	public String name;
	public Array<Keyframe<Vec>> translationKeys;
	public Array<Keyframe<Quaternion>> regionKeys;
	public Array<Keyframe<Vec>> offsetKeys;
}
