package analytics;

import callback2.Listener;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Input blocker in front of the stage: while one or more begin(tag) calls are not yet matched by
 * end(tag) calls, new touches and key presses are dropped (animations and queued popups use this
 * to keep the player from tapping through them). The tag of the latest begin is kept for the
 * block listener.
 */
public class Analytics {

    private static Stage stage;
    private static InputProcessor inputProcessor;
    /**
     * The number of begin calls not yet matched by end. Input is blocked only while it is above 0.
     */
    private static int blockCount;
    private static String blockTag;
    private static Listener<String> inputBlockListener;

    /**
     * Resets the count and tag. Blocks begun before a re-init are forgotten, and their end calls
     * are absorbed by the floor at zero.
     */
    public static void init(Stage target) {
        stage = target;
        blockCount = 0;
        blockTag = null;
        // Only touchDown and keyDown are dropped. Every other event always reaches the stage.
        inputProcessor = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (isBlocked()) {
                    notifyBlocked();
                    return true;
                }
                return stage.keyDown(keycode);
            }

            // Key releases pass through, like touch ups.
            @Override
            public boolean keyUp(int keycode) {
                return stage.keyUp(keycode);
            }

            @Override
            public boolean keyTyped(char character) {
                return stage.keyTyped(character);
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                if (isBlocked()) {
                    notifyBlocked();
                    return true;
                }
                return stage.touchDown(screenX, screenY, pointer, button);
            }

            // Touches that began before the block still end normally, so nothing stays pressed.
            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return stage.touchUp(screenX, screenY, pointer, button);
            }

            @Override
            public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
                return stage.touchCancelled(screenX, screenY, pointer, button);
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return stage.touchDragged(screenX, screenY, pointer);
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return stage.mouseMoved(screenX, screenY);
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return stage.scrolled(amountX, amountY);
            }
        };
    }

    /**
     * Null until init.
     */
    public static InputProcessor getInputProcessor() {
        return inputProcessor;
    }

    /** Blocks input until the matching end. */
    public static void begin(String tag) {
        blockCount++;
        blockTag = tag;
    }

    /** Ends one begin; input flows again when every begin has ended. */
    public static void end(String tag) {
        // Extra end calls never push the count below zero, so they cannot cancel a later begin in
        // advance.
        if (blockCount > 0) {
            blockCount--;
        }
        if (blockCount == 0) {
            blockTag = null;
        }
    }

    private static boolean isBlocked() {
        return blockCount > 0;
    }

    /** Told the tag that holds the block each time a touch or key is dropped. */
    public static void setInputBlockListener(Listener<String> listener) {
        inputBlockListener = listener;
    }

    private static void notifyBlocked() {
        if (inputBlockListener != null) {
            inputBlockListener.accept(blockTag);
        }
    }
}
