package popup;

import app.manager.SceneManager;
import app.ui2.DialogLayer;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * Popup queue of a layer: its steps are tried in order, one popup at a time. A step is tried only
 * while the layer is the current scene and no dialog is open on it, so each popup waits until the
 * one before it has been closed.
 */
public class AdUtils {

    /** Index of the next step to try; the layer sets it back to 0 to run the steps again. */
    public int popupIndex;
    private final DialogLayer layer;
    private final Array<AdapterListener> steps = new Array<>();

    public AdUtils(DialogLayer layer) {
        this.layer = layer;
        // The queue is checked on every frame of the layer.
        layer.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                update();
                // Returning false keeps the action on the layer, so it runs on every frame.
                return false;
            }
        });
    }

    public void addStep(AdapterListener step) {
        steps.add(step);
    }

    /** True when a visible dialog of the given type is on the layer. */
    public static boolean hasDialog(Class<?> type, DialogLayer layer) {
        if (layer == null) {
            return false;
        }
        for (Actor child : layer.getChildren()) {
            // Hidden dialogs of the type do not count.
            if (type.isInstance(child) && child.isVisible()) {
                return true;
            }
        }
        return false;
    }

    private void update() {
        // Nothing is tried while another scene is current or a dialog is open on this layer.
        if (SceneManager.getCurrent() != layer || layer.snapshotStack().size > 0) {
            return;
        }
        while (popupIndex < steps.size) {
            // The index moves on before the check, so a declined step is not tried again until
            // popupIndex is reset.
            AdapterListener step = steps.get(popupIndex++);
            // A step shows only when shouldShow is true and onCheck is false.
            if (step.shouldShow() && !step.onCheck(layer)) {
                step.onShow(layer);
                step.onFinish(layer);
                // At most one popup starts per frame, and the next waits until it closes.
                return;
            }
        }
    }
}
