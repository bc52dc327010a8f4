package app.data;

import geom.TouchPoint;

/**
 * Layer record with an index and start and end touch points.
 */
public class Layer {
	public String name;
	public String label;
	public int index;
	public TouchPoint start;
	public TouchPoint end;
}
