/*
 * Draws one atlas region through a custom laser shader whose time uniform advances as the actor
 * acts. The shader is built once and cached in AssetCache under this class, so later instances
 * reuse it. draw swaps the shader into the batch only for this region and then restores whatever
 * shader the batch had.
 */
package app.fx;

import app.game.BaseActor;
import app.core.AssetCache;
import debug.Logger;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ChainLaser extends Actor {
    /**
     * Height at construction. draw divides the current height by it, so stretching the actor to
     * twice its height sends u_yScale 2.0.
     */
    float baseHeight;
    TextureRegion region;
    ShaderProgram shader;
    float time;
    float[] uvEnd = new float[2];
    float[] uvStart = new float[2];

    public ChainLaser() {
        this.region = AssetCache.getLinearAtlas("images/game/lianji-sx.png");
        setSize(this.region.getRegionWidth(), this.region.getRegionHeight());
        this.baseHeight = getHeight();
        this.uvStart[0] = this.region.getU();
        this.uvStart[1] = this.region.getV();
        this.uvEnd[0] = this.region.getU2();
        this.uvEnd[1] = this.region.getV2();
        this.shader = (ShaderProgram) AssetCache.getDisposable(ChainLaser.class);
        // A shader that fails to compile is only logged and is not registered, so the next
        // instance tries to build it again.
        if (this.shader == null) {
            this.shader = new ShaderProgram(AssetCache.getFileHandle("shader/baseVertex.vert"), AssetCache.getFileHandle("shader/lazer.frag"));
            if (!this.shader.isCompiled()) {
                Logger.logTrace("#LazerPic shader:", this.shader.getLog());
            } else {
                AssetCache.registerDisposableStatic(ChainLaser.class, this.shader);
            }
        }
    }

    @Override
    public void draw(Batch batch, float f) {
        // The first flush draws any queued sprites with the previous shader. The second flush
        // draws this region before that shader is restored.
        batch.flush();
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
        // At 60 frames per second a delta of about 0.0167 adds about 0.167 to u_time each frame.
        this.time += 10.0f * f;
    }
}
