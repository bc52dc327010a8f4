package app.data;

import util.ItemList;

/**
 * Plain container for one user's shapes, frames, decals and groups; every list is created empty.
 */
public class UserData {
	public String name;
	/**
	 * Fixed two-slot counter array; the reference is final but the contents can change.
	 */
	public final short[] counts = new short[2];
	public final ItemList<Skin> shapes = new ItemList<Skin>();
	public final ItemList<TextStyle> frames = new ItemList<TextStyle>();
	public final ItemList<Node> decals = new ItemList<Node>();
	public final ItemList<ItemGroup> groups = new ItemList<ItemGroup>();
}
