/*
 * Contract for a confirmable list of string items with an enabled flag and a Boolean callback.
 */
package app.picker;

import app.functional.ValueConsumer;

public interface Selectable {
    void confirm();

    void setCallback (ValueConsumer<Boolean> callback);

    boolean isEnabled();

    String[] getItems();
}
