/*
 * Named group of animations; items starts as an empty array, never null.
 */
package app.data;

import com.badlogic.gdx.utils.Array;

public class ItemGroup {
	public String name;
	public Array<Animation> items = new Array<Animation>();
}
