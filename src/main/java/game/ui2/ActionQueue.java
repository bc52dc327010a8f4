/*
 * Keeps one static FIFO of pending listeners and a busy flag that every caller shares. enqueue
 * starts a listener at once when idle. Otherwise the listener waits until the running one invokes
 * finishCallback.
 */
package game.ui2;

import com.badlogic.gdx.utils.Array;

import callback2.Callback;

import callback2.Listener;

// Runs queued actions one at a time; each action receives finishCallback to start the next one.
public class ActionQueue {
    private final static Array<Listener<Callback>>   queue = new Array<>();
    static               boolean                        busy;

    public static void enqueue(Listener<Callback> callback) {
        queue.add(callback);
        if (!busy) {
            busy = true;
            Listener<Callback> cb = queue.first();
            // The identity match removes exactly the head instance just taken.
            queue.removeValue(cb, true);
            cb.accept(finishCallback);
        }
    }

    public static void clear() {
        // Resets busy, so a listener that never called finishCallback no longer blocks later
        // enqueues.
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
            cb.accept(finishCallback);
        }
    }
}
