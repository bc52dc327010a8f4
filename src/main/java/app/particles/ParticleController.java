package app.particles;

import common.ConfigReader;
import common.ConfigScope;
import common.ItemList;

import influencers.ParticleInfluencer;

import geometry.Vec3;

import renderers.Renderer;

import app.particle.ParticleConfig;

import assets.RenderContext;

import com.badlogic.gdx.math.Matrix4;

public class ParticleController implements ConfigReader.Configurable {
    public String name;
    public Matrix4 transform;
    public ParticleConfig emitter;
    public ItemList<ParticleInfluencer> influencers;
    public Renderer<?, ?> renderer;
    public float scale;
    public float scaleSquared;
    public Vec3 scaleVector;

    public ParticleController() {
        influencers = new ItemList<>(true, 3, size -> new ParticleInfluencer[size]);
        transform = new Matrix4();
        scaleVector = new Vec3(1.0f, 1.0f, 1.0f);
        // The default scale 0.016666668 is 1/60. Going through setScale keeps scaleSquared in step
        // with it.
        setScale(0.016666668f);
    }

    /**
     * Always set scale through here so that scaleSquared stays equal to scale * scale, e.g. 0.5
     * gives 0.25.
     */
    private void setScale(float scale) {
        this.scale = scale;
        this.scaleSquared = scale * scale;
    }

    /**
     * Disposes the emitter and every influencer; the renderer is not disposed here.
     */
    public void disposeParts() {
        emitter.dispose();
        for (ParticleInfluencer x : influencers) {
            x.dispose();
        }
    }

    /**
     * Runs in a fixed order: the emitter, then the influencers in list order, then the renderer,
     * all with the same data.
     */
    public void update(RenderContext rc, EffectData data) {
        emitter.draw(rc, data);
        for (ParticleInfluencer x : influencers) {
            x.draw(rc, data);
        }
        renderer.draw(rc, data);
    }

    /**
     * Influencers are appended to the list built in the constructor rather than replacing it;
     * name, emitter and renderer are overwritten.
     */
    @Override
    public void read(ConfigReader reader, ConfigScope scope) {
        this.name = (String) reader.readValue("name", String.class, scope);
        this.emitter = (ParticleConfig) reader.readValue("emitter", ParticleConfig.class, scope);
        this.influencers.addAll(
                (ItemList) reader.readList("influencers", ItemList.class, ParticleInfluencer.class, scope));
        this.renderer = (Renderer) reader.readValue("renderer", Renderer.class, scope);
    }
}
