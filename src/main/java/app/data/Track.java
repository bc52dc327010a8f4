package app.data;

import com.badlogic.gdx.math.Matrix4;
import util.ItemMap;

/**
 * Named track with a path and a map of named Matrix4 transforms.
 */
public class Track {
	public String name;
	public String path;
	public ItemMap<String, Matrix4> transforms;
}
