/*
 * Wraps a millisecond count since the Unix epoch in a java.util.Date.
 */
package app.game;

import java.util.Date;

public class DateUtils {
    public static Date toDate(long ms) {
        return new Date(ms);
    }
}
