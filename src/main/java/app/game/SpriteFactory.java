/*
 * Wraps a cached texture in an Image whose origin is its center (align 1), so scaling and rotation
 * happen around the middle.
 */
package app.game;

import app.resource.TextureCache;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SpriteFactory {
    public static Image createSprite(String path) {
        Image button = new Image(TextureCache.getInstance().getTexture(path));
        button.setOrigin(1);
        return button;
    }
}
