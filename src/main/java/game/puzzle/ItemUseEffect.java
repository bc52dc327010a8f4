/*
 * Shows a small tip panel above an item slot, reading UiText.unlockAt followed by an index. The
 * static show method keeps at most one panel alive by removing the previous one before creating
 * the next, and play runs the fade animation.
 */
package game.puzzle;

import app.game.Layout;
import app.game.GameUtils;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ItemUseEffect extends Group {
    static ItemUseEffect current;
    AutoFitLabel indexLabel;

    /**
     * Mode 1 uses the plain texture. Other modes build an animated image 45 units narrower,
     * left-aligned (alignment 8), moved 20 right and stretched 10% horizontally, and the label
     * then shifts 27 units right to match. The panel starts fully transparent.
     */
    public ItemUseEffect(int index, int mode) {
        Layout.enableTouch(this);
        addAction(Actions.alpha(0.0f));
        Actor image = AssetCache.newTextureImage("images/ui/gamestart/ks-daoju-dianjitishidi.png");
        if (mode != 1) {
            image = AssetCache.newAnimatedImage("images/ui/gamestart/ks-daoju-dianjitishidi.png",
                    image.getWidth() - 45.0f, image.getHeight(), 20, 140, 10, 20);
            ((Image) image).setAlign(8);
            image.moveBy(20.0f, 0.0f);
            image.setScale(1.1f, 1.0f);
        }
        setSize(image.getWidth(), image.getHeight());
        addActor(image);
        indexLabel = LabelFactory.createColorLabel(UiText.unlockAt + index, GameUtils.rgb(108, 47, 24));
        addActor(indexLabel);
        indexLabel.setScale(0.55f);
        indexLabel.setPosition(getWidth() / 2.0f, (getHeight() / 2.0f) + 8.0f, 1);
        indexLabel.moveBy(mode == 1 ? 0.0f : 27.0f, 0.0f);
        Layout.disableTouch(this);
    }

    // Replaces the previously shown effect, if any
    public static ItemUseEffect show(int index, int mode) {
        if (current != null) {
            current.remove();
        }
        current = new ItemUseEffect(index, mode);
        current.setIndex(index);
        return current;
    }

    public void setIndex(int index) {
        indexLabel.setText(UiText.unlockAt + index);
    }

    /**
     * Clearing pending actions stops an earlier fade sequence from continuing, and the alpha reset
     * makes every play start from invisible.
     */
    public void play(int mode) {
        if (hasActions()) {
            clearActions();
        }
        addAction(Actions.alpha(0.0f));
        // Mode 1 only fades in over 0.2 seconds. Other modes also hold 3 seconds and fade out over 0.2.
        if (mode == 1) {
            addAction(Actions.fadeIn(0.2f));
        } else {
            addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(3.0f), Actions.fadeOut(0.2f)));
        }
    }
}
