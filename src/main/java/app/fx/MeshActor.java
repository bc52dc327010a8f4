/*
 * Shows a texture built from a TrackController's sampled points as a distance field map of a fixed
 * size. The constructor sets the actor size and starts a worker task that offsets the points,
 * builds the pixmap and posts texture creation to the render thread. That thread installs a
 * flipped region and fades it in over 0.2 seconds. draw paints nothing until then, and dispose
 * coordinates with that callback through lock and disposePending.
 */
package app.fx;

import app.game.BaseActor;
import app.game.DistanceFieldMap;
import app.game.ServiceRegistry;
import com.badlogic.gdx.utils.async.AsyncTask;
import app.level2.TrackController;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import java.util.Iterator;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MeshActor extends Actor implements Disposable {
    boolean disposePending = false;
    Object lock = new Object();
    TrackController source;
    TextureRegion texture;

    /**
     * i and i2 are the texture width and height. f and f2 shift every sampled point before the map
     * is built.
     */
    public MeshActor(TrackController bridgeController, final int i, final int i2, final float f, final float f2) {
        this.source = bridgeController;
        setSize(i, i2);
        ServiceRegistry.resolve(new AsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    Array<float[]> sampledPoints = MeshActor.this.source.getSampledPoints();
                    // A zero offset skips the loop. Otherwise each point's x and y are changed in
                    // place in the arrays getSampledPoints returned, so an offset of (10, 5) moves
                    // a point at (3, 4) to (13, 9).
                    if (!(f == 0.0f && f2 == 0.0f)) {
                        Iterator<float[]> it = sampledPoints.iterator();
                        while (it.hasNext()) {
                            float[] next = it.next();
                            next[0] = next[0] + f;
                            next[1] = next[1] + f2;
                        }
                    }
                    final Pixmap buildTexture = new DistanceFieldMap(i, i2).buildTexture(sampledPoints);
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Texture texture = new Texture(buildTexture);
                            // Linear filtering smooths the map when the actor is drawn at a size
                            // other than the pixmap's.
                            Texture.TextureFilter textureFilter = Texture.TextureFilter.Linear;
                            texture.setFilter(textureFilter, textureFilter);
                            buildTexture.dispose();
                            synchronized (MeshActor.this.lock) {
                                MeshActor.this.texture = new TextureRegion(texture);
                                MeshActor.this.texture.flip(false, true);
                            }
                            MeshActor.this.getColor().a = 0.0f;
                            MeshActor.this.addAction(Actions.fadeIn(0.2f));
                            // Releases a texture that arrived after dispose was already called.
                            if (MeshActor.this.disposePending) {
                                MeshActor.this.dispose();
                            }
                        }
                    });
                    return null;
                } catch (Exception e) {
                    // On failure the trace is printed and texture stays null, so the actor never
                    // draws.
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    @Override
    public void draw(Batch batch, float f) {
        if (this.texture != null) {
            BaseActor.drawWithTint(batch, f, this.texture, this);
        }
    }

    @Override
    public synchronized void dispose() {
        // Besides the method's own monitor, lock keeps this from overlapping the callback's
        // install of texture.
        synchronized (this.lock) {
            if (this.texture != null) {
                this.texture.getTexture().dispose();
                this.texture = null;
            }
        }
        // A texture that finishes loading after this call is released as well.
        if (!this.disposePending) {
            this.disposePending = true;
        }
    }
}
