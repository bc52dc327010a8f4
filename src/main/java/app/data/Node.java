/*
 * Tree node: named, with origin, offset, child nodes, tracks, a quaternion region and a label.
 */
package app.data;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;

public class Node {
	public String name;
	public Vector2 origin;
	public Vector2 offset;
	public Node[] children;
	public Track[] tracks;

	public Quaternion region;

	public String label;
}
