/*
 * Keeps callbacks in the order they were added and runs each one with call().
 */
package app.util;

import callback2.Callback;

import java.util.ArrayList;

public class CallbackList {
    protected ArrayList<Callback> callbacks = new ArrayList<>();

    public void add(Callback callback) {
        this.callbacks.add(callback);
    }

    public void runAll() {
        ArrayList<Callback> callbacks = this.callbacks;
        // The size is read once before the loop, so callbacks added during runAll are not run in
        // that pass.
        int size = callbacks.size();
        for (int i = 0; i < size; i++) {
            callbacks.get(i).call();
        }
    }
}
