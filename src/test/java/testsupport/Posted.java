package testsupport;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.lang.reflect.Proxy;

/**
 * Work the game posts to the render thread (Gdx.app.postRunnable) runs at once while the given
 * code runs, so that it runs inside the test's one GameHarness.run, before the integrity check's
 * close lands.
 */
public final class Posted {

    private Posted() {
    }

    /** Call inside GameHarness.run. */
    public static void runAtOnce(Runnable code) {
        // Kept so other calls still reach the real application, and put back in finally even if
        // the code throws.
        Application app = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                (proxy, method, args) -> {
                    // Posted work runs on the calling thread before postRunnable returns, not on a
                    // later frame.
                    if (method.getName().equals("postRunnable")) {
                        ((Runnable) args[0]).run();
                        return null;
                    }
                    return method.invoke(app, args);
                });
        try {
            code.run();
        } finally {
            Gdx.app = app;
        }
    }
}
