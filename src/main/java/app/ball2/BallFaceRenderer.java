/*
 * Draws a ball face with GLSL shaders on a sprite batch of its own. It uses one lazily built
 * instance, which TextureCache also holds as a disposable. Each draw call ends the caller's batch,
 * copies its projection and transform, and begins its own batch so the shader is bound. It then
 * sets the scale, offset, rotation and ellipse uniforms, binds face and mask to units 1 and 2 and
 * the base to unit 0, draws one quad over the actor and begins the caller's batch again.
 */
package app.ball2;

import app.game.DebugLog;

import app.resource.TextureCache;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws ball faces through the ball-face shaders, each on a sprite batch of its own.
 */
public class BallFaceRenderer implements Disposable {

    private static BallFaceRenderer instance;
    ShaderProgram faceShader = null;
    ShaderProgram maskShader = null;

    SpriteBatch faceBatch = null;
    SpriteBatch maskBatch = null;

    public boolean enabled = true;

    /**
     * Compile errors are only logged, so a shader that failed to compile is still kept and used.
     */
    private BallFaceRenderer() {
        faceShader = new ShaderProgram(TextureCache.readText("shader/baseVertex.vert"),
                TextureCache.readText("shader/ballFace.frag"));

        if (!faceShader.isCompiled()) {
            DebugLog.log(faceShader.getLog());
        }

        if (maskShader == null) {
            maskShader = new ShaderProgram(TextureCache.readText("shader/baseVertex.vert"),
                    TextureCache.readText("shader/ballFaceNoBase.frag"));

            if (!maskShader.isCompiled()) {
                DebugLog.log(maskShader.getLog());
            }
        }
    }

    /**
     * offsetX receives the actor's angle value and goes to u_off_x unchanged.
     */
    public static void drawFaceStatic(Batch batch, Color color, Texture texture, Texture faceTexture,
            Texture maskTexture, float offsetX, float rotation, float circleA, float circleB, Actor actor,
            boolean mirrored) {
        getInstance().drawFace(batch, color, texture, faceTexture, maskTexture, offsetX, rotation, circleA, circleB,
                actor, mirrored);
    }

    public static void drawMaskStatic(Batch batch, Color color, Texture texture, Texture faceTexture,
            Texture maskTexture, float offsetX, float rotation, float circleA, float circleB, Actor actor) {
        getInstance().drawMask(batch, color, texture, faceTexture, maskTexture, offsetX, rotation, circleA, circleB,
                actor);

    }

    public static ShaderProgram getMaskShader() {
        return getInstance().maskShader;
    }

    public static ShaderProgram getFaceShader() {
        return getInstance().faceShader;
    }

    /**
     * Reuses an instance already stored in TextureCache before building a new one, and registers
     * any new one there so the cache can dispose it.
     */
    private static BallFaceRenderer getInstance() {
        if (instance == null) {
            instance = (BallFaceRenderer) TextureCache.getDisposable(BallFaceRenderer.class);
            if (instance == null) {
                instance = new BallFaceRenderer();
                TextureCache.addDisposable(BallFaceRenderer.class, instance);
            }
        }
        return instance;
    }

    public void drawFace(Batch batch, Color color, Texture texture, Texture faceTexture, Texture maskTexture,
            float offsetX, float rotation, float circleA, float circleB, Actor actor, boolean mirrored) {
        // The caller's batch must be between begin and end. Ending it flushes what it has drawn so
        // far, so the face lands on top of that.
        batch.end();
        // Built on first use with the blend function of that first caller; later calls only
        // refresh the color and the matrices.
        if (faceBatch == null) {
            faceBatch = new SpriteBatch();
            faceBatch.setBlendFunction(batch.getBlendSrcFunc(), batch.getBlendDstFunc());
            faceBatch.setColor(batch.getColor());
            faceBatch.setShader(getFaceShader());
        }

        faceBatch.setColor(color);
        faceBatch.setProjectionMatrix(batch.getProjectionMatrix());
        faceBatch.setTransformMatrix(batch.getTransformMatrix());

        // Uniforms are set after begin because begin binds the shader, and setUniform needs the
        // bound program.
        faceBatch.begin();
        // Size ratio of base to face texture: a 128-pixel base with a 256-pixel face gives u_xs =
        // 0.5.
        faceShader.setUniformf("u_xs", (float) texture.getWidth() / (float) faceTexture.getWidth());
        faceShader.setUniformf("u_ys", (float) texture.getHeight() / (float) faceTexture.getHeight());

        faceShader.setUniformf("u_off_x", offsetX);

        float ang = 0;
        // Either the shader or the quad rotates, never both. When mirrored, the shader is held at
        // 0 degrees and the quad turns by the actor's rotation. Otherwise the quad stays upright
        // and the shader gets the sine and cosine of rotation in radians, so 90 degrees gives 1
        // and 0.
        if (mirrored) {
            // the face keeps no rotation; the quad is rotated by the actor instead
            faceShader.setUniformf("u_sin_r", MathUtils.sin(0));
            faceShader.setUniformf("u_cos_r", MathUtils.cos(0));
            ang = actor.getRotation();
        } else {
            faceShader.setUniformf("u_sin_r", (float) Math.sin(Math.toRadians(rotation)));
            faceShader.setUniformf("u_cos_r", (float) Math.cos(Math.toRadians(rotation)));
        }

        faceShader.setUniformf("u_circle_a", circleA);
        faceShader.setUniformf("u_circle_b", circleB);

        faceTexture.bind(1);
        maskTexture.bind(2);

        faceShader.setUniformi("u_texture_face", 1);
        faceShader.setUniformi("u_texture_mask", 2);

        // Bound last so that unit 0 stays the active unit, which is where the batch binds the
        // texture it draws.
        texture.bind(0);
        // The source region spans the whole texture. The negative source height and flipY cancel
        // out, giving the same mapping as an unflipped full-texture draw.
        faceBatch.draw(texture, actor.getX(), actor.getY(), actor.getOriginX(), actor.getOriginY(), actor.getWidth(),
                actor.getHeight(), actor.getScaleX(), actor.getScaleY(), ang, 0, texture.getHeight(),
                texture.getWidth(), -texture.getHeight(), false, true);

        faceBatch.end();

        batch.begin();
    }

    @Override
    public void dispose() {
        if (faceShader != null) {
            faceShader.dispose();
            faceShader = null;
        }
        if (faceBatch != null) {
            faceBatch.dispose();
            faceBatch = null;
        }
        if (maskShader != null) {
            maskShader.dispose();
            maskShader = null;
        }
        if (maskBatch != null) {
            maskBatch.dispose();
            maskBatch = null;
        }
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Same sequence as drawFace, but with the base-free shader. The quad is never rotated,
     * rotation always goes to the shader, and there is no mirrored flag.
     */
    public void drawMask(Batch batch, Color color, Texture texture, Texture faceTexture, Texture maskTexture,
            float offsetX, float rotation, float circleA, float circleB, Actor actor) {
        batch.end();
        if (maskBatch == null) {
            maskBatch = new SpriteBatch();
            maskBatch.setBlendFunction(batch.getBlendSrcFunc(), batch.getBlendDstFunc());
            maskBatch.setColor(batch.getColor());
            maskBatch.setShader(getMaskShader());
        }

        maskBatch.setColor(color);
        maskBatch.setProjectionMatrix(batch.getProjectionMatrix());
        maskBatch.setTransformMatrix(batch.getTransformMatrix());

        maskBatch.begin();
        maskShader.setUniformf("u_xs", (float) texture.getWidth() / (float) faceTexture.getWidth());
        maskShader.setUniformf("u_ys", (float) texture.getHeight() / (float) faceTexture.getHeight());

        maskShader.setUniformf("u_off_x", offsetX);

        maskShader.setUniformf("u_sin_r", (float) Math.sin(Math.toRadians(rotation)));
        maskShader.setUniformf("u_cos_r", (float) Math.cos(Math.toRadians(rotation)));

        maskShader.setUniformf("u_circle_a", circleA);
        maskShader.setUniformf("u_circle_b", circleB);

        faceTexture.bind(1);
        maskTexture.bind(2);

        maskShader.setUniformi("u_texture_face", 1);
        maskShader.setUniformi("u_texture_mask", 2);

        texture.bind(0);
        float ang = 0;

        maskBatch.draw(texture, actor.getX(), actor.getY(), actor.getOriginX(), actor.getOriginY(), actor.getWidth(),
                actor.getHeight(), actor.getScaleX(), actor.getScaleY(), ang, 0, texture.getHeight(),
                texture.getWidth(), -texture.getHeight(), false, true);

        maskBatch.end();

        batch.begin();
    }

}
