/*
 * Builds and animates the activity's level map, with a background, a path image with level nodes,
 * a moving marker animation, a reward item, a countdown and buttons. onLayerShow runs the steps in
 * a fixed order: load the activity, fill levelPositions, build the layers, place nodes and
 * animations, replay the marker walk, reset progress, check the unlock, then animate a just-passed
 * level. Shared state lives in ButterflyManager's flags (level changed, refresh pending, claimed)
 * and in the static currentIndex and introPending. Advance animations disable touch, and their
 * last step enables it again.
 */
package app.scene;

import app.game.DebugLog;
import app.game.GameUtils;
import app.game.Layout;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.actor.SkeletonActor;
import app.avatar.LevelItem;
import app.butterfly.ButterflyActivity;
import app.config.LevelData;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.move.CallAction;
import app.report.Layers;
import app.scene.loading.LoadingScene;
import app.text.UiText;
import app.time.ServerTime;
import app.ui.widget.ToggleButton;
import app.ui2.DialogLayer;
import activity.ui.CoinPanel;
import reward2.Reward;
import ui.widget.AutoFitLabel;
import app.ui3.UiHelper;
import app.manager.ButterflyManager;
import app.dialog.ScreenPhase;
import com.badlogic.gdx.utils.Array;
import map.BackButton;
import app.ui.level.LevelNode;
import task.TimedTask;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

/**
 * level map scene,contains background,level item,player
 */
public class MapScene extends DialogLayer {

    /* level screen */
    Array<LevelData> levelList;
    ButterflyActivity levelData;
    AutoFitLabel timerLabel;
    Image background;
    /**
     * One node per levelList entry, indexed by level index; node i is constructed with i + 1.
     */
    LevelNode[] levelNodes;
    BackButton backButton;
    ToggleButton helpButton;
    Group overlay;
    /**
     * This is static, so it outlives any one scene. showLevelPath walks the marker back from this
     * index, and resetProgress sets it to 0 unless a level change is pending.
     */
    public static int currentIndex;
    Group levelLayer;
    Group contentLayer;
    SkeletonActor startAnimation;
    SkeletonActor levelAnimation;

    Group clockRow;
    /**
     * Reward item built from the activity's first reward. It stays null until buildLevelNodes
     * runs, so scheduleRefresh checks for that.
     */
    LevelItem hero;
    Group pathMarker;
    Group titleBar;
    CoinPanel clockLabel;

    // leve node points
    float[] levelPositions;

    /**
     * Starts the hero's claim. Its callback sets the activity's claimed flag, which later builds
     * use to hide the hero and which stops updateUnlock from claiming again.
     */
    private void scheduleRefresh() {
        if (hero == null) {
            return;
        }
        hero.claim(() -> {
            ButterflyManager.getActivity().getClaimedFlag().setFlag(true);
        }, null);
    }

    /**
     * Runs after showLevelPath has used currentIndex, so the walk still sees the old index. A
     * pending refresh is consumed here, and the flag is cleared before the activity's levels are
     * reset.
     */
    private void resetProgress() {
        if (!ButterflyManager.isLevelChanged()) {
            currentIndex = 0;
        }
        if (ButterflyManager.isRefreshPending()) {
            ButterflyManager.setRefreshPending(false);
            ButterflyManager.getActivity().resetLevels();
        }
    }

    /**
     * With no activity a notice is shown, and onLayerShow stops before building anything.
     */
    private void loadActiveData() {
        levelData = ButterflyManager.getActivity();
        if(levelData ==null) {
            GameUtils.showNoticeDialog("No Active Data!");
        }
    }

    private void buildLevelNodes() {
        if (levelData == null) {
            return;
        }
        levelList = ButterflyManager.getLevelList();
        DebugLog.log("levelCount : " + levelList.size);
        levelNodes = new LevelNode[levelList.size];
        for (int i = 0; i < levelList.size; i++) {
            LevelNode node = new LevelNode(i + 1);
            levelLayer.addActor(node);
            // Each node is centered on levelLayer's middle plus offset pair i from levelPositions,
            // so node 0 sits at (-350, 0) from the center of the path image.
            node.setPosition(levelLayer.getWidth() / 2 + levelPositions[i * 2], levelLayer.getHeight() / 2 + levelPositions[i * 2 + 1], 1);
            levelNodes[i] = node;
            // After a level change every node plays its star animation with the current level
            // value.
            if (ButterflyManager.isLevelChanged()) {
                node.playStarAnimation(ButterflyManager.getActivity().getLevelValue());
            }
            if (ButterflyManager.isRefreshPending()) {
            }
        }

        pathMarker = Layout.newHiddenGroup();
        startAnimation = AssetCache.loadTexture("images/dbres/dcz.json");
        pathMarker.setSize(startAnimation.getWidth(), startAnimation.getHeight());

        contentLayer.addActor(pathMarker);
        // The marker's center is 110 px past half its width from the right edge, 125 px above the
        // middle.
        pathMarker.setPosition(this.getWidth() - startAnimation.getWidth() / 2 + 110, this.getHeight() / 2 + 125, 1);

        pathMarker.addActor(startAnimation);
        startAnimation.setAnimation(2, true);

        Reward reward = ButterflyManager.getActivity().getFirstReward();
        hero = new LevelItem(reward, 2);
        hero.layoutChest(186, 173);
        levelLayer.addActor(hero);
        hero.setPosition(levelLayer.getWidth() - 60, 120, 1);

        // Once the reward has been claimed, the hero is built but kept hidden.
        if (ButterflyManager.getActivity().getClaimedFlag().getFlag()) {
            hero.setVisible(false);
        }
        Layout.disableTouch(pathMarker);

        levelAnimation = AssetCache.loadTexture("images/dbres/xhd.json");
        levelLayer.addActor(levelAnimation);

        levelAnimation.setAnimation(0, true);

        // The marker index is capped at the last position pair: with three pairs the cap is 6 / 2
        // - 1 = 2, so a level value of 5 uses pair 2, (235, 40), raised 100 px.
        int posIndex = Math.min(levelData.getLevelValue(), levelPositions.length / 2 - 1);

        // icon move to Avatar position
        levelAnimation.setPosition(levelLayer.getWidth() / 2 + levelPositions[posIndex * 2],
                levelLayer.getHeight() / 2 + levelPositions[posIndex * 2 + 1] + 100, 1);

        Layout.disableTouch(levelAnimation);
    }

    /**
     * Children are added in the order background, overlay, levelLayer, contentLayer, so in scene2d
     * the level path and content draw over the title, clock and buttons in overlay. levelData must
     * already be loaded, because the coin panel reads its activity id.
     */
    private void buildUi() {

        addActor(background = AssetCache.newTextureImage("images/ui/butterfly/hd-huodongbg.jpg"));
        background.setSize(getWidth(), getHeight());

        overlay = Layout.newHiddenGroup();
        overlay.setSize(getWidth(), getHeight());
        addActor(overlay);
        clockLabel = CoinPanel.create(this,
                Layers.butterFlyLayer(levelData.getActivityId()));

        contentLayer = Layout.newHiddenGroup();
        contentLayer.setSize(getWidth(), getHeight());

        addActor(levelLayer = Layout.newHiddenGroup());
        addActor(contentLayer);
        Layout.disableTouch(contentLayer);

        titleBar = Layout.newHiddenGroup();

        Actor top = AssetCache.newTextureImage("images/ui/butterfly/hd-biaotidi.png");
        titleBar.addActor(top);
        titleBar.setSize(top.getWidth(), top.getHeight());
        // Align 1 centers the bar horizontally, with its top flush with the layer's top.
        titleBar.setPosition(getWidth() / 2, getHeight() - top.getHeight() / 2, 1);
        overlay.addActor(titleBar);

        AutoFitLabel title = LabelFactory.createWhiteLabel(UiText.helpButterflies);
        titleBar.addActor(title);
        title.setAlignment(1);
        title.setFontScale(0.65f);
        // Centers the title inside the bar's background image, lifted by 5 px.
        title.setPosition(top.getX() + top.getWidth() / 2 - title.getWidth() / 2,
                top.getY() + top.getHeight() / 2 - title.getHeight() / 2 + 5);

        levelData = ButterflyManager.getActivity();

        clockRow = Layout.newHiddenGroup();

        Actor timeBack = AssetCache.newTextureImage("images/ui/butterfly/hd-shijiandi.png");

        clockRow.addActor(timeBack);
        clockRow.setSize(timeBack.getWidth(), timeBack.getHeight());
        overlay.addActor(clockRow);
        clockRow.setPosition(getWidth() / 2, getHeight() - timeBack.getHeight() - 100, 1);

        SkeletonActor clockIcon = (SkeletonActor)UiHelper.createClockAnimation();
        clockIcon.setScaleRootBone(true);
        clockIcon.setScale(0.8f);
        clockRow.addActor(clockIcon);
        clockIcon.setPosition(44, clockRow.getHeight() / 2, 1);

        // The label is fitted once to a placeholder in full clock format, inside 115 x 50, before
        // the timer task replaces the text.
        timerLabel = LabelFactory.createWhiteLabel("99:99:99");
        timerLabel.setAutoFit(false);
        
        timerLabel.setSizeAndScale(115, 50);
        timerLabel.fitText();
        
        clockRow.addActor(timerLabel);
        // Align 16 is right, so the label's right edge sits 34 px inside the clock row; align 8
        // left-aligns the text within it.
        timerLabel.setPosition(clockRow.getWidth() - 34, clockRow.getHeight() / 2, 16);
        timerLabel.setAlignment(8);

        ToggleButton quitButton = new ToggleButton("images/ui/btns/ty-back.png");
        overlay.addActor(quitButton);
        quitButton.setPosition(15, 15);
        // Setting introPending makes the next showLevelPath skip the walk-back animation.
        quitButton.setListener(event -> {
            introPending = true;
            LoadingScene.goToMenu();
        });
        backButton = new BackButton();
        overlay.addActor(backButton);
        backButton.setPosition(30, getHeight() - 15, 10);

        timerLabel.addAction(new TimedTask(1) {

            // The end time is read once, when the task is created. Once the server time reaches
            // it, the label shows the end text and the task is marked finished.
            final long endTime = levelData.getEndTime();

            @Override
            public void onTick() {
                long now = ServerTime.now();
                if (endTime <= now) {
                    timerLabel.setText(UiText.end);
                    finished = true;
                } else {
                    timerLabel.setText(ButterflyManager.getTimerText());
                }
            }
        });

        helpButton = new ToggleButton("images/ui/btns/ty-help.png");
        overlay.addActor(helpButton);
        // Placed 20 px right of the back button, 15 px below the top.
        helpButton.setPosition(backButton.getX() + backButton.getWidth() + 20, getHeight() - helpButton.getHeight() - 15);
        helpButton.setListener(event -> {
            new HelpScene().openNow();
        });

        Actor levelPath = AssetCache.newTextureImage("images/ui/butterfly/hd-guidao.png");
        // levelLayer takes the path image's size, so every levelPositions offset is measured from
        // the center of the path image.
        levelLayer.setSize(levelPath.getWidth(), levelPath.getHeight());
        levelLayer.addActor(levelPath);
        levelLayer.setPosition(this.getWidth() / 2 - 100, this.getHeight() / 2 - 70, 1);
    }

    private void showLevelPath() {
        // move ball in path
        if (currentIndex != 0 && !ButterflyManager.isLevelChanged() && !introPending) {
            ParallelAction sq = new SequenceAction();

            levelAnimation.setPosition(levelLayer.getWidth() / 2 + levelPositions[currentIndex * 2],
                    levelLayer.getHeight() / 2 + levelPositions[currentIndex * 2 + 1] + 100, 1);

            // For currentIndex = 2 the sequence resets node 2, waits 0.2 s, and moves for 1.5 s to
            // point 1. It then resets node 1, waits, and moves to point 0. Each point is raised
            // 100 px like the marker's start.
            for (int i = currentIndex; i > 0; i--) {
                MapScene mapLayer = this;
                int finalI =i;
                sq.addAction(Actions.run(() -> mapLayer.levelNodes[finalI].resetButtonImage()));
                sq.addAction(Actions.delay(0.2f));
                sq.addAction(Actions.moveToAligned(levelLayer.getWidth() / 2 + levelPositions[(i - 1) * 2],
                        levelLayer.getHeight() / 2 + levelPositions[(i - 1) * 2 + 1] + 100,
                        1, 1.5f));
            }
            levelAnimation.addAction(sq);
        }
    }

    /**
     * Consumes the level-changed flag. If a next node exists, the marker moves from the previous
     * point to it and then unlocks that node. Otherwise the path-end animation plays, and the
     * reward claim starts when it finishes.
     */
    private void advanceLevel() {
        if (ButterflyManager.isLevelChanged()) {
            ButterflyManager.setLevelChanged(false);
            // lastPassed is the current level value used as a node index. For a value of 1 the
            // marker starts at pair 0 (-350, 0) and moves over 1.5 s to pair 1 (-60, -20).
            // LevelUnlockAction then plays node 1's enter animation.
            if (levelList.size > levelData.getLevelValue()) {
                int lastPassed = levelData.getLevelValue();
                LevelNode levelNode = levelNodes[lastPassed];
                levelNode.setButtonImage(true);

                // Touch stays off until LevelUnlockAction re-enables it after the node's enter
                // animation.
                Layout.disableTouch(this);

                levelAnimation.setPosition(levelLayer.getWidth() / 2 + levelPositions[(lastPassed - 1) * 2],
                        levelLayer.getHeight() / 2 + levelPositions[(lastPassed - 1) * 2 + 1] + 100,
                        1);

                // move point index means level index
                levelAnimation.addAction(Actions.sequence(
                        Actions.moveToAligned(levelLayer.getWidth() / 2 + levelPositions[lastPassed * 2],
                                levelLayer.getHeight() / 2 + levelPositions[lastPassed * 2 + 1] + 100,
                                1, 1.5f),
                        new LevelUnlockAction(this, lastPassed)
                        
                ));

                return;
            }

            // all passed, move to level end
            Layout.disableTouch(this);

            // Plays track animation 1 once, then waits for the track's current time before looping
            // animation 0.
            startAnimation.setAnimation( 1, false);
            startAnimation.addAction(Actions.delay(startAnimation.getTrackTime( 0), new CallAction() {
                @Override
                public void invoke() {
                    startAnimation.setAnimation( 0, true);
                    // After 0.5 s the marker moves over 1.5 s to the horizontal center, with its
                    // center half its height above the top edge minus 160 px. The last step
                    // re-enables touch and claims the reward.
                    pathMarker.addAction(Actions.sequence(
                            Actions.delay(0.5f),
                            Actions.moveToAligned(getWidth() / 2, getHeight() + pathMarker.getHeight() / 2 - 160, 1, 1.5f),
                            new CallAction() {
                                @Override
                                public void invoke() {
                                }
                            },
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    Layout.enableTouch(MapScene.this);
                                    scheduleRefresh();
                                }
                            }
                    ));
                }
                }));
        }
    }

    /**
     * Static flag set by the quit button; while it is true, showLevelPath does not animate the
     * marker walk.
     */
    public static boolean introPending = true;

    @Override
    protected void onPhaseHook(ScreenPhase phase) {
        if (phase == ScreenPhase.Show) {
            SoundManager.playMusic("sound/bgm/bgm.mp3");
        }
    }


    @Override
    public void onLayerShow() {
        // Every later step depends on the one before it: buildUi creates the layers that
        // buildLevelNodes fills, buildLevelNodes creates levelAnimation, pathMarker and hero, and
        // initPositions must run before any position lookup.
        loadActiveData();
        if (levelData == null) {
            return;
        }
        initPositions();
        buildUi();
        buildLevelNodes();
        showLevelPath();
        resetProgress();
        updateUnlock();

        advanceLevel();
    }

    @Override
    public void onLayerHide() {
        // Re-lays out the widgets for the current layer size. It returns early when buildUi never
        // ran, which leaves clockLabel null.
        if (clockLabel == null) {
            return;
        }
        // Align 18 is top-right: the coin panel is pinned 50 px from the right edge at the top.
        clockLabel.setPosition(getWidth() - 50, getHeight() - 15, 18);

        background.setSize(getWidth(), getHeight());
        overlay.setSize(getWidth(), getHeight());
        contentLayer.setSize(getWidth(), getHeight());
        // align overlay to the center of this layer
        Layout.centerOnActor(overlay,this );

        backButton.setPosition(30, getHeight() - 15, 10);
        clockRow.setPosition(getWidth() / 2, getHeight() - clockRow.getHeight() - 100, 1);
        titleBar.setPosition(getWidth() / 2, getHeight() - titleBar.getHeight() / 2, 1);

        helpButton.setPosition(backButton.getX() + backButton.getWidth() + 20, getHeight() - helpButton.getHeight() - 15);
        levelLayer.setPosition(this.getWidth() / 2 - 100, this.getHeight() / 2 - 70, 1);
    }

    /**
     * From level value 3 up, with no pending change or refresh, the marker is hidden and the
     * reward is claimed unless the claimed flag is already set.
     */
    public void updateUnlock() {
        int levelPass = ButterflyManager.getActivity().getLevelValue();

        if (levelPass >= 3 && !ButterflyManager.isLevelChanged()  && !ButterflyManager.isRefreshPending()) {
            pathMarker.setVisible(false);

            if (!ButterflyManager.getActivity().getClaimedFlag().getFlag()) {
              scheduleRefresh();
            }
        }
    }

    /**
     * Three (x, y) offset pairs from the center of levelLayer, stored flat so level i reads
     * indices 2i and 2i + 1.
     */
    public void initPositions() {
        levelPositions = new float[]{
                -350, 0, -60, -20, 235, 40
        };
    }
}
