/*
 * A one-shot scene2d action that calls invoke() on its first act and reports completion at once.
 * Subclasses supply invoke.
 */
package app.move;

import com.badlogic.gdx.scenes.scene2d.Action;

public class CallAction extends Action {

    @Override
    public boolean act(float s) {
        invoke();
        return true;
    }

    @Override
    public String toString() {
        if (getTarget() != null) {
            return "CallAction[" + getTarget().getClass().getSimpleName() + "]";
        } else {
            return "CallAction[Null]";
        }
    }

    // stub: throws a NullPointerException unless overridden
    public void invoke() {
        throw null;
    }
}
