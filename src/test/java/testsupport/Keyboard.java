package testsupport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import java.lang.reflect.Proxy;

/** The player at the keyboard: the next text prompts of this frame are answered with the given text. */
public final class Keyboard {

    private Keyboard() {
    }

    /** Call inside GameHarness.run; the backend puts its own input back on the next frame. */
    public static void types(String text) {
        // Kept so every call except getTextInput still reaches the backend's input.
        Input input = Gdx.input;
        Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class},
                (proxy, method, args) -> {
                    // A text prompt is answered at once on the calling thread with the given text,
                    // and no dialog opens.
                    if (method.getName().equals("getTextInput")) {
                        ((Input.TextInputListener) args[0]).input(text);
                        return null;
                    }
                    return method.invoke(input, args);
                });
    }
}
