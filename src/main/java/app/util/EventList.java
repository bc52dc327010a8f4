/*
 * An ordered list of listeners; fire passes one value to each of them in the order they were
 * added. The constructor is package-private, so instances are created only within app.util.
 */
package app.util;

import callback2.Listener;

import java.util.ArrayList;
import java.util.Iterator;

public class EventList<O> {
    ArrayList<Listener<O>> listeners;

    EventList() {
        this.listeners = new ArrayList<>();
    }

    public void add(Listener<O> listener) {
        this.listeners.add(listener);
    }

    public void fire(O obj) {
        ArrayList<Listener<O>> listeners = this.listeners;
        // The size is fixed before the loop, so listeners added while firing are first reached by
        // the next call to fire.
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            listeners.get(i).accept(obj);
        }
    }

    public Iterator<Listener<O>> iterator() {
        return this.listeners.iterator();
    }
}
