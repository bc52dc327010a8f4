/*
 * Builds the scene2d stage with its viewport and batch, hands the stage root and input to
 * SceneManager, and opens the loading scene; restart disposes stage, batch and caches and builds
 * them again. Each frame acts the stage and steps Game, with extra stage steps while
 * fast-forwarding, then draws, timing both parts. The static instance is what getStage reads, so
 * every dialog and layer size depends on it being set.
 */
package app.ui2;

import app.dialog.ScreenPhase;
import analytics.Analytics;
import app.manager.SceneManager;
import app.resource.DisposableCache;
import app.resource.ResourceManager;
import app.resource.TextureCache;

import game.battle.LoadingScene;

import config.BuildConfig;
import com.badlogic.gdx.Gdx;
import platform.Game;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;

public class GameApp extends BaseApplication {
    public static GameApp instance;
    public static boolean fastForward;
    public static int speedMultiplier;
    static boolean exited;

    public GameApp(){
    }

    /** The backend calls this once its GL context is live; the game is built only then. */
    @Override
    public void create() {
        initGame();
    }

    public static void exit() {
        // exited is set after asking the backend to exit, so any further render call returns at
        // once.
        Gdx.app.exit();
        exited = true;
    }

    /**
     * Starts the game again from the loading scene: the stage and caches are disposed, then a new
     * stage is built as on the first start.
     */
    public static void restart() {
        // instance is read first because dispose sets it to null; initGame sets it again.
        GameApp app = instance;
        app.dispose();
        app.initGame();
    }

    public static Stage getStage() {
        // Only valid between initGame and dispose, while instance is set.
        return instance.stage;
    }

    protected Stage stage;
    protected Viewport viewport;
    protected Batch renderer;
    /**
     * True only when initStage created the batch, so dispose frees only a batch this class made.
     */
    protected boolean ownsRenderer;
    protected boolean running;
    private long frameStart;
    long updateNanos;
    long drawNanos;
    float elapsed = 0;

    public void initGame() {
        instance = this;
        running = true;
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.input.setCatchKey(4, true);
        initStage();
    }

    @Override
    public void resize(int width, int height) {
        // Sizes under 100 in either direction are skipped; e.g. 80x600 neither updates the
        // viewport nor dispatches Resize.
        if (width >= 100 && height >= 100) {
            this.stage.getViewport().update(width, height, true);
            SceneManager.dispatchPhase(ScreenPhase.Resize);
        }
    }

    @Override
    public void resume() {
        running = true;
        SceneManager.dispatchPhase(ScreenPhase.Resume);
    }

    @Override
    public void pause() {
        running = false;
    }

    @Override
    public void dispose() {
        // Each disposal sits in its own try so a failure still lets the rest run; fields are
        // nulled so initStage builds new ones, while viewport is kept and reused.
        if (renderer != null && ownsRenderer) {
            try {
                renderer.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            renderer = null;
        }
        if (stage != null) {
            try {
                stage.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            stage = null;
        }
        TextureCache.reset();
        DisposableCache.getInstance().disposeAll();
        ResourceManager.getInstance().dispose2();
        instance = null;
    }

    @Override
    public void render(float delta) {
        if (exited) {
            return;
        }
        if(instance == null){
            // dispose clears instance, so a frame arriving afterwards sets it back to this.
            instance = this;
        }
        super.render(delta);
        frameStart = System.nanoTime();
        // When paused nothing acts, but the stage is still drawn.
        if (running) {
            stage.act(delta);
            Game.instance.update(delta);
            // extra update steps while fast-forwarding
            if (fastForward && speedMultiplier > 0) {
                // E.g. speedMultiplier 2 acts the stage three times this frame while Game.update
                // runs once.
                for (int i = 0; i < speedMultiplier; i++) {
                    stage.act(delta);
                }
            }
        }
        updateNanos = System.nanoTime() - frameStart;
        stage.draw();
        // Draw time is what remains of the elapsed time after the update part.
        drawNanos = System.nanoTime() - frameStart - updateNanos;
        elapsed += delta;
    }

    protected void initStage() {
        // Each part is created only when missing, so a restart reuses the kept viewport.
        if (viewport == null) {
            viewport = new ExtendViewport(BuildConfig.designWidth, BuildConfig.designHeight);
        }
        if (renderer == null) {
            renderer = new CpuSpriteBatch();
            ownsRenderer = true;
        }
        if (stage == null) {
            stage = new Stage(viewport, renderer);
        }

        // The root is handed to SceneManager and its input listener attached before Game starts
        // and the loading scene is shown.
        Analytics.init(stage);
        Gdx.input.setInputProcessor(Analytics.getInputProcessor());
        SceneManager.setRoot(stage.getRoot());
        stage.addListener(SceneManager.getInputListener());
        Game.instance.start();
        SceneManager.showScene(LoadingScene.class);
        System.out.println("stageInit Over");
    }
}
