package app.particles;

import effects.Influencer;

import common.Disposable;
import common.ItemList;

import assets.RenderContext;

public class ParticleEffect implements Disposable {
    private ItemList<ParticleController> controllers;

    public ParticleEffect() {
        controllers = new ItemList<>(true, 3, size -> new ParticleController[size]);
    }

    @Override
    public void dispose() {
        // Each controller disposes its own emitter and influencers.
        for (int i = 0, n = controllers.size; i < n; ++i) {
            controllers.get(i).disposeParts();
        }
    }

    /**
     * Updates every controller in list order with the same data.
     */
    public void draw(RenderContext rc, EffectData data) {
        for (ParticleController ctrl : controllers) {
            ctrl.update(rc, data);
        }
    }

    public void linkInfluencers(ItemList<Influencer<?>> list) {
        for (ParticleController ctrl : controllers) {
            for (Influencer<?> inf : list) {
                if (ctrl.renderer.accepts(inf)) {
                    break;
                }
            }
        }
    }
}
