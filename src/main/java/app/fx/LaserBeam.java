/*
 * Renders one atlas region through a cached laser shader. u_time advances ten units per second of
 * act time, and u_yScale tracks how far the actor's height has been stretched. The compiled shader
 * is stored in AssetCache under this class and shared by later instances.
 */
package app.fx;

import app.game.BaseActor;
import app.core.AssetCache;
import debug.Logger;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class LaserBeam extends Actor {
    /**
     * Region height at construction. At half that height, u_yScale is 0.5.
     */
    float baseHeight;
    TextureRegion region;

    ShaderProgram shader;
    float time;
    float[] uvEnd = new float[2];
    float[] uvStart = new float[2];

    public LaserBeam() {
        this.region = AssetCache.getLinearAtlas("images/game/laser-tiao.png");
        setSize(this.region.getRegionWidth(), this.region.getRegionHeight());
        this.baseHeight = getHeight();
        this.uvStart[0] = this.region.getU();
        this.uvStart[1] = this.region.getV();
        this.uvEnd[0] = this.region.getU2();
        this.uvEnd[1] = this.region.getV2();
        this.shader = (ShaderProgram) AssetCache.getDisposable(LaserBeam.class);
        if (this.shader == null) {
            this.shader = new ShaderProgram(AssetCache.getFileHandle("shader/baseVertex.vert"), AssetCache.getFileHandle("shader/lazer.frag"));
            // On failure the compile log is traced and nothing is cached, so the next construction
            // compiles again.
            if (!this.shader.isCompiled()) {
                Logger.logTrace("#LazerPic shader:", this.shader.getLog());
            } else {
                AssetCache.registerDisposableStatic(LaserBeam.class, this.shader);
            }
        }
    }

    @Override
    public void draw(Batch batch, float f) {
        batch.flush();
        // The batch's current shader is saved and restored after the second flush, so actors drawn
        // later are unaffected. The first flush keeps earlier sprites off this shader.
        ShaderProgram shader2 = batch.getShader();
        batch.setShader(this.shader);
        this.shader.setUniformf("u_time", this.time);
        this.shader.setUniform2fv("u_vLen", this.uvEnd, 0, 2);
        this.shader.setUniformf("u_yScale", getHeight() / this.baseHeight);
        BaseActor.drawWithTint(batch, f, this.region, this);
        batch.flush();
        batch.setShader(shader2);
    }

    @Override
    public void act(float f) {
        super.act(f);
        this.time += 10.0f * f;
    }
}
