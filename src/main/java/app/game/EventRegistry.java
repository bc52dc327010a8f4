package app.game;

import java.util.HashMap;
import java.util.Map;

import utils.ItemList;
import app.prefs.RewardType;
import app.prefs.RewardType.Kind;

/**
 * Global registry of RewardType entries, grouped by kind.
 */
public class EventRegistry {
    private static final Map<Kind, ItemList<RewardType>> listeners = new HashMap<Kind, ItemList<RewardType>>();

    public static void register(RewardType event) {
        ItemList<RewardType> listeners = EventRegistry.listeners.get(event.getKind());
        if (listeners == null) {
            listeners = new ItemList<RewardType>();
            EventRegistry.listeners.put(event.getKind(), listeners);
        }
        listeners.add(event);
    }

    /**
     * Returns a new list each time, so callers can change it without touching the registry. For a
     * kind with no entries, the result depends on how ItemList handles null.
     */
    public static ItemList<RewardType> listenersOf(Kind kind) {
        return new ItemList<RewardType>(listeners.get(kind));
    }

}
