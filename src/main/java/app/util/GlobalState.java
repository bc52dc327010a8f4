/*
 * Static event hubs and callback registries shared across the process, created once when the class
 * loads. The fields are final, so the containers are never swapped, though their contents can
 * change.
 */
package app.util;

import popup.AdapterListener;

import callback2.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GlobalState {
    /**
     * This is a plain HashMap, so access from more than one thread needs outside synchronization.
     */
    public static final Map<Object, Callback> closedCallbacks;
    public static final ArrayList<AdapterListener> onStateBeforeChange;
    public static final CallbackList onWindowState;
    public static final EventList<Boolean> stateChanged;
    public static final EventList<Boolean> flagChanged;
    public static final EventList<Callback> stateUpdated;
    public static final EventList<Map<String, String>> tableChanged;

    static {
        tableChanged = new EventList<Map<String, String>>();
        stateChanged = new EventList<Boolean>();
        stateUpdated = new EventList<Callback>();
        onWindowState = new CallbackList();
        flagChanged = new EventList<Boolean>();
        onStateBeforeChange = new ArrayList<AdapterListener>();
        closedCallbacks = new HashMap<Object, Callback>();
    }
}
