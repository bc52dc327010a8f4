package testsupport;

import app.ui2.GameApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import desktop.DesktopLauncher;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the game through its desktop start in a hidden window (one per test JVM; surefire forks a
 * JVM per test class) and runs test code on the game's render thread.
 */
public final class GameHarness {

    private static volatile boolean started;

    private GameHarness() {
    }

    /** Starts the game once, with fresh preferences, and waits until its first frame has run. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.createConfig();
        config.setInitialVisible(false);
        config.disableAudio(true);
        config.setPreferencesConfig(Files.createTempDirectory("prefs").toString(), com.badlogic.gdx.Files.FileType.Absolute);
        CountDownLatch firstFrame = new CountDownLatch(1);
        Thread loop = new Thread(() -> new Lwjgl3Application(new GameApp() {
            @Override
            public void render(float delta) {
                super.render(delta);
                firstFrame.countDown();
            }
        }, config), "game");
        loop.setDaemon(true);
        loop.start();
        if (!firstFrame.await(60, TimeUnit.SECONDS)) {
            throw new IllegalStateException("the game did not start");
        }
        started = true;
    }

    /** Runs the code on the render thread and returns its result (or throws what it threw). */
    public static <T> T call(Callable<T> code) throws Exception {
        start();
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                result.set(code.call());
            } catch (Throwable t) {
                failure.set(t);
            } finally {
                done.countDown();
            }
        });
        if (!done.await(60, TimeUnit.SECONDS)) {
            throw new IllegalStateException("the render thread did not run the test code");
        }
        if (failure.get() instanceof Exception) {
            throw (Exception) failure.get();
        }
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        return result.get();
    }

    public static void run(Runnable code) throws Exception {
        call(() -> {
            code.run();
            return null;
        });
    }

    /** Lets the game run the given number of frames. */
    public static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            run(() -> { });
        }
    }

    /** Waits (frame by frame) until the condition, checked on the render thread, holds. */
    public static void await(Callable<Boolean> condition, int maxFrames) throws Exception {
        for (int i = 0; i < maxFrames; i++) {
            if (call(condition)) {
                return;
            }
        }
        throw new AssertionError("condition not met after " + maxFrames + " frames");
    }
}
