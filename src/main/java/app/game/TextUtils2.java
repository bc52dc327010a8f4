/*
 * Lenient string helpers: number parsing that falls back to a default on null or bad text,
 * locale-fixed formatting, trailing digit extraction, splitting on a literal separator, and a
 * seconds-to-clock formatter.
 */
package app.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TextUtils2 {
    public static float parseFloatOr(String s, float defaultValue) {
        if (s == null) return defaultValue;
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseIntOr(String s, int defaultValue) {
        if (s == null) return defaultValue;
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLongOr(String s, long defaultValue) {
        if (s == null) return defaultValue;
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String format(String format, Object... args) {
        // Locale.ENGLISH keeps the decimal points and digits the same on every device locale.
        return String.format(Locale.ENGLISH, format, args);
    }

    /**
     * Returns the digits that end the trimmed text: "lv12" gives 12, while "12a" gives 0 because a
     * non-digit clears the collected run; empty text or a run too large for an int also gives 0,
     * and val must not be null.
     */
    public static int parseDigits(String val) {
        String val2 = val.trim();
        if (val2 == null || val2.equals("")) {
            return 0;
        }
        String intStr = "";
        for (int i = 0; i < val2.length(); i++) {
            if (val2.charAt(i) >= '0' && val2.charAt(i) <= '9') {
                intStr = intStr + val2.charAt(i);
            } else if (!intStr.equals("")) {
                intStr = "";
            }
        }
        return parseIntOr(intStr, 0);
    }

    public static String[] split(String line, String sp) {
        if (line == null || sp == null || sp.length() == 0) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        int x = 0;
        while (true) {
            // indexOf matches sp literally, not as a regular expression.
            int y = line.indexOf(sp, x);
            if (y < 0) {
                break;
            }
            list.add(line.substring(x, y));
            x = y + sp.length();
        }
        list.add(line.substring(x));
        // Only trailing empty pieces are dropped, so split("a,,b,,", ",") gives [a, , b].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).length() == 0) {
                list.remove(i);
                continue;
            }
            break;
        }
        return list.toArray(new String[0]);
    }

    /**
     * time is in seconds, so 90061 gives 1D:01:01:01; zero or a negative value returns def, or
     * 00:00:00 when def is null or empty.
     */
    public static String formatTime(int time, String def) {
        if (time <= 0) {
            return (def != null && def.length() != 0) ? def : "00:00:00";
        }
        int h = time / 3600;
        int m = time % 3600 / 60;
        int s = time % 60;
        int d = h / 24;
        // Hours wrap at 24, and whole days go in the D prefix, which is left out when zero.
        int hr = h % 24;
        return (d > 0 ? d + "D:" : "")
                + (hr < 10 ? "0" : "") + hr
                + ":"
                + (m < 10 ? "0" : "") + m
                + ":"
                + (s < 10 ? "0" : "") + s;
    }
}
