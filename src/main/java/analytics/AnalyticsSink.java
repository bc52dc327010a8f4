/*
 * Contract that AnalyticsEvents writes to: events, two kinds of user-property update, a user id,
 * and the date and time-zone helpers used to build property values.
 */
package analytics;

import java.util.Date;
import java.util.HashMap;

public interface AnalyticsSink {
    void setUserProperties(HashMap<String, Object> paramHashMap);

    void updateUserTotals(HashMap<String, Object> paramHashMap);

    Double getTimeZoneOffset(long paramLong);

    void trackEvent(String paramString, HashMap<String, Object> paramHashMap);

    void setUserId(String paramString);

    String formatDate(Date paramDate);
}
