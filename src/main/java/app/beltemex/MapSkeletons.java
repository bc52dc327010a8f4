package app.beltemex;

/**
 * Spine skeletons (images/dbres) animating the scenery of each map, in the order of
 * MapRegion.REGIONS: the first map's is "aiji", the others are named like their region's images.
 */
public class MapSkeletons {

    static final String[] NAMES = {
            "aiji",
            "chengbao",
            "conglin",
            "mohuansenlin",
            "shuijindongxue",
            "mudi",
            "huoshan",
            "gebi",
            "wanshengjiegubao",
            "bingshan",
            "shatan"
    };

    /**
     * Map ids are clamped like MapRegion.regionOf.
     */
    public static String pathFor(int mapId) {
        int index;
        // Ids of 1 or less map to "aiji", 5 maps to index 4, and 11 or more map to the last name.
        if (mapId <= 1) {
            index = 0;
        } else if (mapId >= NAMES.length) {
            index = NAMES.length - 1;
        } else {
            index = mapId - 1;
        }
        return "images/dbres/" + NAMES[index] + ".json";
    }
}
