/*
 * Selectable over a fixed string array that always reports itself disabled; confirm passes TRUE to
 * the callback.
 */
package app.picker;

import app.functional.ValueConsumer;

public class StringListSelectable implements Selectable {
    private ValueConsumer<Boolean> callback;
    private final String[] items;

    public StringListSelectable (String[] items) {
        // The array reference is stored as passed, and getItems returns that same array.
        this.items = items;
    }

    @Override
    public void confirm () {
        // callback starts null, so setCallback must be called before confirm.
        callback.accept(Boolean.TRUE);
    }

    @Override
    public void setCallback (ValueConsumer<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public boolean isEnabled () {
        return false;
    }

    @Override
    public String[] getItems () {
        return items;
    }
}
