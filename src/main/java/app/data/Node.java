package app.data;

import com.badlogic.gdx.math.Quaternion;
import geom.Vec;

/**
 * Tree node with children and tracks as arrays, each null until assigned.
 */
public class Node {
	public String name;
	public Vec origin;
	public Vec offset;
	public Node[] children;
	public Track[] tracks;

	public Quaternion region;

	public String label;
}
