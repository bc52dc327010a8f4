/*
 * Builds the medal and progress panel shown at level start, win or fail. A reward group on the
 * left holds a glow, the medal skeleton and a count label that starts hidden. A panel on the right
 * shows either an unlock-level message or a progress bar with step text driven by LuckyBallConfig.
 * A win shows the medal gain and its count. A fail moves the bar to the win count and may snap it
 * to the clamped stage. A start shows the current stage and a one-time hint. Tapping the
 * background opens LuckyBallDialog while continueEnabled is true.
 */
package game.puzzle;

import app.actor.SkeletonActor;
import app.board.GameFlow;
import carousel.ProgressActor;
import carousel.SpinnerActor;
import app.core.AssetCache;
import app.core.GameFuncConfig;
import app.core.LabelFactory;
import app.core.UnlockGate;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import reward.LuckyBallConfig;
import luckyball.LuckyBallDialog;
import app.move.CallAction;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class RewardDialog extends Group {
    Image background;
    /**
     * Shows "x" plus a reward count next to the medal; it stays hidden until a medal gain or
     * advanceProgress reveals it.
     */
    AutoFitLabel countLabel;

    /**
     * Created only in the progress branch; setProgress needs it, but animateProgress tolerates
     * null.
     */
    ProgressActor progress;
    SkeletonActor medalAnim;
    Group rewardGroup;
    /**
     * Also set only in the progress branch, which is why advanceProgress checks it.
     */
    AutoFitLabel stepLabel;
    /**
     * Read by the background click; when false, the dialog does not open.
     */
    public boolean continueEnabled = true;

    /**
     * True when the progress panel is shown instead of the unlock message.
     */
    boolean noLevelUp;

    public RewardDialog() {
        this(LevelResult.LevelStart);
    }

    private boolean getContinueEnabled() {
        return continueEnabled;
    }

    /**
     * Poses the medal for a stage and animates the bar to stage / max level; for example, stage 2
     * with a max level of 5 gives 0.4. Stage 0 only shows the base pose. Any other stage uses
     * animation stage + 3, adds a particle and shows the count label.
     */
    private void showMedalGain(int newMedalVal) {
        if (newMedalVal == 0) {
            medalAnim.setAnimation(0, false);
            // Advancing the state one second and applying it to the skeleton sets the pose at
            // once, instead of waiting for the next frame.
            medalAnim.getAnimState().update(1.0F);
            medalAnim.getAnimState().apply(medalAnim.getSkeleton());
        } else {
            medalAnim.getAnimState().clearTracks();
            medalAnim.setAnimation(newMedalVal + 3, false);
            medalAnim.getAnimState().update(1.0F);
            medalAnim.getAnimState().apply(medalAnim.getSkeleton());
            SpinnerActor n = AssetCache.newSpriteImage("images/particles/xunzhang");
            rewardGroup.addActor(n);
            n.start();
            Layout.centerOnActor(n, medalAnim);
            countLabel.setVisible(true);
            countLabel.setText("x" + LuckyBallConfig.getBombReward());
        }

        // The * 1F forces float division; integer division would give 0 for every stage below the
        // max.
        float p = newMedalVal / (LuckyBallConfig.getMaxLevel() * 1F);
        animateProgress(p, true);
    }

    public void onShow() {
    }


    /**
     * When the win count and the clamped stage differ, shows the clamped stage. The bar moves
     * without animation, the step text updates, the medal plays stage + 3, and the count label
     * stays hidden until animation 0's duration has passed.
     */
    public void advanceProgress() {
        if (LuckyBallConfig.isBombAvailable()) {
            int newMedalVal = LuckyBallConfig.getWinCount();
            int stageVal = LuckyBallConfig.getWinCountClamped();

            if (newMedalVal != stageVal) {
                float p = stageVal / (LuckyBallConfig.getMaxLevel() * 1F);
                animateProgress(p, false);
                if (stepLabel != null) {
                    stepLabel.setText(LuckyBallConfig.getProgressText());
                }

                medalAnim.setAnimation(stageVal + 3, false);
                countLabel.setVisible(false);
                medalAnim.addAction(Actions.sequence(
                        Actions.delay(medalAnim.getAnimationDuration(0), new CallAction() {
                            @Override
                            public void invoke() {
                                countLabel.setVisible(true);
                                countLabel.setText("x" + LuckyBallConfig.getBombReward());
                            }
                        })
                ));
            }
        }
    }


    public void setProgress(float progress) {
        // Requires progress to exist, that is, the progress branch must have run; otherwise this
        // throws a NullPointerException.
        this.progress.setProgress(progress, true);
    }

    public void animateProgress(float progress, boolean animate) {
        if (this.progress != null) {
            this.progress.setProgress(progress, animate);
        }
    }

    public RewardDialog(LevelResult result) {
        rewardGroup = Layout.newHiddenGroup();
        rewardGroup.setTransform(true);

        Actor g = AssetCache.newTextureImage("images/ui/passreward/guangxiao.png");
        rewardGroup.setSize(g.getWidth(), g.getHeight());
        // The origin is at the centre (align 1), so later setScale calls shrink the group around
        // its middle.
        rewardGroup.setOrigin(1);
        rewardGroup.addActor(g);
        g.getColor().a = 0.6F;

        medalAnim = AssetCache.loadTexture("images/dbres/xunzhang.json");
        rewardGroup.addActor(medalAnim);
        medalAnim.setScaleRootBone(true);

        Layout.centerOnActor(medalAnim, g);

        countLabel = LabelFactory.createPlainLabel("x");
        rewardGroup.addActor(countLabel);
        countLabel.setOutline(2, GameUtils.rgb(90, 12, 111));
        countLabel.setFontScale(0.4F);
        // The count label sits 15 right of and 15 below the medal's centre.
        countLabel.setPosition(medalAnim.getX(1) + 15, medalAnim.getY(1) - 15, 1);
        countLabel.setVisible(false);

        // Clamped stage, used only by the LevelStart path.
        int medalVal = LuckyBallConfig.getWinCountClamped();

        if (result == LevelResult.LevelStart) {
            background = AssetCache.newTextureImage("images/ui/passreward/dadiban.png");
            setSize(background.getWidth(), background.getHeight());
            addActor(background);
        } else if (result == LevelResult.LevelWin) {
            background = AssetCache.newTextureImage("images/ui/winlose/diban.png");
            setSize(background.getWidth(), background.getHeight());
            addActor(background);
        } else if (result == LevelResult.LevelFail) {
            background = AssetCache.newAnimatedImage(
                    "images/ui/winlose/diban.png"
                    , 450F, 120F, 50, 50, 50, 50);
            setSize(background.getWidth(), background.getHeight());
            addActor(background);
        }

        addActor(rewardGroup);

        // The reward group sits 130 left of centre and the panel 70 right of it.
        rewardGroup.setPosition(getWidth() / 2F - 130F, getHeight() / 2F, 1);
        Group panel = Layout.newHiddenGroup();
        addActor(panel);
        panel.setTransform(true);
        panel.setSize(270, 100);
        panel.setOrigin(1);
        panel.setPosition(getWidth() / 2F + 70F, getHeight() / 2F, 1);

        boolean isNewUnlock;
        if (result == LevelResult.LevelStart) {
            // With a scarab win level of 10, starting level 10 still shows the unlock message (10
            // <= 10). After winning or failing level 10 it does not (10 < 10 is false), so the
            // progress panel appears instead.
            isNewUnlock = GameFlow.getLevel().getLevelId() <= GameFuncConfig.getScarabWinLevel();
        } else {
            isNewUnlock = GameFlow.getLevel().getLevelId() < GameFuncConfig.getScarabWinLevel();
        }

        if (GameFlow.getLevel().isMainLevel()
                && isNewUnlock) {

            // The message ends with the level after the scarab win level, for example Lv.11 when
            // that level is 10.
            AutoFitLabel label = LabelFactory.createPlainLabel(UiText.unlockAt
                    + "Lv." + (GameFuncConfig.getScarabWinLevel() + 1));
            panel.addActor(label);
            label.setFontScale(0.6F);
            label.setFontColor(GameUtils.rgb(91, 44, 17));
            label.setPosition(panel.getWidth() / 2F + 5F, panel.getHeight() / 2F, 1);

            // Win and fail shrink both groups and shift them toward each other; start keeps them
            // at full size.
            if (result == LevelResult.LevelWin) {
                rewardGroup.setScale(0.6F);
                rewardGroup.moveBy(20F, 0F);

                panel.setScale(0.8F);
                panel.moveBy(-30F, 0F);
            } else if (result == LevelResult.LevelFail) {
                rewardGroup.setScale(0.8F);
                rewardGroup.moveBy(20F, 0F);

                panel.setScale(0.8F);
                panel.moveBy(-30F, 0F);
            }

            // The medal is held at its base pose in the unlock-message layout.
            medalAnim.setAnimation(0, false);
            medalAnim.getAnimState().update(1.0F);
            medalAnim.getAnimState().apply(medalAnim.getSkeleton());
            noLevelUp = false;
        } else {
            noLevelUp = true;
            AutoFitLabel label = LabelFactory.createPlainLabel(UiText.inProgress);
            panel.addActor(label);
            label.setFontScale(0.6F);
            label.setFontColor(GameUtils.rgb(91, 44, 17));
            label.setPosition(panel.getWidth() / 2F, panel.getHeight() / 2F + 30F, 1);

            Actor diban = AssetCache.newTextureImage("images/ui/passreward/diban.png");
            panel.addActor(diban);

            diban.setPosition(panel.getWidth() / 2F, panel.getHeight() / 2F - 20F, 1);

            progress = new ProgressActor(
                    AssetCache.getLinearAtlas("images/ui/passreward/diban.2.png")
                    , ProgressActor.Orientation.Horizon);
            panel.addActor(progress);
            Layout.centerOnActor(progress, diban);

            // Starts the bar from the stored progress, before any result animation runs.
            this.setProgress(LuckyBallConfig.getProgress());

            g = AssetCache.newTextureImage("images/ui/passreward/ganggang.png");
            panel.addActor(g);
            Layout.centerOnActor(g, diban);
            g.moveBy(0F, 1F);

            panel.addActor(stepLabel = LabelFactory.createPlainLabel(LuckyBallConfig.getProgressText()));
            stepLabel.setFontScale(0.6F);
            stepLabel.setFontColor(GameUtils.rgb(255, 255, 240));
            stepLabel.setShadow(-1.0F, -1.0F, GameUtils.rgb(148, 59, 0));
            Layout.centerOnActor(stepLabel, diban);

            if (result == LevelResult.LevelWin) {
                rewardGroup.setScale(0.6F);
                rewardGroup.moveBy(20F, 0F);

                panel.setScale(0.8F);
                panel.moveBy(-20F, 0F);

                // showMedalGain sets the bomb reward text, and the setText after it replaces that
                // text with the reward for this win count.
                int newMedalVal = LuckyBallConfig.getWinCount();
                showMedalGain(newMedalVal);
                countLabel.setText("x" + LuckyBallConfig.getRewardCount(newMedalVal));
            } else if (result == LevelResult.LevelFail) {
                rewardGroup.setScale(0.8F);
                rewardGroup.moveBy(20F, 0F);

                panel.setScale(0.8F);
                panel.moveBy(-20F, 0F);

                medalAnim.setAnimation(0, false);

                int newMedalVal = LuckyBallConfig.getWinCount();
                // The bar first animates to the raw win count; if that differs from the clamped
                // stage, it then snaps to the stage fraction and the step text updates.
                float p = newMedalVal / (LuckyBallConfig.getMaxLevel() * 1F);
                animateProgress(p, true);

                int stageVal = LuckyBallConfig.getWinCountClamped();
                if (newMedalVal != stageVal) {
                    p = stageVal / (LuckyBallConfig.getMaxLevel() * 1F);
                    animateProgress(p, false);
                    stepLabel.setText(LuckyBallConfig.getProgressText());
                }
            } else {

                // Start: shows the clamped stage.
                showMedalGain(medalVal);

                // one-time hint animation on the medal
                if (!LuckyBallConfig.getHintState().getFlag() && UnlockGate.isUnlockedAt(GameFuncConfig.getScarabWinLevel())) {
                    LuckyBallConfig.getHintState().setFlag(true);
                    SkeletonActor sk = AssetCache.loadTexture("images/dbres/xunzhang.json");
                    rewardGroup.addActor(sk);
                    sk.setAnimation(3, true);
                    // Loops animation 3 and is removed after twice animation 0's duration.
                    sk.addAction(Actions.sequence(Actions.delay(sk.getAnimationDuration(0) * 2),
                            Actions.removeActor()));
                    Layout.centerOnActor(sk, medalAnim);
                }
            }

        }


        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event
                    , float x, float y) {
                if (getContinueEnabled()) {
                    new LuckyBallDialog().show();
                }
            }
        });

        // disableChildren runs before enableTouch, so the background's touch setting is applied
        // after the change to all children.
        GameUtils.disableChildren(this);
        Layout.enableTouch(background);
    }
}
