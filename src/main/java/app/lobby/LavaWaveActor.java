package app.lobby;

import event.lava.LavaQuestManager;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Draws its children with the shared lava shader only while active, advancing the shader time each
 * frame.
 */
class LavaWaveActor extends Group {
    float time = 0;
    boolean active = false;
    protected ShaderProgram shader;
    private final int speed;

    public LavaWaveActor(int speed) {
        this.speed = speed;

        LavaQuestManager gm = LavaQuestManager.getInstance();
        shader = gm.getShader();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!active) {
            super.draw(batch, parentAlpha);
            return;
        }

        // Keeps the batch's previous shader so it can be restored once the children are drawn.
        ShaderProgram p = batch.getShader();

        batch.setShader(shader);
        shader.bind();
        shader.setUniformf("u_time", time);

        super.draw(batch, parentAlpha);

        // Resets the shader before end() and only then puts back the saved one, keeping the batch
        // from holding this shader after it is finished.
        batch.setShader(null);
        shader.end();
        batch.setShader(p);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (active) {
            // Time runs at a tenth of speed per second, so speed 100 advances u_time by 10 each
            // second.
            time += delta * speed * 0.1f;
        }
    }
}
