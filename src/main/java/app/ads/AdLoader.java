/*
 * Builds four ad lists (icon, full, banner, native) and makes sure each ad's image is on disk. At
 * start, initAdLists runs on a background thread: it reads defaults from a bundled text file,
 * prefers lists saved by earlier runs, and copies images from bundled assets. loadAdConfig later
 * fetches the same four sections from the ad server, plus a key/value section, and downloads any
 * image whose version rose or that is not cached. Each list loader saves its raw text in
 * preferences, and that saved text is what the next initAdLists reads back.
 */
package app.ads;

import app.game.HttpFetcher;
import app.game.TextUtils2;

import app.resource.TextureCache;

import com.badlogic.gdx.Gdx;
import config.BuildConfig;
import platform.Game;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Application;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;

public class AdLoader {
    /**
     * loadAdConfig returns immediately while this is true.
     */
    public static boolean configFetching = false;
    /**
     * Time in ms of the last accepted server fetch. It starts at 0, so the first call always
     * passes the 2 s throttle.
     */
    private static long lastFetchTime = 0;

    /**
     * Ad names from the latest successful load of each kind. Each array is replaced whole, and
     * stays null until a load succeeds.
     */
    public static String[] iconAdList;
    public static String[] fullAdList;
    public static String[] bannerAdList;
    public static String[] nativeAdList;

    public static void logError(String tag, String msg, Throwable e) {
        if (isLogEnabled()) {
            Gdx.app.error(tag, msg, e);
        } // end if
    }

    /**
     * On iOS, returns the id saved under the ad name plus "_iosappid", or a fixed default string
     * if none is saved. Other platforms get an empty string.
     */
    public static String getIosAppId(String adUrl) {
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            return Game.platform.getPreferences().getString(adUrl + "_iosappid", "xxxxxxx");
        }
        return "";
    }

    /**
     * Both build flags must be on for logDebug and logError to print.
     */
    public static boolean isLogEnabled() {
        return BuildConfig.debug && BuildConfig.logging;
    }


    /**
     * Parses lines of the form name:version and returns the names in order, or null if anything
     * throws. From the cloud, it downloads an image when the new version is higher than the one
     * stored under name_bver, or when no cached file exists. Otherwise it copies the bundled
     * asset. Example: "a.b:3" with a.b_bver holding 2 downloads, since 3 > 2.
     */
    private static String[] loadBannerAdList(String cString, boolean fromCloud) {
        try {
            Preferences store = Game.platform.getPreferences();
            // Saved before parsing, with '#' in place of newlines; initAdLists reverses this. So
            // the saved list is replaced even if parsing below fails.
            store.putString("bannerAdListNew", cString.replace("\n", "#"));
            String[] bannerAdArr = TextUtils2.split(cString, "\n");
            String[] adUrls = new String[bannerAdArr.length];
            int[] adVers = new int[bannerAdArr.length];
            int[] oldVers = new int[bannerAdArr.length];
            for (int i = 0; i < bannerAdArr.length; i++) {
                // If the split gives fewer than two parts, keyVer[1] throws and the catch returns
                // null for the whole list.
                String[] keyVer = TextUtils2.split(bannerAdArr[i], ":");
                adUrls[i] = keyVer[0];
                // This is the version recorded after the last successful copy or download. It is 0
                // when none was recorded, so any positive new version triggers a download.
                oldVers[i] = store.getInteger(keyVer[0] + "_bver", 0);
                adVers[i] = TextUtils2.parseIntOr(keyVer[1], 0);
                logDebug("AdLoader - loadBannerAd - " + (fromCloud ? "Net" : "Local"), keyVer[0] + " " + keyVer[1]);
            }
            if (fromCloud) {
                for (int i = 0; i < bannerAdArr.length; i++) {
                    if (adVers[i] > oldVers[i] || !AdImageLoader.isAdImageCached(adUrls[i], AdType.bannerAd)) {
                        AdImageLoader.downloadAdImage(adUrls[i], adUrls[i] + "_bver", adVers[i], AdType.bannerAd);
                    } // end if
                } // end for i
            } else {
                // copyAdImage itself skips ads whose cached file already exists.
                for (int i = 0; i < bannerAdArr.length; i++) {
                    AdImageLoader.copyAdImage(adUrls[i], adUrls[i] + "_bver", adVers[i], AdType.bannerAd);
                } // end for i
            } // end if
            return adUrls;
        } catch (Exception e) {
            logError("AdLoader", "loadBannerAd Fail", e);
        }
        return null;
    }


    /**
     * Reads the first four "****"-separated sections of the bundled adimages/adConfig.txt, strips
     * carriage returns, and stores them as the icon, full, banner and native defaults. Each
     * section has its own try, so a file with fewer sections still fills the ones present. An
     * unreadable file leaves all defaults untouched.
     */
    private static void loadAdConfigFromTxt() {
        String hostFileString = "";
        String[] hostFileArr;
        try {
            hostFileString = TextureCache.getFileHandle("adimages/adConfig.txt").readString("UTF-8");
            hostFileArr = TextUtils2.split(hostFileString, "****");
        } catch (Exception e) {
            logError("AdLoader-loadConfigFromTxt", "", e);
            return;
        }
        try {
            AdDefaults.iconAdDefault = hostFileArr[0].replace("\r", "");
        } catch (Exception e) {
        }
        try {
            AdDefaults.fullAdDefault = hostFileArr[1].replace("\r", "");
        } catch (Exception e) {
        }
        try {
            AdDefaults.bannerAdDefault = hostFileArr[2].replace("\r", "");
        } catch (Exception e) {
        }
        try {
            AdDefaults.nativeAdDefault = hostFileArr[3].replace("\r", "");
        } catch (Exception e) {
        }
    }

    /**
     * Creates the texture cache before the ad switch, so image lookups work even with ads
     * disabled. Then it loads the four lists on a background thread and returns at once.
     */
    public static void initAdLists() {
        AdImageLoader.imageCache = new HashMap<String, TextureRegion>();
        if (!BuildConfig.adEnabled) {
            return;
        } // end if
        new Thread() {
            public void run() {
                AdLoader.loadAdConfigFromTxt();
                Preferences store = Game.platform.getPreferences();
                String adJob = AdDefaults.iconAdDefault;
                // A list saved by a previous load wins. With none saved, non-iOS builds fall back
                // to the bundled default, while iOS gets an empty string and loads nothing until a
                // server list has been saved. The same rule holds for all four kinds below.
                String savedIconAdJob = store.getString("iconAdListNew", Gdx.app.getType() == Application.ApplicationType.iOS ? "" : adJob);
                if (savedIconAdJob != null && savedIconAdJob.length() > 0) {
                    // false means images are copied from bundled assets, not downloaded.
                    AdLoader.iconAdList = AdLoader.loadIconAdList(savedIconAdJob.replace("#", "\n"), false);
                } // end if

                adJob = AdDefaults.fullAdDefault;
                String cacheDefaultFullJob = store.getString("fullAdListNew", Gdx.app.getType() == Application.ApplicationType.iOS ? "" : adJob);
                if (cacheDefaultFullJob != null && cacheDefaultFullJob.length() > 0) {
                    AdLoader.fullAdList = AdLoader.loadFullAdList(cacheDefaultFullJob.replace("#", "\n"), false);
                } // end if


                adJob = AdDefaults.bannerAdDefault;
                String cacheDefaultBannerJob = store.getString("bannerAdListNew", Gdx.app.getType() == Application.ApplicationType.iOS ? "" : adJob);
                if (cacheDefaultBannerJob != null && cacheDefaultBannerJob.length() > 0) {
                    AdLoader.bannerAdList = AdLoader.loadBannerAdList(cacheDefaultBannerJob.replace("#", "\n"), false);
                } // end if

                adJob = AdDefaults.nativeAdDefault;
                String cacheDefaultNativeJob = store.getString("nativeAdListNew", Gdx.app.getType() == Application.ApplicationType.iOS ? "" : adJob);
                if (cacheDefaultNativeJob != null && cacheDefaultNativeJob.length() > 0) {
                    AdLoader.nativeAdList = AdLoader.loadNativeAdList(cacheDefaultNativeJob.replace("#", "\n"), false);
                } // end if

            } // end run
        }.start();
    }

    /**
     * Fetches the config on a new thread and returns at once. The response is split on "****":
     * sections 0 to 3 are the icon, full, banner and native lists, and section 4 holds name:value
     * lines stored as preferences.
     */
    public static void loadAdConfig() {
        if (configFetching) {
            return;
        } // end if
        new Thread() {
            public void run() {
                long cTime = System.currentTimeMillis();
                // A call within 2 s of the last accepted one exits. Example: after a fetch
                // accepted at 10000 ms, a call at 11500 sees 1500 and exits, while one at 12100
                // sees 2100, proceeds and resets the time.
                if (cTime - lastFetchTime > 2 * 1000) { //spacing time 2s
                    lastFetchTime = cTime;
                } else {
                    return;
                } // end if

                String[] hostFileArr;
                try {
                    Preferences store = Game.platform.getPreferences();
                    String fetchAdUrl = BuildConfig.adUrl + "/showad4.jsp?plat=" + BuildConfig.platform + "&fx=" + BuildConfig.channel + "&is_buy=" + Game.instance.getStats().isBuyer();
                    String hostFileString = HttpFetcher.fetchContent(fetchAdUrl, "UTF-8");
                    hostFileArr = TextUtils2.split(hostFileString, "****");
                    // Section 4 is applied even when ads are disabled. Any error in it is ignored
                    // and the lists still load.
                    try {
                        String[] gameItemArr = TextUtils2.split(hostFileArr[4].replace("\r", ""), "\n");
                        for (int i = 0; i < gameItemArr.length; i++) {
                            String[] jobInfoArr = TextUtils2.split(gameItemArr[i], ":");
                            store.putString(jobInfoArr[0], jobInfoArr[1]);
                            AdLoader.logDebug("AdLoader - loadConifg - ", jobInfoArr[0] + " " + jobInfoArr[1]);
                        } // end for i
                        store.flush();
                    } catch (Exception e) {
                    }
                    if (!BuildConfig.adEnabled) {
                        return;
                    } // end if

                    try {
                        // A list replaces the one in memory only when parsing returned non-null,
                        // so a bad section keeps the previous list there, even if the loader
                        // already saved its raw text.
                        String[] iconAdList = loadIconAdList(hostFileArr[0].replace("\r", ""), true);
                        if (iconAdList != null) {
                            AdLoader.iconAdList = iconAdList;
                        }  // end if
                    } catch (Exception e) {
                    }
                    try {
                        String[] fullAdList = loadFullAdList(hostFileArr[1].replace("\r", ""), true);
                        if (fullAdList != null) {
                            AdLoader.fullAdList = fullAdList;
                        } // end if
                    } catch (Exception e) {
                    }
                    try {
                        String[] bannerAdList = loadBannerAdList(hostFileArr[2].replace("\r", ""), true);
                        if (bannerAdList != null) {
                            AdLoader.bannerAdList = bannerAdList;
                        } // end if
                    } catch (Exception e) {
                    }
                    try {
                        String[] nativeAdList = loadNativeAdList(hostFileArr[3].replace("\r", ""), true);
                        if (nativeAdList != null) {
                            AdLoader.nativeAdList = nativeAdList;
                        } // end if
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    logError("AdLoader-loadConifg", "", e);
                } // end try

            } // end run
        } // end thread
                .

                        start();

    }


    /**
     * Same steps as loadBannerAdList, using fullAdListNew for the saved text and name_fver for
     * versions.
     */
    private static String[] loadFullAdList(String cString, boolean fromCloud) {
        try {
            Preferences store = Game.platform.getPreferences();
            store.putString("fullAdListNew", cString.replace("\n", "#"));
            String[] fullAdArr = TextUtils2.split(cString, "\n");
            String[] adUrls = new String[fullAdArr.length];
            int[] adVers = new int[fullAdArr.length];
            int[] oldVers = new int[fullAdArr.length];
            for (int i = 0; i < fullAdArr.length; i++) {
                String[] keyVer = TextUtils2.split(fullAdArr[i], ":");
                adUrls[i] = keyVer[0];
                oldVers[i] = store.getInteger(keyVer[0] + "_fver", 0);
                adVers[i] = TextUtils2.parseIntOr(keyVer[1], 0);
                logDebug("AdLoader - loadFullAd - " + (fromCloud ? "Net" : "Local"), keyVer[0] + " " + keyVer[1]);
            }

            if (fromCloud) {
                for (int i = 0; i < fullAdArr.length; i++) {
                    if (adVers[i] > oldVers[i] || !AdImageLoader.isAdImageCached(adUrls[i], AdType.fullAd)) {
                        AdImageLoader.downloadAdImage(adUrls[i], adUrls[i] + "_fver", adVers[i], AdType.fullAd);
                    } // end if
                } // end for i
            } else {
                for (int i = 0; i < fullAdArr.length; i++) {
                    AdImageLoader.copyAdImage(adUrls[i], adUrls[i] + "_fver", adVers[i], AdType.fullAd);
                } // end for i
            } // end if
            return adUrls;
        } catch (Exception e) {
            logError("AdLoader", "loadFullAd Fail", e);
        }
        return null;
    }

    /**
     * Same steps as loadBannerAdList, using iconAdListNew and name_iver.
     */
    private static String[] loadIconAdList(String cString, boolean fromCloud) {
        try {
            Preferences store = Game.platform.getPreferences();
            store.putString("iconAdListNew", cString.replace("\n", "#"));
            String[] iconAdArr = TextUtils2.split(cString, "\n");
            String[] adUrls = new String[iconAdArr.length];
            int[] adVers = new int[iconAdArr.length];
            int[] oldVers = new int[iconAdArr.length];
            for (int i = 0; i < iconAdArr.length; i++) {
                String[] keyVer = TextUtils2.split(iconAdArr[i], ":");
                adUrls[i] = keyVer[0];
                oldVers[i] = store.getInteger(keyVer[0] + "_iver", 0);
                adVers[i] = TextUtils2.parseIntOr(keyVer[1], 0);
                logDebug("AdLoader - loadIconAd - " + (fromCloud ? "Net" : "Local"), "loadIconAd:" + keyVer[0] + " " + keyVer[1]);
            }

            if (fromCloud) {
                for (int i = 0; i < iconAdArr.length; i++) {
                    if (adVers[i] > oldVers[i] || !AdImageLoader.isAdImageCached(adUrls[i], AdType.iconAd)) {
                        AdImageLoader.downloadAdImage(adUrls[i], adUrls[i] + "_iver", adVers[i], AdType.iconAd);
                    } // end if
                } // end for i
            } else {
                for (int i = 0; i < iconAdArr.length; i++) {
                    AdImageLoader.copyAdImage(adUrls[i], adUrls[i] + "_iver", adVers[i], AdType.iconAd);
                } // end for i
            } // end if
            return adUrls;
        } catch (Exception e) {
            logError("AdLoader-loadIconAd", "loadIconAd Fail", e);
        }
        return null;
    }


    /**
     * Same steps as loadBannerAdList, using nativeAdListNew and name_nver.
     */
    private static String[] loadNativeAdList(String cString, boolean fromCloud) {
        try {
            Preferences store = Game.platform.getPreferences();
            store.putString("nativeAdListNew", cString.replace("\n", "#"));
            String[] nativeAdArr = TextUtils2.split(cString, "\n");
            String[] adUrls = new String[nativeAdArr.length];
            int[] adVers = new int[nativeAdArr.length];
            int[] oldVers = new int[nativeAdArr.length];
            for (int i = 0; i < nativeAdArr.length; i++) {
                String[] keyVer = TextUtils2.split(nativeAdArr[i], ":");
                adUrls[i] = keyVer[0];
                oldVers[i] = store.getInteger(keyVer[0] + "_nver", 0);
                adVers[i] = TextUtils2.parseIntOr(keyVer[1], 0);
                logDebug("AdLoader - loadNativeAd - " + (fromCloud ? "Net" : "Local"), keyVer[0] + " " + keyVer[1]);
            }

            if (fromCloud) {
                for (int i = 0; i < nativeAdArr.length; i++) {
                    if (adVers[i] > oldVers[i] || !AdImageLoader.isAdImageCached(adUrls[i], AdType.nativeAd)) {
                        AdImageLoader.downloadAdImage(adUrls[i], adUrls[i] + "_nver", adVers[i], AdType.nativeAd);
                    } // end if
                } // end for i
            } else {
                for (int i = 0; i < nativeAdArr.length; i++) {
                    AdImageLoader.copyAdImage(adUrls[i], adUrls[i] + "_nver", adVers[i], AdType.nativeAd);
                } // end for i
            } // end if
            return adUrls;
        } catch (Exception e) {
            logError("AdLoader", "loadNativeAd Fail", e);
        }
        return null;
    }

    public static void logDebug(String tag, String msg) {
        if (isLogEnabled()) {
            Gdx.app.log(tag, msg);
        } // end if
    }

}
