/*
 * Holds the four default ad lists that AdLoader reads from the bundled config text.
 */
package app.ads;

public class AdDefaults {
    public static String iconAdDefault = "";
    public static String fullAdDefault = "";
    public static String bannerAdDefault = "";
    public static String nativeAdDefault = "";


}
