package app.game;

import app.resource.TextureCache;

public class SpriteFactory {
    public static j3.d_2 createSprite(String path) {
        // Texture comes from the shared TextureCache.
        j3.d_2 button = new j3.d_2(TextureCache.getInstance().getTexture(path));
        button.D1(1);
        return button;
    }
}
