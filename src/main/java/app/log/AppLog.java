/*
 * Wraps Android's Log so each call builds a prefixed tag, asks Log.isLoggable whether that level
 * is enabled for it, and only then formats and writes. String.format runs inside the check, so a
 * disabled level never formats its message.
 */
package app.log;

import android.os.Build;
import android.util.Log;

public final class AppLog {

    public static void debug(String debugTag, String format, Object arg) {
        String tag = makeTag(debugTag);
        if (Log.isLoggable(tag, Log.DEBUG))
        {
            Log.d(tag, String.format(format, arg));
        }
    }

    public static void debugArgs(String debugTag, String format, Object... args) {
        String tag = makeTag(debugTag);

        if (Log.isLoggable(tag, Log.DEBUG))
        {
            Log.d(tag, String.format(format, args));
        }
    }

    public static void info(String debugTag, String format, Object arg) {
        String tag = makeTag(debugTag);
        if (Log.isLoggable(tag, Log.INFO))
        {
            Log.i(tag, String.format(format, arg));
        }
    }

    public static void warn(String debugTag, String format, Object arg) {
        String tag = makeTag(debugTag);
        if (Log.isLoggable(tag, Log.WARN))
        {
            Log.w(tag, String.format(format, arg));
        }
    }

    public static void error(String debugTag, String message, Throwable t) {
        String tag = makeTag(debugTag);
        if (Log.isLoggable(tag, Log.ERROR))
        {
            Log.e(tag, message, t);
        }
    }

    /**
     * Below API 26 (O) the prefixed tag goes through limitTag and may be cut; from API 26 on it is
     * returned whole.
     */
    private static String makeTag(String tag) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return limitTag("TRuntime.", tag);
        }
        return "TRuntime." + tag;
    }

    // Tags before API 26 may be at most 23 characters long
    private static String limitTag(String prefix, String tag)
    {
        String fullTag = prefix + tag;
        // Example: "TRuntime." is 9 characters, so a 20-character caller tag makes 29, and only
        // the first 23 are kept, leaving 14 of the caller's characters.
        if (fullTag.length()> 23)
        {
            fullTag = fullTag.substring(0, 23);
        }
        return fullTag;
    }
}
