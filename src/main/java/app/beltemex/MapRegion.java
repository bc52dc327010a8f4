/*
 * Maps a level id to one of eleven map regions, each holding three image paths built from a name
 * prefix.
 */
package app.beltemex;

public class MapRegion {

    String backgroundImage;
    String overlayImage;
    String previewImage;

    /**
     * For example, the prefix "mudi" yields images/beltemex/mudi1.jpg, mudi2.jpg and mudi3.png.
     */
    private MapRegion(String prefix) {
        backgroundImage = "images/beltemex/" + prefix + "1.jpg";
        overlayImage = "images/beltemex/" + prefix + "2.jpg";
        previewImage = "images/beltemex/" + prefix + "3.png";
    }

    public static final MapRegion[] REGIONS = {
            new MapRegion(""),

            new MapRegion("chengbao"),
            new MapRegion("conglin"),
            new MapRegion("mohuansenlin"),
            new MapRegion("shuijindongxue"),
            new MapRegion("mudi"),
            new MapRegion("huoshan"),
            new MapRegion("gebi"),
            new MapRegion("wanshengjiegubao"),
            new MapRegion("bingshan"),
            new MapRegion("shatan")
    };

    /**
     * A clamped lookup: ids up to 1 give the first region and ids of 11 or more give the last.
     * Other ids index levelId - 1, so level 3 gets REGIONS[2] ("conglin").
     */
    public static MapRegion regionOf(int levelId) {

        if (levelId <= 1)
            return REGIONS[0];

        if (levelId >= REGIONS.length)
            return REGIONS[REGIONS.length - 1];

        return REGIONS[levelId - 1];
    }


    public String getOverlayImage() {
        return overlayImage;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getPreviewImage() {
        return previewImage;
    }
}
