package map;

import app.scene.loading.LoadingScene;
import app.ui.widget.ToggleButton;

/**
 * Back button of an event map: takes the player back to the level map (the hub).
 */
public class BackButton extends ToggleButton {

    public BackButton() {
        super("images/ui/btns/ty-back.png");
        // The pressed button is passed in but not used. Every press leads to the menu.
        setListener(button -> LoadingScene.goToMenu());
    }
}
