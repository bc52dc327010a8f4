/*
 * Keeps a stack of shaders for a Batch: push saves the batch's current shader and sets a new one,
 * and pop restores the most recently saved one.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.g2d.Batch;

public class ScreenHistory {
    private static final Array<ShaderProgram> screenStack = new Array<>();
    /**
     * Created on the first pushDefault and reused afterwards.
     */
    private static ShaderProgram defaultScreen;

    public static void pushDefault(Batch engine) {
        if (defaultScreen == null) {
            defaultScreen = SpriteBatch.createDefaultShader();
        }
        push(engine, defaultScreen);
    }

    public static void push(Batch engine, ShaderProgram screen) {
        screenStack.add(engine.getShader());
        try {
            engine.setShader(screen);
        } catch (Exception e) {
            e.printStackTrace();
            // If setting the shader throws, the saved entry is popped back so pushes and pops stay
            // balanced.
            pop(engine);
        }
    }

    public static void pop(Batch engine) {
        // Popping an empty stack leaves the batch unchanged.
        if (screenStack.size > 0) {
            engine.setShader(screenStack.pop());
        }
    }
}
