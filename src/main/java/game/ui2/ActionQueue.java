package game.ui2;

import app.util.ItemList;

import app.event.Callback;

import app.event.Listener;

// Runs queued actions one at a time; each action receives finishCallback to start the next one.
public class ActionQueue {
    private final static ItemList<Listener<Callback>>   queue = new ItemList<>();
    static               boolean                        busy;

    public static void enqueue(Listener<Callback> callback) {
        queue.add(callback);
        if (!busy) {
            busy = true;
            Listener<Callback> cb = queue.first();
            queue.removeValue(cb, true);
            cb.invoke(finishCallback);
        }
    }

    public static void clear() {
        busy = false;
        queue.clear();
    }

    public static Callback finishCallback = () -> {
        busy = false;
        runNext();
    };

    private static void runNext() {
        if (!busy && queue.size > 0) {
            busy = true;
            Listener<Callback> cb = queue.first();
            queue.removeValue(cb, true);
            cb.invoke(finishCallback);
        }
    }
}
