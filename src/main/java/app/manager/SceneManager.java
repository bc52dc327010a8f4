package app.manager;

import app.dialog.ScreenPhase;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Scene director: keeps the scenes (DialogLayer subclasses) in the stage root. showScene replaces
 * every scene by a new one; pushScene puts a new scene over the current one, which is hidden until
 * the new one is removed; replaceScene swaps only the topmost scene. The topmost scene is the
 * current one: it gets the Back key and the screen phases.
 */
public class SceneManager {

    /** Class of the scene shown last; set before the scenes it replaces are disposed. */
    public static Class<? extends DialogLayer> mainClass;

    private static final SceneManager instance = new SceneManager();

    /** Scale shared by the screens (welvidor's HelpScreen sets it). */
    public float scale = 1f;

    private static Group root;
    private static final Array<DialogLayer> layers = new Array<>();
    private static final Tracker tracker = new Tracker();

    private static final InputListener inputListener = new InputListener() {
        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            if (keycode == Input.Keys.BACK) {
                DialogLayer current = getCurrent();
                if (current != null) {
                    current.onBackPressed();
                }
                // Back is consumed even when no scene is shown, so it never reaches later
                // listeners.
                return true;
            }
            return false;
        }
    };

    public static void setRoot(Group stageRoot) {
        // This must be called before any scene is shown, because open and the removals use the
        // root.
        root = stageRoot;
    }

    public static SceneManager get() {
        return instance;
    }

    public static InputListener getInputListener() {
        return inputListener;
    }

    /** Shows a new scene of the given class in place of every scene shown now. */
    public static void showScene(Class<? extends DialogLayer> type) {
        mainClass = type;
        // The new scene is built before the old ones are removed, so if construction throws, the
        // shown scenes stay.
        DialogLayer layer = create(type);
        // Scenes are popped top to bottom, and each leaves the root before it is disposed.
        while (layers.size > 0) {
            DialogLayer old = layers.pop();
            root.removeActor(old);
            old.dispose();
        }
        open(layer);
    }

    /** Shows a new scene of the given class over the current one, which stays below it hidden. */
    public static void pushScene(Class<? extends DialogLayer> type) {
        mainClass = type;
        DialogLayer layer = create(type);
        DialogLayer below = getCurrent();
        if (below != null) {
            // The scene below is hidden, not removed: it keeps its state and stays in the list for
            // removeLayer to restore.
            below.setVisible(false);
        }
        open(layer);
    }

    /** Shows a new scene of the given class in place of the current (topmost) scene only. */
    public static void replaceScene(Class<? extends DialogLayer> type) {
        mainClass = type;
        DialogLayer layer = create(type);
        if (layers.size > 0) {
            DialogLayer old = layers.pop();
            root.removeActor(old);
            old.dispose();
        }
        open(layer);
    }

    /**
     * Takes a scene out of the stage and disposes it (DialogLayer.remove comes here); when it was
     * the current scene, the scene below becomes current again.
     */
    public static void removeLayer(DialogLayer layer) {
        // This is checked before removal; removing a scene below the top re-shows nothing.
        boolean wasCurrent = layer == getCurrent();
        layers.removeValue(layer, true);
        root.removeActor(layer);
        layer.dispose();
        DialogLayer current = getCurrent();
        if (wasCurrent && current != null) {
            mainClass = current.getClass();
            current.setVisible(true);
            // The uncovered scene gets Show again, as if it had just become current.
            current.onScreenPhase(ScreenPhase.Show);
        }
    }

    /** Hands a phase (resize, resume...) to every scene. */
    public static void dispatchPhase(ScreenPhase phase) {
        // A copy is iterated, so a scene that opens or removes scenes while handling the phase
        // does not disturb the loop.
        for (DialogLayer layer : new Array<>(layers)) {
            layer.onScreenPhase(phase);
        }
    }

    /** The current (topmost) scene, or null before the first one is shown. */
    public static DialogLayer getCurrent() {
        return layers.size > 0 ? layers.peek() : null;
    }

    /** The layer that effects drawn above everything else are added to: the current scene. */
    public static DialogLayer getTopLayer() {
        return getCurrent();
    }

    public static Tracker getTracker() {
        return tracker;
    }

    private static DialogLayer create(Class<? extends DialogLayer> type) {
        try {
            // Every scene class needs a no-argument constructor; reflection failures surface as
            // GdxRuntimeException.
            return type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new GdxRuntimeException("Cannot create scene " + type.getName(), e);
        }
    }

    private static void open(DialogLayer layer) {
        // The scene joins the list before the root, so getCurrent already returns it during
        // openLayer and Show.
        layers.add(layer);
        root.addActor(layer);
        layer.openLayer();
        layer.onScreenPhase(ScreenPhase.Show);
    }

    /** Puts dialogs opened with BaseDialog.openNow on the current scene. */
    public static class Tracker {

        /** A dialog that is on no layer yet is added to the current scene. */
        public void track(BaseDialog dialog) {
            if (dialog.getParent() == null) {
                // This needs a current scene; before the first one is shown, getCurrent is null.
                getCurrent().addActor(dialog);
            }
        }
    }
}
