package app.dialog;

/**
 * Phases the scene manager passes to the current layer and its dialogs: Show when the layer has
 * become the current scene, Refresh, Resize after the window changed size, Resume when the app
 * returns to the foreground.
 */
public enum ScreenPhase {
    /**
     * SceneManager sends Show itself when a scene opens or becomes current again.
     */
    Show, Refresh, Resize, Resume
}
