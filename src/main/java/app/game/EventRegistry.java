package app.game;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.utils.Array;
import app.prefs.RewardType;
import app.prefs.RewardType.Kind;

/**
 * Global registry of RewardType entries, grouped by kind.
 */
public class EventRegistry {
    private static final Map<Kind, Array<RewardType>> listeners = new HashMap<Kind, Array<RewardType>>();

    public static void register(RewardType event) {
        Array<RewardType> listeners = EventRegistry.listeners.get(event.getKind());
        if (listeners == null) {
            listeners = new Array<RewardType>();
            EventRegistry.listeners.put(event.getKind(), listeners);
        }
        listeners.add(event);
    }

    /**
     * Returns a new list each time, so callers can change it without touching the registry. For a
     * kind with no entries, the result is an empty list.
     */
    public static Array<RewardType> listenersOf(Kind kind) {
        Array<RewardType> found = listeners.get(kind);
        if (found == null) {
            return new Array<RewardType>();
        }
        return new Array<RewardType>(found);
    }

}
