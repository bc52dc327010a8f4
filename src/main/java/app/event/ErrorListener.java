package app.event;

import androidx.annotation.Nullable;

/**
 * Listener called when an exception occurs.
 */
public interface ErrorListener {

    /**
     * Called when an exception occurs.
     *
     * @param exception the Exception object.
     */
    void onError(@Nullable Exception exception);
}
