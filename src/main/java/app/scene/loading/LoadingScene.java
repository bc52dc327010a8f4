/*
 * Builds a full-screen loading overlay with a background image, one random tip and a ZumaLevel
 * reel, and uses it to cover switches between scenes. startLevel adds a new overlay to the current
 * scene and fades it in over 0.5 seconds. It then asks the reel to play with a random delay, and
 * when the reel calls back, the target scene replaces the current one. The same overlay is then
 * put on top of the new scene, fades out and removes itself. goToGame and goToGameWithCallback
 * choose BossLevel or BattleScene from the current level's goal type, while goToMenu switches to
 * the map screen without the overlay.
 */
package app.scene.loading;

import app.board.GameFlow;

import app.config.LevelData;

import app.core.AssetCache;
import app.core.EffectPool;
import app.core.LabelFactory;
import app.core.SoundManager;

import app.game.GameUtils;
import app.game.Layout;
import app.game.RandomUtil;
import app.game.ResourcePreloader;

import app.move.CallAction;

import app.ui2.DialogLayer;

import game.battle.BattleScene;
import game.battle.BossLevel;
import game.battle.MapScreenHost;
import game.battle.MainScene;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import callback2.Callback;

import ui.widget.AutoFitLabel;

import analytics.Analytics;
import app.manager.SceneManager;

/**
 * Loading screen shown while switching to a game scene.
 */
public class LoadingScene extends Group {

    /**
     * The constructor picks one tip by index, with the upper bound taken from tips.length, so
     * entries can be added or removed here alone.
     */
    String[] tips = new String[]{"Combos are easier to get three stars.", "Don't give up, failure is the mother of success.", "Using props flexibly is the key to winning.", "The energy collector is our good helper.", "Don’t be careless, danger always comes when you relax.", "Boss is very powerful, but we are more powerful!", "Tomorrow’s sign-in package is even better!", "Three combos can get you a bomb", "Four combos can get you a lightning bolt"};

    /**
     * Kept as a field so the static startLevel can reach the reel of the overlay it created and
     * start its playSkill.
     */
    ZumaLevel reel;

    public LoadingScene() {
        this.setSize(SceneManager.getCurrent().getWidth(), SceneManager.getCurrent().getHeight());
        Actor back = AssetCache.newTextureImage("images/ui/help/zm2_bangzhu1.jpg");
        back.setOrigin(1);
        addActor(back);
        back.setSize(SceneManager.getCurrent().getWidth(), SceneManager.getCurrent().getHeight());
        Layout.centerOn(back, this);

        AutoFitLabel refLabel = LabelFactory.createColorLabel(tips[RandomUtil.randomInt(0, tips.length - 1)], GameUtils.rgb(248, 255, 252));
        addActor(refLabel);
        refLabel.setFontScale(0.6f);
        refLabel.setAlignment(1);
        // Alignment 1 centers the label on this point, which is 245 units below the overlay's
        // center.
        refLabel.setPosition(getWidth() / 2.0f, getHeight() / 2.0f - 245.0f, 1);
        refLabel.setOutline(2, GameUtils.rgb(119, 23, 120));
        addActor(reel = new ZumaLevel(SceneManager.getCurrent().getWidth(), SceneManager.getCurrent().getHeight()));
        // A zero-length fade sets the overlay's alpha to 0 at once, so the 0.5-second fadeIn in
        // startLevel starts from fully transparent.
        addAction(Actions.fadeOut(0.0f));
    }

    /** Forwards to {@link #resetScene()}. */
    static void resetState() {
        resetScene();
    }

    private static void resetScene() {
    }

    /** Plays the loading animation before switching to the requested dialog/layer. */
    public static void startLevel(Class<? extends DialogLayer> targetClass, Callback callback) {
        LoadingScene loading = new LoadingScene();
        SceneManager.getCurrent().addActor(loading);
        // The begin and end calls bracket the fade-in, because end runs in the action that follows
        // fadeIn in the sequence.
        Analytics.begin("");
        loading.addAction(Actions.sequence(Actions.fadeIn(0.5f), new CallAction() {
            @Override
            public void invoke() {
                Analytics.end("");
                // The delay is passed to playSkill, and its callback is what triggers the scene
                // change.
                int delay = RandomUtil.randomInt(1, 10);
                loading.reel.playSkill(delay, new Callback() {
                    @Override
                    public void call() {
                        SceneManager.replaceScene(targetClass);
                        // Adding the overlay again, after replaceScene, puts it on the new current
                        // scene so it covers that scene while it fades out.
                        SceneManager.getCurrent().addActor(loading);
                        LoadingScene.resetState();
                        loading.addAction(Actions.sequence(Actions.fadeOut(0.5f), new CallAction() {
                            @Override
                            public void invoke() {
                                // The overlay takes itself out of the scene graph only after the
                                // 0.5-second fade-out ends.
                                loading.remove();
                            }
                        }));
                    }
                });
                // The caller's callback is made here, at the end of the fade-in step, and not
                // inside the reel callback that switches scenes.
                if (callback != null) {
                    callback.call();
                }
            }
        }));
    }

    /** Convenience wrapper for flows that only need to move to another layer. */
    public static void startLevelWithoutCallback(Class<? extends DialogLayer> targetClass) {
        startLevel(targetClass, null);
    }

    /** Loads the correct game scene for the current level configuration without a completion callback. */
    public static void goToGame(boolean preload) {
        if (preload) ResourcePreloader.loadEffects();
        if (GameFlow.getLevel().getLevelType() == LevelData.GoalType.BossMode) {
            startLevelWithoutCallback(BossLevel.class);
        } else {
            startLevelWithoutCallback(BattleScene.class);
        }
    }

    /**
     * Loads the correct game scene and invokes {@code callback} after entry.
     *
     * <p>Level 1 switches to the battle scene immediately, without the loading overlay, and the
     * callback is called synchronously.
     */
    public static void goToGameWithCallback(boolean preload, Callback callback) {
        if (preload) ResourcePreloader.loadEffects();
        // Sounds are stopped before any of the three branches, including the level 1 branch that
        // shows the scene at once.
        SoundManager.stopAllSounds();
        if (GameFlow.getLevel().getLevelType() == LevelData.GoalType.BossMode) {
            startLevel(BossLevel.class, callback);
        } else if (GameFlow.getLevel().getLevelId() == 1) {
            resetScene();
            SceneManager.showScene(BattleScene.class);
            if (callback != null) callback.call();
        } else {
            startLevel(BattleScene.class, callback);
        }
    }

    /**
     * Switches to the land map.
     *
     * <p>The land map's callback delay is 0.2 when leaving the main scene and 0 otherwise;
     * effects are recycled when leaving a battle scene.
     */
    public static void goToMenu() {
        if (SceneManager.getCurrent() instanceof MainScene) MapScreenHost.callbackDelay = .2f;
        else MapScreenHost.callbackDelay = 0;
        if (SceneManager.getCurrent() instanceof BattleScene) EffectPool.getInstance().recycleAll();
        SceneManager.showScene(MapScreenHost.class);
    }
}
