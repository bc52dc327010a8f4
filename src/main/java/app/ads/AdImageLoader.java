/*
 * Keeps ad images as files in a hidden folder under external storage, and keeps textures built
 * from them in memory. AdLoader calls copyAdImage to fill that folder from bundled assets, or
 * downloadAdImage to fetch a file on a background thread, and each stores the ad's version in
 * preferences once a file lands. getAdImagePath gives every step the same location for a name and
 * type, so isAdImageCached and getFullAdImage look where the writers wrote. AdLoader.initAdLists
 * must create imageCache before either of those runs.
 */
package app.ads;

import app.game.PlatformCheck;

import app.resource.TextureCache;

import com.badlogic.gdx.Gdx;
import config.BuildConfig;
import platform.Game;
import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AdImageLoader {
    /**
     * Textures keyed by absolute file path; stays null until AdLoader.initAdLists assigns it.
     */
    public static HashMap<String, TextureRegion> imageCache;


    /**
     * Copies the bundled image into the cache folder when the asset exists and no non-empty copy
     * is there, then stores version under keyTag. An existing copy returns early and leaves the
     * stored version as it was; failures are logged, not thrown.
     */
    public static void copyAdImage(String fileName, String keyTag, int version, AdType type) {
        Preferences store = Game.platform.getPreferences();
        try {
            FileHandle hostFile = TextureCache.getFileHandle("adimages/" + AdImageLoader.getAdImageFileName(fileName, type));
            if (hostFile.exists()) {
                String androidPath = AdImageLoader.getAdImagePath(fileName, type);
                File tempFile = new File(androidPath);
                if (tempFile.exists() && tempFile.length() != 0) {
                    AdLoader.logDebug("AdImageLoader", "is exist " + fileName + " " + type);
                    return;
                } // end if
                File paFile = tempFile.getParentFile();
                if (!paFile.exists()) {
                    paFile.mkdirs();
                }
                tempFile.createNewFile();
                hostFile.copyTo(new FileHandle(tempFile));
                store.putInteger(keyTag, version);
            } // end if
        } catch (Exception e) {
            AdLoader.logError("AdImageLoader", "copyAdImg error " + fileName + " " + type, e);
        }
    }


    /**
     * A zero-length file, such as one left by createNewFile before a write, counts as absent, so
     * it gets fetched again.
     */
    public static boolean isAdImageCached(String fileName, AdType type) {
        String path = getAdImagePath(fileName, type);
        if (imageCache.containsKey(path)) {
            return true;
        } // end if
        File tempFile = new File(path);
        if (tempFile.exists() && tempFile.length() > 0) {
            return true;
        } // end if
        return false;
    }


    /**
     * Builds a Texture from the cached file on first use and reuses it afterwards; returns null
     * when the file is missing or loading fails. A libGDX Texture needs the GL context, so call
     * this from the render thread.
     */
    public static TextureRegion getFullAdImage(String adName) {
        try {
            String keyPath = getAdImagePath(adName,AdType.fullAd);
            if (imageCache.containsKey(keyPath)) {
                return imageCache.get(keyPath);
            } // end if
            if (Gdx.files.absolute(keyPath).exists()) {
                Texture data = new Texture(Gdx.files.absolute(keyPath));
                TextureRegion tex = new TextureRegion(data);
                imageCache.put(keyPath,tex);
                return tex;
            } //end  if

        } catch (Throwable e) {
            AdLoader.logError("AdImageLoader", "getFullAdImageFromLocal error " + adName, e);
        }
        return null;
    }

    /**
     * Example: name "a.b" gives "a_b_banner.jpg", "a_b_native.jpg", "a_b_full_" plus the build
     * channel plus ".jpg", or "a_b.png" for icon ads. The same name serves the bundled asset, the
     * download URL and the cache file.
     */
    public static String getAdImageFileName(String adName, AdType type) {
        if (adName == null) return "";

        if (type == AdType.bannerAd) {
            return adName.replace(".", "_") + "_banner.jpg";
        } else if (type == AdType.nativeAd) {
            return adName.replace(".", "_") + "_native.jpg";
        } else if (type == AdType.fullAd) {
            return adName.replace(".", "_") + "_full_" + BuildConfig.channel + ".jpg";
        }
        return adName.replace(".", "_") + ".png";
    }


    public static String getAdImagePath(String adName, AdType type) {
        String androidPath = getAdImageDir();
        String hostPath = androidPath + getAdImageFileName(adName, type);
        return hostPath;
    }

    public static String getAdImageDir() {
        return Gdx.files.getExternalStoragePath() + "/.adcachedata/";
    }


    /**
     * Deletes the cached file first, so the image counts as absent until new bytes are saved, then
     * downloads on a new thread and returns at once.
     */
    public static void downloadAdImage(String adUrl, String keyTag, int version, AdType adType) {
        final String path = getAdImagePath(adUrl, adType);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        } // end if
        new Thread(new Runnable() {
            public void run() {
                URLConnection conn = null;
                String host = "";
                try {
                    host = BuildConfig.adUrl + "/adpics/" + getAdImageFileName(adUrl, adType);
                    if (PlatformCheck.isIOS()) {
                        // replace changes every "adpics" in the URL, including any inside the base
                        // URL.
                        host = host.replace("adpics", "adiospics");
                    } // end if
                    URL url = new URL(host);
                    conn = url.openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    // The cast works only for HTTP(S) URLs; any other scheme throws into the catch
                    // below, which deletes the file.
                    int responseCode = ((HttpURLConnection) conn).getResponseCode();
                    // Only status 200 is saved; any other code is logged and leaves no file.
                    if (responseCode == 200) {
                        InputStream inputStream = conn.getInputStream();
                        saveAdImage(path, conn.getContentLength(), inputStream, keyTag, version);
                    } else {
                        AdLoader.logDebug("AdImageLoader", "down fail " + host + " " + responseCode);
                    } // end if
                } catch (Exception e) {
                    file.delete();
                    AdLoader.logError("AdImageLoader", "down fail " + host + e.getMessage(), e);
                } finally {
                    try {
                        if (conn != null && conn.getInputStream() != null) {
                            conn.getInputStream().close();
                        } // end if
                    } catch (Exception e) {
                    } // end try
                } // end try
            }// end run
        }).start();
    }

    /**
     * Reads in 1024-byte chunks until the end of the stream, so the whole image is held in memory.
     */
    private static byte[] readAllBytes(InputStream inputStream) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int len = 0;
        byte[] buffer = new byte[1024]; // buff用于存放循环读取的临时数据
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        } // end while
        bos.close();
        return bos.toByteArray();
    }

    /**
     * Stores version under keyTag only after the write succeeds, so a failed save keeps the old
     * version and the next cloud load retries the image.
     */
    private static void saveAdImage(String path, long size, InputStream inputStream, String keyTag, int version) throws IOException {
        Preferences store = Game.platform.getPreferences();
        File tempFile = new File(path);
        // getContentLength gives -1 when the server sends no length, and then this early return
        // never happens.
        if (tempFile.exists() && tempFile.length() == size) {
            return;
        } // end if
        File paFile = tempFile.getParentFile();
        if (!paFile.exists()) {
            paFile.mkdirs();
        }
        tempFile.createNewFile();
        FileOutputStream fileOutputStream = new FileOutputStream(path);
        try {
            fileOutputStream.write(readAllBytes(inputStream));
            fileOutputStream.flush();
            fileOutputStream.close();
            store.putInteger(keyTag, version);
            AdLoader.logDebug("AdImageLoader", "save okay " + path + " len:" + size);
        } catch (Exception e) {
            tempFile.delete();
            AdLoader.logError("AdImageLoader", "save fail " + path, e);
        }
    }


}
