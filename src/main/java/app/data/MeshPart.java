/*
 * Named index buffer of shorts with a separate count field.
 */
package app.data;

public class MeshPart {
	public short[] indices;
	public int count;
	public String name;
}
