package physics.body;

import geom.TouchPoint;

public class BodyBounds{
	/**
	 * Holds four bound values.
	 */
	public float[] values=new float[4];
	private TouchPoint minBounds=new TouchPoint();
	private TouchPoint maxBounds=new TouchPoint();

	public BodyBounds(){}
}
