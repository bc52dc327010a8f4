package screen;

import app.manager.SceneManager;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

/**
 * The dialogs of the current scene: push puts a dialog on the current scene (layer), where show()
 * then stacks it.
 */
public class DialogStack {

    private final DialogLayer layer;

    private DialogStack(DialogLayer layer) {
        this.layer = layer;
    }

    /**
     * Binds to the scene that is current at the call. A stack kept past a scene change still
     * pushes to the old scene.
     */
    public static DialogStack get() {
        return new DialogStack(SceneManager.getCurrent());
    }

    public void push(BaseDialog dialog) {
        layer.addActor(dialog);
    }
}
