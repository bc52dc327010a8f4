/*
 * A particle effect made of an ordered list of controllers. draw updates each controller in turn,
 * dispose releases the parts of each controller, and linkInfluencers gives each controller's
 * renderer the first batch in the list that it accepts.
 */
package app.particles;

import com.badlogic.gdx.graphics.g3d.particles.batches.ParticleBatch;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.assets.AssetManager;

public class ParticleEffect implements Disposable {
    private Array<ParticleController> controllers;

    public ParticleEffect() {
        controllers = new Array<>(true, 3, size -> new ParticleController[size]);
    }

    @Override
    public void dispose() {
        for (int i = 0, n = controllers.size; i < n; ++i) {
            controllers.get(i).disposeParts();
        }
    }

    public void draw(AssetManager rc, EffectData data) {
        for (ParticleController ctrl : controllers) {
            ctrl.update(rc, data);
        }
    }

    public void linkInfluencers(Array<ParticleBatch<?>> list) {
        for (ParticleController ctrl : controllers) {
            for (ParticleBatch<?> inf : list) {
                // When setBatch returns true, the renderer has taken this batch, so the later
                // batches in the list are not tried for this controller.
                if (ctrl.renderer.setBatch(inf)) {
                    break;
                }
            }
        }
    }
}
