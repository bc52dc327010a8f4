package testsupport;

import analytics.Analytics;
import app.activity6.ActiveConfigManager;
import app.manager.SceneManager;
import app.ui2.GameApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import config.BuildConfig;
import desktop.DesktopLauncher;
import game.battle.LoadingScene;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import platform.Game;

/**
 * Runs the game's application on libGDX's desktop backend in a hidden window, with its stage,
 * scene director, services and managers set up as GameApp and the splash set them up (without the
 * splash's screen switch), and runs test code on the render thread. The game's integrity check stays in force: when it closes the application, the
 * next call opens a new one (same preferences, same JVM).
 */
public final class GameHarness {

    /**
     * One folder for the whole JVM: every relaunch reads the same saved preferences.
     */
    private static final Path PREFS;
    /**
     * volatile: set under the lock in start, but read without it in call.
     */
    private static volatile Thread loop;

    static {
        try {
            PREFS = Files.createTempDirectory("prefs");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private GameHarness() {
    }

    /** Opens the application unless it is running, and waits for its first frame. */
    public static synchronized void start() throws Exception {
        // A running application is reused. A closed one gets a new thread and window.
        if (loop != null && loop.isAlive()) {
            return;
        }
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.createConfig();
        config.setInitialVisible(false);
        config.disableAudio(true);
        // An absolute path, so the folder above is used as given.
        config.setPreferencesConfig(PREFS.toString(), com.badlogic.gdx.Files.FileType.Absolute);
        CountDownLatch firstFrame = new CountDownLatch(1);
        loop = new Thread(() -> new Lwjgl3Application(new GameApp() {
            @Override
            protected void initStage() {
                viewport = new ExtendViewport(BuildConfig.designWidth, BuildConfig.designHeight);
                renderer = new CpuSpriteBatch();
                ownsRenderer = true;
                stage = new Stage(viewport, renderer);
                // Analytics needs the stage before its input processor is installed.
                Analytics.init(stage);
                Gdx.input.setInputProcessor(Analytics.getInputProcessor());
                // The scene root is set before the stage takes the scene listener.
                SceneManager.setRoot(stage.getRoot());
                stage.addListener(SceneManager.getInputListener());
                // Game.instance starts before the splash services that use it.
                Game.instance.start();
                startServices();
            }

            @Override
            public void render(float delta) {
                super.render(delta);
                // Counted every frame; only the first count matters, later ones do nothing.
                firstFrame.countDown();
            }
        }, config), "game");
        // Daemon, so the JVM can exit while the window thread still runs.
        loop.setDaemon(true);
        loop.start();
        // Gives up after 60 s with no frame.
        if (!firstFrame.await(60, TimeUnit.SECONDS)) {
            throw new IllegalStateException("the game did not start");
        }
    }

    /**
     * What the splash does before it opens the title or the level map: its services, the event
     * configs and the managers (the same LoadingScene methods, called without the screen switch).
     */
    private static void startServices() {
        try {
            LoadingScene splash = new LoadingScene();
            // initServices has to run before initManagers, as in the splash.
            for (String step : new String[] {"initServices", "initManagers"}) {
                Method method = LoadingScene.class.getDeclaredMethod(step);
                method.setAccessible(true);
                method.invoke(splash);
            }
            // The local config is loaded before the update from the server.
            ActiveConfigManager.initLocalConfig();
            ActiveConfigManager.updateConfig();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the code on the render thread and returns its result (or throws what it threw). */
    public static <T> T call(Callable<T> code) throws Exception {
        // Must be called from the test thread. Called inside a run, the render thread would wait
        // on its own runnable forever.
        start();
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // Runs at the next frame, on the render thread.
        Gdx.app.postRunnable(() -> {
            try {
                result.set(code.call());
            } catch (Throwable t) {
                failure.set(t);
            } finally {
                done.countDown();
            }
        });
        // Checks every 100 ms whether the application closed, so a closed window cannot hang the
        // test.
        while (!done.await(100, TimeUnit.MILLISECONDS)) {
            if (!loop.isAlive()) {
                throw new IllegalStateException("the application closed before it ran the test code");
            }
        }
        if (failure.get() instanceof Exception) {
            // Exceptions are rethrown as they are. Errors arrive wrapped in an AssertionError,
            // with the original as its cause.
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
            // Each empty run waits for one posted runnable, i.e. about one frame.
            run(() -> { });
        }
    }

    /**
     * Inside a run: runs what other threads have handed the render thread (network replies) until
     * the condition holds, as the frames between would.
     */
    @SuppressWarnings("unchecked")
    public static void pump(Callable<Boolean> condition, long millis) throws Exception {
        // The application's private queue of posted runnables. The render thread is busy in this
        // run and won't drain it itself.
        java.lang.reflect.Field field = Lwjgl3Application.class.getDeclaredField("runnables");
        field.setAccessible(true);
        com.badlogic.gdx.utils.Array<Runnable> posted = (com.badlogic.gdx.utils.Array<Runnable>) field.get(Gdx.app);
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met after " + millis + " ms");
            }
            Runnable[] now;
            // Copied and cleared under the array's lock, so a post from another thread lands
            // either in this copy or in the next one.
            synchronized (posted) {
                now = posted.toArray(Runnable.class);
                posted.clear();
            }
            for (Runnable runnable : now) {
                runnable.run();
            }
            // 20 ms between rounds. The timeout is checked before each round.
            Thread.sleep(20);
        }
    }

    /** Waits (frame by frame) until the condition, checked on the render thread, holds. */
    public static void await(Callable<Boolean> condition, int maxFrames) throws Exception {
        for (int i = 0; i < maxFrames; i++) {
            // Each check is a separate call, so one frame passes between checks.
            if (call(condition)) {
                return;
            }
        }
        throw new AssertionError("condition not met after " + maxFrames + " frames");
    }
}
