/*
 * Helpers for day boundaries and countdowns in the default time zone: the time left until the next
 * local midnight, and a short text form of a duration.
 */
package app.util;

import app.game.TextUtils2;

import java.util.Calendar;

public class TimeUtils {
    public static long millisUntilTomorrow() {
        long now = System.currentTimeMillis();
        long tomorrow = startOfNextDay(now);
        return tomorrow - now;
    }

    public static long startOfNextDay(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        // Fields 6, 11, 12, 13 and 14 are Calendar.DAY_OF_YEAR, HOUR_OF_DAY, MINUTE, SECOND and
        // MILLISECOND. These lines move one day ahead and clear the time to midnight, and because
        // the Calendar is lenient, a day past the end of the year rolls into the next year.
        cal.set(6, cal.get(6) + 1);
        cal.set(11, 0);
        cal.set(12, 0);
        cal.set(13, 0);
        cal.set(14, 0);
        return cal.getTimeInMillis();
    }

    public static String formatDuration(long millis) {
        int sec = (int)(millis / 1000L);
        sec %= 60;
        int minutes = (int)(millis / 1000L) / 60;
        minutes %= 60;
        int hours = (int)(millis / 1000L) / 3600;
        // Exactly 24 hours still uses the three-field form. For example, 90,000,000 ms is 25
        // hours, which splits into 1 day, 1 hour and 0 minutes for the pattern without seconds.
        if (hours > 24) {
            String text = TextUtils2.format("%s%02d:%02d", hours / 24 + "D:", hours % 24, minutes);
            return text;
        }
        String text = TextUtils2.format("%02d:%02d:%02d", hours, minutes, sec);
        return text;
    }
}
