package app.ui2;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * Root the backend drives: it turns each frame into render(delta) with the frame time, and
 * render(delta) clears the screen to the clear colour before the subclass draws.
 */
public abstract class BaseApplication implements ApplicationListener {

    @Override
    public void create() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void render() {
        // Delta is the time of the last frame in seconds.
        render(Gdx.graphics.getDeltaTime());
    }

    public void render(float delta) {
        // Clears only the colour buffer to whatever clear colour GL holds. Subclasses call this
        // first, then draw.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
