/*
 * Holds a public four-float array and private minimum and maximum bound vectors.
 */
package physics.body;

import com.badlogic.gdx.math.Vector2;

public class BodyBounds{
	public float[] values=new float[4];
	private Vector2 minBounds=new Vector2();
	private Vector2 maxBounds=new Vector2();

	public BodyBounds(){}
}
