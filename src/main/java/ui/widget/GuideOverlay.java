/*
 * Tutorial overlay that dims the whole stage except a soft-edged hole around a chosen area, and
 * catches touches. setArea fixes the hole's centre and size. Each draw recomputes the hole's
 * rectangle from the current scale, draws a shared radial alpha mask through
 * BaseActor.drawWithTint, and draws four black rectangles over the rest of the stage, tinted with
 * the actor's color, whose alpha starts at 0.5. A forever scale action pulses the hole. Touches
 * inside it are forwarded to target, and touch-up reports inside or outside to visibilityCallback.
 */
package ui.widget;

import app.core.AssetCache;

import app.game.BaseActor;

import app.game.GameUtils;

import app.resource.TextureCache;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.nio.ByteBuffer;

import callback2.Listener;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.Pixmap;

import com.badlogic.gdx.graphics.Pixmap.Format;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.math.Vector2;

/**Blocker/Background element for tutorial
 * 
 * */
public class GuideOverlay extends Actor {
	/**
	 * Returning true from touchDown makes this listener receive the matching touchUp, where
	 * handled is cleared again.
	 */
	InputListener touchHandler = new InputListener() {
		boolean handled;
		
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// While one touch is in progress, further touch-downs, for example from a second
			// finger, are ignored until touchUp resets handled.
			if(handled) {
				return false;
			}
			
			handled = true;
			// Only touches within the overlay's own width and height, in local coordinates, are
			// passed on, and the same event object is fired on target.
			if(target != null && !(x < 0 || x > getWidth() || y < 0 || y > getHeight())) {
				target.fire(event);
			}
			return true;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			// Reports false when the finger is released outside the bounds and true when it is
			// released inside.
			if(x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
				if(visibilityCallback != null) {
					visibilityCallback.accept(false);
				}
			}else {
				if(visibilityCallback != null) {
					visibilityCallback.accept(true);
				}
			}
			handled = false;
		}
	};
	TextureRegion maskRegion, glowRegion;
	float posX, posY;
	float regionWidth, regionHeight;
	float halfWidth, halfHeight;
	float scaledHalfWidth, scaledHalfHeight;
	float screenWidth, screenHeight;
	float feather = 50f;
	Color savedColor = new Color(), tint = new Color();
	float innerLeft, innerTop, innerRight, innerBottom;
	
	float offsetX, offsetY;
	
	//Touch-down events that land inside this widget are fired on this actor
	public Actor target;
	public Listener<Boolean> visibilityCallback;
	
	boolean hidden;
	
	public GuideOverlay() {
		addListener(touchHandler);
		maskRegion = createMaskTexture();
		glowRegion = TextureCache.getInstance().getColorTexture(Color.BLACK);
		
		
		// Pulses between 90% and full scale, half a second each way, repeating forever.
		addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(.9f, .9f, .5f),
				Actions.scaleTo(1f, 1f, .5f)
		)));
		// Starting alpha 0.5 makes the dimming half transparent; draw multiplies it by parentAlpha
		// for the tint.
		getColor().a = .5f;
	}
	
	/**Creates texture for a soft vignette*/
	static TextureRegion createMaskTexture() {
		Texture out = null;
		String aid = "#GuideMaskTexture";
		// The texture is looked up by key first, so it is built only on a miss and then reused by
		// later overlays.
		out = (Texture)TextureCache.getDisposable(aid);
		
		if(out == null) {
			int size = 512, feather = 50, margin = 5;
			Pixmap px = new Pixmap(size, size, Format.RGBA8888);
			ByteBuffer buf = px.getPixels();
			byte[] data = new byte[px.getWidth() * px.getHeight() * 4];
			
			// With size 512 and margin 5 the circle's radius is 251 pixels around the centre (256,
			// 256).
			int radius = px.getWidth() / 2 - margin;
			int posX = px.getWidth() / 2;
			int posY = px.getHeight() / 2;
			for(int y = 0; y < px.getHeight(); ++y) {
				for(int x = 0; x < px.getWidth(); ++x) {
					int idx = (y * px.getWidth() + x) * 4;
					data[idx] = data[idx + 1] = data[idx + 2] = 0;
					float dist = Vector2.len(x - posX, y - posY);
					
					//Mask vignette area
					if(dist > radius) {
						// Alpha is opaque beyond the radius, transparent inside radius minus
						// feather (201), and ramps linearly in between; at distance 226 it is 255
						// * (1 - 25/50) = 127.
						data[idx + 3] = (byte)255;
					}else if(dist < radius - feather) {
						data[idx + 3] = 0;
					}else {
						data[idx + 3] = (byte)(255 * (1f - ((radius - dist) / (float)(feather))));
					}
				}
			}

			// Copies the array into the pixmap's pixel buffer from position zero, then flips it so
			// the written bytes are what the texture reads.
			buf.clear();
			buf.put(data);
			buf.flip();
			
			out = new Texture(px);
			out.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// Registered under the same key the lookup uses; the pixmap can be disposed once the
			// texture exists.
			AssetCache.registerDisposableStatic(aid, out);
			px.dispose();
		}
		
		return new TextureRegion(out);
	}
	
	/**Updates size values*/
	private void updateBounds() {
		// Half-extents follow the current scale, so the pulsing action moves the hole's edges
		// every frame.
		scaledHalfWidth = halfWidth * getScaleX();
		scaledHalfHeight = halfHeight * getScaleY();
		
		// Y grows upward, so top lies above bottom; posY 300 with scaledHalfHeight 40 gives top
		// 340 and bottom 260.
		innerLeft = posX - scaledHalfWidth;
		innerTop = posY + scaledHalfHeight;
		innerRight = posX + scaledHalfWidth;
		innerBottom = posY - scaledHalfHeight;
		
		screenWidth = GameUtils.getStage().getWidth();
		screenHeight = GameUtils.getStage().getHeight();
		
		offsetX = 0;
		offsetY = 0;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Bounds are recomputed before drawing because the scale changes between frames.
		updateBounds();
		// The batch color is saved and restored at the end so the tint does not carry over to
		// later actors.
		savedColor.set(batch.getColor());
		
		tint.set(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
		batch.setColor(tint);

		//Draw masking texture if not hidden
		if(!hidden) {
			BaseActor.drawWithTint(batch, parentAlpha, maskRegion, this);
		}
		
		//Draw outer glow
		//Left
		batch.draw(glowRegion, -offsetX, -offsetY, 0, 0, innerLeft + offsetX, screenHeight + offsetY * 2, 1, 1, 0);
		//Top
		batch.draw(glowRegion, innerLeft, innerTop, 0, 0, scaledHalfWidth * 2f, screenHeight - innerTop + offsetY, 1, 1, 0);
		//Bottom
		batch.draw(glowRegion, innerLeft, -offsetY, 0, 0, scaledHalfWidth * 2f, innerBottom + offsetY, 1, 1, 0);
		//Right
		batch.draw(glowRegion, innerRight, -offsetY, 0, 0, screenWidth + offsetX - innerRight, screenHeight + offsetY * 2f, 1, 1, 0);
		
		// The four rectangles drawn before this cover the stage left of the hole, above it, below
		// it and right of it, so together with the mask everything except the area is dimmed.
		batch.setColor(savedColor);
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Unlike the default hit, the coordinates are not checked, so a visible, touchable overlay
		// catches touches anywhere on the stage.
		if (touchable && getTouchable() != Touchable.enabled){
			return null;
		}
		if (!isVisible()){
			return null;
		}
		return this;
	}
	
	public void setArea(float x, float y, float width, float height) {
		// The position is set by centre (align 1), so x and y name the middle of the area, and the
		// scale is reset to 1 while the pulse keeps running.
		GameUtils.fitToScreen(this);
		posX = x;
		posY = y;
		regionWidth = width;
		regionHeight = height;
		halfWidth = width/2f;
		halfHeight = height/2f;
		setScale(1);
		setSize(width, height);
		setOrigin(1);
		setPosition(posX, posY, 1);
		updateBounds();
	}
}
