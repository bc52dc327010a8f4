/*
 * Process-wide static settings for the media module: an Android Context, a cache directory path, a
 * priority, a debug flag and a shared dj configuration object. init stores the context and cache
 * path and should run first, because getCacheDir uses the stored context when no path was given.
 * getConfig builds a default dj on first use unless setConfig supplied one earlier.
 */
package com.bykv.vk.openvk.media.core;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.component.owi.cbb.dj;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class MediaConfig {
    public static boolean enabled;

    private static int priority = 1;
    private static Context context;
    private static String cacheDirPath;
    private static dj config;
    private static boolean debug;

    public static Context getContext() {
        return context;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static int getPriority() {
        return priority;
    }

    // Lazily creates the cache directory under the app's files dir
    public static String getCacheDir() {
        // TextUtils.isEmpty treats both null and "" as absent, so passing either to init triggers
        // the fallback directory under getFilesDir.
        if (TextUtils.isEmpty(cacheDirPath)) {
            // If init was never called, getContext() returns null and the call throws. The catch
            // below swallows that, and the method then returns the unset path.
            try {
                File cacheFile = new File(getContext().getFilesDir(), "ttad_dir");
                if (!cacheFile.exists()) {
                    cacheFile.mkdirs();
                }
                // The path is cached only after the directory lookup succeeds, so a failed attempt
                // is retried on the next call.
                cacheDirPath = cacheFile.getAbsolutePath();
            } catch (Throwable ignored) {
            }
        }
        return cacheDirPath;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static dj getConfig() {
        if (config == null) {
            // The default is built with three 10000 ms durations. Once assigned it is reused until
            // setConfig replaces it.
            config = new dj.cbb("v_config")
                    .cbb(10000L, TimeUnit.MILLISECONDS)
                    .owi(10000L, TimeUnit.MILLISECONDS)
                    .sqt(10000L, TimeUnit.MILLISECONDS)
                    .cbb();
        }
        return config;
    }

    public static void init(Context context, String cachePath) {
        MediaConfig.context = context;
        MediaConfig.cacheDirPath = cachePath;
    }

    public static void setDebug(boolean debug) {
        MediaConfig.debug = debug;
    }

    public static void setPriority(int priority) {
        MediaConfig.priority = priority;
    }

    public static void setConfig(dj config) {
        MediaConfig.config = config;
    }
}
