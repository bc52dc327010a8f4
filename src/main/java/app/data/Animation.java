package app.data;

import geom.Region;
import geom.Vec;
import util.ItemList;

/**
 * Animation as three keyframe lists, one each for translation, region and offset.
 */
public class Animation {
	public String name;
	public ItemList<Keyframe<Vec>> translationKeys;
	public ItemList<Keyframe<Region>> regionKeys;
	public ItemList<Keyframe<Vec>> offsetKeys;
}
