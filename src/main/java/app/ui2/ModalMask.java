/*
 * Full-screen dimming actor drawn under a dialog's content, from one shared 2x2 white texture
 * tinted with the actor's color. It answers every hit test with itself, so touches that reach it
 * go no further.
 */
package app.ui2;

import app.core.AssetCache;
import app.game.SharedInstance;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.Color;

public class ModalMask extends Actor {
    private static Texture maskTexture;

    private final boolean fillScreen;

    // 2x2 white texture, tinted by the mask color when drawn
    public static Texture getMaskTexture() {
    	// Built on first use and shared by every mask; the Pixmap is freed once the texture is
    	// made from it.
    	if(maskTexture == null) {
    		Pixmap pm = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
    		pm.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    		pm.fill();
    		maskTexture = new Texture(pm);
    		pm.dispose();
            AssetCache.registerDisposableStatic(maskTexture, maskTexture);
    	}
        return maskTexture;
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch color is copied before being replaced, since SpriteBatch.setColor writes into
        // the object getColor returned; the copy restores it after drawing.
        Color oldColor = batch.getColor();
        SharedInstance.getInstance().set(oldColor);
        batch.setColor(getColor());
        // Covers the whole stage from the origin, whatever the actor's own position and size.
        batch.draw(getMaskTexture(), 0, 0, GameApp.getStage()
                .getWidth(), GameApp.getStage().getHeight());
        batch.setColor(SharedInstance.getInstance());
    }

    public ModalMask() {
        this.fillScreen = true;
        setColor(0.0f, 0.0f, 0.0f, 0.75f);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return this;
    }

    public boolean isHitEnabled() {
        return true;
    }

    public void setHitEnabled(boolean _enable) {
    }
}
