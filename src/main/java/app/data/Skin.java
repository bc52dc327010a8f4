/*
 * Named set of weights, mesh parts and vertex attributes.
 */
package app.data;

import com.badlogic.gdx.graphics.VertexAttribute;

public class Skin {
	public String name;
	public float[] weights;
	public MeshPart[] meshes;
	public VertexAttribute[] regions;
}
