/*
 * Reports ad clicks to the ad server and picks the next full-screen ad. pickFullAd reads the list
 * AdLoader holds, skips ads already clicked or without a cached image, and favours the one shown
 * least often; per-ad show counts are kept in preferences.
 */
package app.ads;

import app.game.HttpFetcher;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.GridPoint2;

import config.BuildConfig;
import com.badlogic.gdx.Gdx;
import platform.Game;
import com.badlogic.gdx.Preferences;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AdManager {

    /**
     * Sends the click as a GET on a new thread. The response is ignored and errors are only
     * logged.
     */
    private static void sendAdClick(String ad, String adType, String pos) {
        new Thread() {
            public void run() {
                try {
                    String userUrl = BuildConfig.adUrl + "/adclick.jsp?plat=" + BuildConfig.platform
                            + "&ad=" + ad
                            + "&adType=" + adType
                            + "&pos=" + pos
                            + "&uuid=" + Game.instance.getStats().getUuid();
                    HttpFetcher.fetchContent(userUrl, "UTF-8");
                } catch (Exception e) {
                    Gdx.app.log("", e.getMessage());
                }
            }
        }.start();
    } // end void

    /**
     * Maps the ad type to the name sent to the server; a null type sends nothing.
     */
    public static void reportAdClick(String actionAd, AdType adType, String adPos) {
        if (adType == AdType.iconAd) sendAdClick(actionAd, "iconAd", adPos);
        if (adType == AdType.fullAd) sendAdClick(actionAd, "fullAd", adPos);
        if (adType == AdType.bannerAd) sendAdClick(actionAd, "bannerAd", adPos);
        if (adType == AdType.nativeAd) sendAdClick(actionAd, "nativeAd", adPos);
    } // end void

    /**
     * Returns the least-shown eligible full ad, or an empty string when there is none; with record
     * true, its show count goes up by one. Example: counts a=3, b=1 and c=1, with b clicked, leave
     * a and c. c wins with 1, and its count is saved as 2.
     */
    public static String pickFullAd(boolean record){
        Preferences store = Game.platform.getPreferences();
        Map<String, Boolean> clickMap = Game.adManager.getClickedAds();
        if(clickMap==null){
            clickMap = new HashMap<String, Boolean>();
        } // end if
        String[] fullAdArray = AdLoader.fullAdList;
        Array<GridPoint2> timesMap = new Array<GridPoint2>();
        if(fullAdArray!=null && fullAdArray.length>0){
            for (int i = 0; i < fullAdArray.length; i++) {
                int showTimes = store.getInteger(fullAdArray[i] + "_showTimes_fullad", 0);
                if(clickMap.containsKey(fullAdArray[i])){
                    continue;
                }  // end if
                if(AdImageLoader.isAdImageCached(fullAdArray[i],AdType.fullAd)){
                    timesMap.add(new GridPoint2(i, showTimes));
                } // end if
            } // end for i
            if(timesMap.size>0){
                timesMap.sort(new Comparator<GridPoint2>() {
                    @Override
                    public int compare(GridPoint2 o1, GridPoint2 o2) {
                        // Ascending by show count, held in y; x keeps the index into the list.
                        return o1.y - o2.y;
                    }
                });

                String result = fullAdArray[timesMap.get(0).x];
                if(record){
                    store.putInteger(result+"_showTimes_fullad",timesMap.get(0).y+1);
                } // end if
                return result;
            } else{
                return "";
            }// end if
        } else{
            return "";
        }// end if

    } // end method

}
