/*
 * Receives a new float value through one callback method.
 */
package app.ui.touch;

public interface ValueChangeListener {
    void onValueChanged(float v);
}
