package app.data;

import util.ItemList;

/**
 * Named group of Animation items; holds no logic of its own.
 */
public class ItemGroup {
	public String name;
	public ItemList<Animation> items = new ItemList<Animation>();
}
