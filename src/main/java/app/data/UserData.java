/*
 * Root container: a name, two short counts and four final arrays of skins, text styles, nodes and
 * item groups, all created empty.
 */
package app.data;

import com.badlogic.gdx.utils.Array;

public class UserData {
	public String name;
	public final short[] counts = new short[2];
	public final Array<Skin> shapes = new Array<Skin>();
	public final Array<TextStyle> frames = new Array<TextStyle>();
	public final Array<Node> decals = new Array<Node>();
	public final Array<ItemGroup> groups = new Array<ItemGroup>();
}
