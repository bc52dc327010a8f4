/*
 * Turns reward entries into a map from type name to count and passes it, with the event fields, to
 * the analytics logger. The two entry points build the map the same way, one from an iterable and
 * one from varargs. The app-update and prop-buy helpers supply fixed event names.
 */
package app.report;

import java.util.HashMap;

import com.badlogic.gdx.utils.Array;
import app.prefs.RewardEntry;
import analytics.AnalyticsEvents;
import config.BuildConfig;

public class ReportHelper {
    /**
     * One shared map, cleared before filling and after logging so that no entries carry over
     * between events.
     */
    private static final HashMap<String, Object> pendingParams = new HashMap<>();

    public static void reportEvent(String eventName, String eventParam, int value, int count, Iterable<RewardEntry> rewards) {
        pendingParams.clear();
        for (RewardEntry reward : rewards) {
            // Null entries and counts below 1 are left out; entries with the same type name
            // overwrite each other, and the last one wins.
            if (reward != null && reward.getCount() >= 1) {
                pendingParams.put(reward.getType().getName(), reward.getCount());
            }
        }

        AnalyticsEvents.logClaim(eventName, eventParam, value, count, pendingParams);
        pendingParams.clear();
    }

    public static void reportEventArray(String eventName, String eventParam, int value, int count, RewardEntry... rewards) {
        pendingParams.clear();
        for (RewardEntry reward : rewards) {
            if (reward != null && reward.getCount() >= 1) {
                pendingParams.put(reward.getType().getName(), reward.getCount());
            }
        }

        AnalyticsEvents.logClaim(eventName, eventParam, value, count, pendingParams);
        pendingParams.clear();
    }

    public static void reportAppUpdate(Array<RewardEntry> rewards) {
        reportEvent("AppUpdate", BuildConfig.versionCode + "", 0, 1, rewards);
    }

    public static void reportPropBuy(RewardEntry e) {
        // The bought count is also sent as the event parameter.
        reportEventArray("PropBuy", e.getCount() + "", 0, 1, e);
    }
}
