package app.data;

import geom.Region;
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

	public Region region;

	public String label;
}
