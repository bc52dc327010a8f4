/*
 * Full-screen dialog for the golden egg event. The constructor builds the background, countdown
 * banner, curtains, pedestal, skeleton egg animation, the EvteTorPanel and a button that enters
 * the main level. onActivate then sizes and positions these against the dialog's size. The panel
 * asks the screen to play a hit animation through its callbacks, which schedules EggAnimationEnd
 * and EggIdleTick from the animation length. playHammerAnimation flies a hammer onto the egg
 * before a delayed particle effect. The egg's displayed animation follows EvteTorManager's current
 * index and claim state.
 */
package evtetor;

import app.game.GameUtils;
import app.game.Layout;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.LevelEntry;
import app.actor.SkeletonActor;
import app.ui.widget.ToggleButton;
import app.ui.widget.PressButton;
import app.ui2.BaseDialog;
import app.text.UiText;
import app.move.CallAction;
import ui.widget.AutoFitLabel;
import ui.widget.TransformGroup;
import game.ui.popup.CountdownPopup;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Callback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import analytics.Analytics;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 砸金蛋活动主界面。
 *
 * <p>
 * 展示金蛋动画、活动倒计时和砸蛋面板。
 * </p>
 */
public class EvteTorScreen extends BaseDialog {

    public EvteTorScreen() {
        this.clickable = false;

        this.background = AssetCache
                .newTextureImage(
                        "images/ui/evtetor/zjd-bj.png");
        content.addActor(this.background);

        this.bannerGroup = Layout.newHiddenGroup();
        content.addActor(this.bannerGroup);

        // Each onCountdownClick rewrites the time label with the remaining time, or with the end
        // text once none is left.
        Actor countdownLabel = new CountdownPopup(
                2) {
            @Override
            protected void onCountdownClick() {
                long leftTime = EvteTorManager
                        .getRemainingTime();
                if (leftTime > 0) {
                    this.timeLabel.setText(GameUtils
                            .formatDurationDh(
                                    leftTime));
                } else {
                    this.timeLabel
                            .setText(UiText.end);
                }
            }
        };
        this.bannerGroup.addActor(countdownLabel);

        Actor countdownBg = AssetCache
                .newTextureImage(
                        "images/ui/evtetor/zjd-diban.png");
        // The banner takes its size from the backing image, and the countdown label and tip text
        // are placed from that size, so setSize must come before those positions.
        this.bannerGroup.setSize(countdownBg.getWidth(),
                countdownBg.getHeight());
        this.bannerGroup.addActor(countdownBg);
        // Alignment 2 anchors the label's top centre at half the banner width plus 330, 50 below
        // the banner's bottom.
        countdownLabel
                .setPosition(
                        this.bannerGroup.getWidth()
                                / 2
                                + 330,
                        -50, 2);

        Actor labal = LabelFactory
                .createTitleLabel(
                        UiText.happyGoldenEggs);
        content.addActor(labal);
        labal.setPosition(getWidth() / 2,
                getHeight() - 50, 1);

        this.leftCurtain = AssetCache.newTextureImage(
                "images/ui/evtetor/zjd-chaunglian.png");
        content.addActor(this.leftCurtain);

        this.rightCurtain = AssetCache.newTextureImage(
                "images/ui/evtetor/zjd-chaunglian.png");
        content.addActor(this.rightCurtain);
        this.rightCurtain.setScaleX(-1);

        this.pedestal = AssetCache.newTextureImage(
                "images/ui/evtetor/dizuo.png");
        content.addActor(this.pedestal);

        this.eggAnimation = AssetCache.loadTexture(
                "images/dbres/Kindan_HD.json");
        content.addActor(this.eggAnimation);
        // Starts looping animation 1; refreshEggState at the end of the constructor replaces it
        // with the state for the current egg.
        this.eggAnimation.setAnimation(1, true);

        this.titleImage = AssetCache.newTextureImage(
                "images/ui/evtetor/ziti.png");
        content.addActor(this.titleImage);

        AutoFitLabel tipText = LabelFactory
                .createPlainLabel(
                        UiText.evteTorDesc2);
        this.bannerGroup.addActor(tipText);
        tipText.setFontScale(0.4f);
        tipText.setPosition(this.bannerGroup.getWidth() / 2,
                this.bannerGroup.getHeight() / 2 + 3, 1);

        ToggleButton closeBtn = new ToggleButton(
                "images/ui/bgbox/ty-guanbi.png");
        content.addActor(closeBtn);
        closeBtn.setPosition(
                content.getWidth()
                        - closeBtn.getWidth()
                                / 2f - 15,
                content.getHeight()
                        - closeBtn.getHeight()
                                / 2f - 15,
                1);
        closeBtn.setListener(
                v -> this.onClickOutside());

        this.panel = new EvteTorPanel(this);
        // The panel passes an animation index and a callback to run at its end. The index plays
        // once, and both scheduled delays use the duration reported for animation 0. With a
        // duration of 3 s, EggAnimationEnd fires at 1.5 s (3 s for index 4) and EggIdleTick at
        // 3.01 s.
        this.panel.callbacks = (index, inv) -> {
            Analytics.begin(
                    "eggAnimation");
            int i = index;
            this.eggAnimation.setAnimation(i,
                    false);
            // 第 4 段动画播完再回调，其余提前 1.5 秒回调
            this.eggAnimation.addAction(
                    Actions.delay(
                            this.eggAnimation
                                    .getAnimationDuration(
                                            0)
                                    + (i == 4
                                            ? 0f
                                            : -1.5f),
                            new EggAnimationEnd(
                                    this,
                                    inv)));
            // The extra 0.01 s puts the idle switch strictly after EggAnimationEnd, even for index
            // 4, whose end fires at exactly the duration.
            this.eggAnimation.addAction(
                    Actions.delay(
                            this.eggAnimation
                                    .getAnimationDuration(
                                            0)
                                    + 0.01f,
                            new EggIdleTick(
                                    this)));
        };
        content.addActor(this.panel);
        // Positioned here and again in onActivate, after content has been sized to the dialog.
        this.panel.setPosition(
                content.getWidth() / 2f,
                85, 1);
        this.panel.refresh();

        this.goButton = new PressButton(
                "images/ui/evtetor/anniu.png");
        content.addActor(this.goButton);
        AutoFitLabel buttonLabel = LabelFactory
                .createPlainLabel(
                        UiText.go);
        this.goButton.addActor(buttonLabel);
        buttonLabel.setPosition(
                this.goButton.getWidth() / 2f - 5,
                this.goButton.getHeight() / 2f + 10,
                1);
        buttonLabel.setOutline(2,
                GameUtils.rgb(0x22,
                        0x92, 0x0A));
        this.goButton.setScale(0.65f);
        // enterLevel hides the current scene's popups, makes the map host current if needed, then
        // starts the next level or opens the champion dialog.
        this.goButton.listener = btn -> {
            LevelEntry.enterLevel(
                    LevelEntry.Mode.MainLevel);
        };

        this.refreshEggState();
    }

    // 5 为最终状态动画，其余状态使用偏移 7 后的待机动画
    final void playEggAnimation(int index) {
        if (index == 5) {
            this.eggAnimation.setAnimation(5, true);
        } else {
            // For example index 2 plays looping animation 9.
            index += 7;
            this.eggAnimation.setAnimation(index, true);
        }
    }

    /**
     * When every egg is claimed, the current index is looped as it is. Otherwise the index is set
     * first, looping only for 5, and playEggAnimation immediately replaces it. For index 2 the
     * shown animation ends up as looping 9.
     */
    private void refreshEggState() {
        if (EvteTorManager
                .allClaimed()) {
            this.eggAnimation.setAnimation(
                    EvteTorManager
                            .getCurrentIndex(),
                    true);
            return;
        }
        int eggIndex = EvteTorManager
                .getCurrentIndex();
        this.eggAnimation.setAnimation(eggIndex,
                eggIndex == 5);
        this.playEggAnimation(eggIndex);
    }

    /**
     * Runs the layout that depends on the dialog's size. Background and content fill it, both
     * curtains are scaled to its height, and the egg and title image are centred on the pedestal
     * with vertical offsets 135 and -55.
     */
    @Override
    public void onActivate() {
        this.background.setSize(getWidth(), getHeight());
        content.setSize(getWidth(), getHeight());

        GameUtils.scaleToHeight(
                this.leftCurtain, getHeight());
        this.leftCurtain.setPosition(0, 0);

        GameUtils.scaleToHeight(
                this.rightCurtain, getHeight());
        // Centring the origin lets the -1 x-scale flip the curtain in place. Alignment 16 puts its
        // right edge at content's right edge, vertically centred.
        this.rightCurtain.setOrigin(1);
        this.rightCurtain.setPosition(
                content.getWidth(),
                content.getHeight() / 2f, 16);

        this.pedestal.setPosition(getWidth() / 2,
                getHeight() / 2 - 140, 1);
        Layout.centerOnActorOffset(
                this.eggAnimation, this.pedestal, 0, 135);
        Layout.centerOnActorOffset(
                this.titleImage, this.pedestal, 0, -55);

        bannerGroup.setPosition(getWidth() / 2,
                getHeight() - 120, 1);
        this.panel.setPosition(
                content.getWidth() / 2f,
                85, 1);
        // Alignment 8 puts the go button's left edge 20 past the panel's right edge, vertically
        // centred on the panel.
        this.goButton.setPosition(
                this.panel.getX(16)
                        + 20,
                this.panel.getY(1), 8);
    }

    /**
     * Starts the hammer 40 left of the panel's right edge at the panel's vertical centre. Over 0.8
     * s it moves its position to 210 right of and 30 above the egg's centre, scales to 1.25 and
     * tilts to -10 degrees. On arrival it is hidden, the callback runs, and 1.5 s later a particle
     * effect starts on the egg and removes itself when finished.
     */
    public void playHammerAnimation(
            Actor hammer, Callback callback) {
        content.addActor(hammer);
        Analytics.begin(
                "egg hammer animation");
        hammer.setPosition(
                this.panel.getX(16) - 40,
                this.panel.getY(1) + 0, 1);
        hammer.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(
                                        this.eggAnimation
                                                .getX(1)
                                                + 210,
                                        this.eggAnimation
                                                .getY(1)
                                                + 30,
                                        0.8f),
                                Actions.scaleTo(
                                        1.25f,
                                        1.25f,
                                        0.8f),
                                Actions.rotateTo(
                                        -10f,
                                        0.8f)),
                        new CallAction() {
                            @Override
                            public void invoke() {
                                Analytics
                                        .end("egg hammer animation");
                                hammer.addAction(Actions.visible(
                                        false));
                                if (callback != null) {
                                    callback.call();
                                }

                                content.addAction(
                                        Actions.delay(
                                                1.5f,
                                                new CallAction() {
                                                    @Override
                                                    public void invoke() {
                                                        TransformGroup cdPar = AssetCache.newSpriteImage("images/particles/evteTor/cd_particle");
                                                        // Inserting before the egg in the child order draws
                                                        // the particles behind it.
                                                        content.addActorBefore(eggAnimation, cdPar);
                                                        cdPar.start();
                                                        Layout.centerOnActor(cdPar, eggAnimation);
                                                        Layout.disableTouch(cdPar);
                                                        cdPar.finishListener = (dela -> {
                                                            cdPar.addAction(Actions.removeActor());
                                                        });
                                                    }
                                                }));
                            }
                        }));
    }

    Image background;
    Group bannerGroup;
    Image leftCurtain;
    Image rightCurtain;
    Image pedestal;
    /**
     * Skeleton for the egg. The hit animation uses the index given by the panel, 5 is the final
     * looping state, and other idle states play index + 7.
     */
    SkeletonActor eggAnimation;
    Image titleImage;
    EvteTorPanel panel;
    PressButton goButton;
}
