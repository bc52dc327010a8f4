package effect;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.core.AssetCache;

/**
 * A light effect image. When animated it keeps turning round its origin until it is removed or
 * set still.
 */
public class EffectImage extends Image {

    private Action pulse;

    public EffectImage(String imagePath) {
        super(AssetCache.getLinearAtlas(imagePath));
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    }

    public void setAnimated(boolean animated) {
        // Any running spin is removed first, so repeated calls never stack two forever actions.
        if (pulse != null) {
            removeAction(pulse);
            pulse = null;
        }
        if (animated) {
            // One full turn every 4 seconds, which is 90 degrees a second.
            pulse = Actions.forever(Actions.rotateBy(360, 4));
            addAction(pulse);
        }
    }
}
