/*
 * Named, labelled layer with an index and start and end points.
 */
package app.data;

import com.badlogic.gdx.math.Vector2;

public class Layer {
	public String name;
	public String label;
	public int index;
	public Vector2 start;
	public Vector2 end;
}
