/*
 * A named particle controller that combines one emitter, a list of influencers and one renderer,
 * each read from JSON. update passes the asset manager and the effect data to the emitter first,
 * then to each influencer in order, then to the renderer. disposeParts releases the emitter and
 * the influencers but not the renderer.
 */
package app.particles;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.g3d.particles.influencers.Influencer;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.g3d.particles.renderers.ParticleControllerRenderer;

import app.particle.ParticleConfig;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.math.Matrix4;

public class ParticleController implements Json.Serializable {
    public String name;
    public Matrix4 transform;
    public ParticleConfig emitter;
    public Array<Influencer> influencers;
    public ParticleControllerRenderer<?, ?> renderer;
    public float scale;
    public float scaleSquared;
    public Vector3 scaleVector;

    public ParticleController() {
        influencers = new Array<>(true, 3, size -> new Influencer[size]);
        transform = new Matrix4();
        scaleVector = new Vector3(1.0f, 1.0f, 1.0f);
        // The default scale is about 1/60. The scale and scaleSquared fields stay consistent only
        // while they are set through setScale, which stores both.
        setScale(0.016666668f);
    }

    private void setScale(float scale) {
        this.scale = scale;
        this.scaleSquared = scale * scale;
    }

    public void disposeParts() {
        emitter.dispose();
        for (Influencer x : influencers) {
            x.dispose();
        }
    }

    public void update(AssetManager rc, EffectData data) {
        emitter.draw(rc, data);
        for (Influencer x : influencers) {
            x.draw(rc, data);
        }
        renderer.draw(rc, data);
    }

    @Override
    public void read(Json reader, JsonValue scope) {
        this.name = (String) reader.readValue("name", String.class, scope);
        this.emitter = (ParticleConfig) reader.readValue("emitter", ParticleConfig.class, scope);
        // Decoded influencers are appended to the array that the constructor created.
        this.influencers.addAll(
                (Array) reader.readList("influencers", Array.class, Influencer.class, scope));
        this.renderer = (ParticleControllerRenderer) reader.readValue("renderer", ParticleControllerRenderer.class, scope);
    }
}
