package platform;

import java.util.Map;

/**
 * Game event log (the platform's analytics service), handed to Game.hub by the launcher.
 */
public interface EventLog {

    void logEvent(String event);

    void logEvent(String event, String value);

    void logEvent(String event, Map<String, String> params);

    void logEnter(String level);

    /**
     * This takes a grade rather than a level name.
     */
    void logPass(String grade);

    void logLose(String level);

    /**
     * The price is the amount logged with the event; level and count go with it.
     */
    void logPurchase(float price, int level, int count);

    void logItemUse(String item, int count, double price);

    void logLevelEvent(String event);

    void setLevelProgress(int level);
}
