/*
 * Named track with a path, mapping string keys to 4x4 transform matrices.
 */
package app.data;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.ArrayMap;

public class Track {
	public String name;
	public String path;
	public ArrayMap<String, Matrix4> transforms;
}
