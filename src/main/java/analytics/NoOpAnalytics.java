/*
 * A sink that discards everything: every write method is empty, formatDate returns an empty string
 * and the time zone offset is always 0.0. With it, AnalyticsEvents can run without any analytics
 * backend.
 */
package analytics;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;

public class NoOpAnalytics implements AnalyticsSink {
    private final boolean tracking = false;

    /**
     * The context and both strings are accepted and ignored.
     */
    public NoOpAnalytics(Context paramContext, String paramString1, String paramString2) {
    }

    @Override
    public void setUserProperties(HashMap<String, Object> paramHashMap) {
    }

    @Override
    public void updateUserTotals(HashMap<String, Object> paramHashMap) {
    }

    @Override
    public Double getTimeZoneOffset(long paramLong) {
        return Double.valueOf(0.0D);
    }

    @Override
    public void trackEvent(String paramString, HashMap<String, Object> paramHashMap) {
    }

    @Override
    public void setUserId(String paramString) {
    }

    @Override
    public String formatDate(Date paramDate) {
        return "";
    }
}
