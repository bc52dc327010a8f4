/*
 * Ad kinds; each one picks a file name, a version key and a click name.
 */
package app.ads;

public enum AdType {
    fullAd, iconAd, bannerAd,nativeAd,
}
