/*
 * Builds and shows an image of a bridge between two index ranges of a shared point list. The
 * constructor clamps both ranges and starts loadAsync, which renders a pixmap on a worker task and
 * hands it to the render thread. There the texture, size and position are set and a 0.2 second
 * fade-in starts; until then draw paints nothing. dispose and that callback share lock and
 * disposePending, so a texture that arrives late is still released.
 */
package app.fx;

import com.badlogic.gdx.utils.async.AsyncTask;
import app.game.BaseActor;
import app.game.BridgeRenderer;
import app.game.ServiceRegistry;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Shows a bridge image rendered off the main thread from a copy of the point list, plus four
 * marker circles at the clamped range ends in drawDebug.
 */
public class CurveHandleActor extends Actor implements Disposable {
    TextureRegion sprite;

    /**
     * Passed to renderBridge, then read back on the render thread as the actor's placement once
     * the image is ready.
     */
    Vector2 position = new Vector2();

    /**
     * Set by dispose. The load callback checks it after installing the sprite.
     */
    boolean disposePending = false;
    Object lock = new Object();
    Array<float[]> points;

    int endI;
    int endJ;
    int startI;
    int startJ;

    public CurveHandleActor(Array<float[]> itemList, int i, int i2, int i3, int i4) {
        this.points = itemList;
        // Both index ranges are widened by 22 points, clamped to the point list.
        this.startI = Math.max(0, i - 22);
        // For 100 points, i of 10 and i2 of 90 give startI 0 and endI 99.
        this.endI = Math.min(this.points.size - 1, i2 + 22);
        this.startJ = Math.max(0, i3 - 22);
        this.endJ = Math.min(this.points.size - 1, i4 + 22);
        loadAsync();
    }

    @Override
    public void draw(Batch batch, float f) {
        if (this.sprite != null) {
            BaseActor.drawWithTint(batch, f, this.sprite, this);
        }
    }

    @Override
    public void drawDebug(ShapeRenderer shapeRenderer) {
        if (isVisible()) {
            super.drawDebug(shapeRenderer);
            // Green, red, cyan and magenta circles of radius 3 mark startI, endI, startJ and endJ.
            // The list must hold those indices, so it cannot be empty.
            float[] fArr = this.points.get(this.startI);
            shapeRenderer.setColor(Color.GREEN);
            shapeRenderer.circle(fArr[0], fArr[1], 3.0f);
            float[] fArr2 = this.points.get(this.endI);
            shapeRenderer.setColor(Color.RED);
            shapeRenderer.circle(fArr2[0], fArr2[1], 3.0f);
            shapeRenderer.setColor(Color.CYAN);
            float[] fArr3 = this.points.get(this.startJ);
            shapeRenderer.circle(fArr3[0], fArr3[1], 3.0f);
            shapeRenderer.setColor(Color.MAGENTA);
            float[] fArr4 = this.points.get(this.endJ);
            shapeRenderer.circle(fArr4[0], fArr4[1], 3.0f);
        }
    }

    // The pixmap is rendered in the background; the texture is created on the main thread.
    void loadAsync() {
        // Rendering works from a copy of the list, so points added or removed afterwards do not
        // change what is drawn.
        final Array<float[]> coordinateList = new Array<>(this.points);
        ServiceRegistry.resolve(new AsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    final Pixmap renderBridge = new BridgeRenderer().renderBridge(coordinateList, CurveHandleActor.this.startI, CurveHandleActor.this.endI, CurveHandleActor.this.position, CurveHandleActor.this.startJ, CurveHandleActor.this.endJ);
                    // Texture creation needs the GL context, so this work is posted to the render
                    // thread.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Texture texture = new Texture(renderBridge);
                            Texture.TextureFilter textureFilter = Texture.TextureFilter.Nearest;
                            texture.setFilter(textureFilter, textureFilter);
                            renderBridge.dispose();
                            synchronized (CurveHandleActor.this.lock) {
                                CurveHandleActor.this.sprite = new TextureRegion(texture);
                                // Pixmap rows run top-down while the batch draws bottom-up, so the
                                // region is flipped vertically.
                                CurveHandleActor.this.sprite.flip(false, true);
                                CurveHandleActor.this.setSize(CurveHandleActor.this.sprite.getRegionWidth(), CurveHandleActor.this.sprite.getRegionHeight());
                                CurveHandleActor.this.setPosition(CurveHandleActor.this.position.x, CurveHandleActor.this.position.y);
                            }
                            CurveHandleActor.this.getColor().a = 0.0f;
                            CurveHandleActor.this.addAction(Actions.fadeIn(0.2f));
                            // If dispose ran while the pixmap was being rendered, the new texture
                            // is released at once.
                            if (CurveHandleActor.this.disposePending) {
                                CurveHandleActor.this.dispose();
                            }
                        }
                    });
                    return null;
                } catch (Exception e) {
                    // A failed render is only printed. sprite stays null, so draw keeps painting
                    // nothing.
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    @Override
    public void dispose() {
        // Holding lock keeps this from interleaving with the callback's block that installs and
        // sizes sprite.
        synchronized (this.lock) {
            if (this.sprite != null) {
                this.sprite.getTexture().dispose();
                this.sprite = null;
            }
        }
        // A texture that finishes loading after this call is released as well.
        if (!this.disposePending) {
            this.disposePending = true;
        }
    }

    public boolean isWithinJ(int i) {
        return i >= this.startJ && i <= this.endJ;
    }

    public boolean isWithinI(int i) {
        // Accepts 22 more indices on each side of the already widened range. With i of 50 and i2
        // of 60 the range is 28 to 82 and this accepts 6 to 104, whereas isWithinJ stops at the
        // range itself.
        return i >= this.startI + (-22) && i <= this.endI + 22;
    }
}
