/*
 * Plain data holder for a named animation: translation and offset keyframes hold 2D vectors,
 * region keyframes hold quaternions.
 */
package app.data;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class Animation {
	public String name;
	public Array<Keyframe<Vector2>> translationKeys;
	public Array<Keyframe<Quaternion>> regionKeys;
	public Array<Keyframe<Vector2>> offsetKeys;
}
