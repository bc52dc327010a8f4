/*
 * Runs a lucky wheel whose cells come from LuckTurntableManager's reward groups, one every 45
 * degrees. A spin starts from the VIP free button or, after a reward ad, the ad button. startSpin
 * picks a weighted target index. act then drives the rotation through phases: speed-up, a hold at
 * top speed, release, and a stop once the wheel is near the target. The stop tweens the wheel into
 * place and then grants the first reward of the target group. refreshButtons picks which buttons
 * and labels show from VIP and manager state. A one-second task keeps the ad cooldown text current
 * or refreshes the buttons.
 */
package app.game.screens;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import activity.ui.CoinPanel;
import app.actor.SkeletonActor;
import app.avatar.LevelItem;
import app.activity4.LuckTurntableManager;
import analytics.AnalyticsEvents;
import callback2.Callback;
import callback2.Listener;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.AdsHelper;
import app.game.AnimatedImage;
import app.game.AnimationCache;
import app.game.FrameAnimation;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SequenceBuilder;
import app.game.TextUtils2;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import app.move.CallAction;
import app.report.Layers;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import analytics.Analytics;
import app.text.UiText;
import task.TimedTask;
import app.ui.turntable.LuckTurnTableScreen;
import ui.widget.AutoFitLabel;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui.widget.ToggleButton;
import game.item.DailyTask;
import app.vip.VipManager;
import app.ui2.BaseDialog;
import reward2.Reward;

import java.util.Map;

public class LuckTurnTableScene extends BaseDialog {

    /** Actor for the spinning turntable */
    Group wheel;

    /** Free spin button */
    PopupPanel spinButton;
    /** Ad watch button */
    PopupPanel adButton;

    /**
     * Container sized to the wheel outline texture; most positions below are computed from its
     * width and height.
     */
    Group root;

    /** Remaining-chances label at bottom */
    AutoFitLabel hintLabel;
    /**
     * Shown only when no spin is available, from refreshPlayState's else branch.
     */
    AutoFitLabel needAdLabel;

    /** Cumulative weight bounds (out of 1000) for each reward index */
    int[] rewardWeights;

    /** Target reward index */
    int targetIndex;
    /** Whether currently spinning (waiting to stop) */
    boolean spinning;

    /**
     * wheelItems[i] sits at angle i*45 and shares its index with rewardWeights, targetIndex and
     * getRewardsForLevel.
     */
    TurntableRewardPanel[] wheelItems;

    /** Current rotation speed */
    float spinSpeed = 2.0f;
    /** Multiplier applied to the rotation speed */
    float speedStep = 1.0f;
    /** Amount subtracted from the per-frame rotation */
    float speedDecay = 2.0f;
    /** Top speed reached */
    boolean accelerating;
    /** Time to hold top speed before releasing */
    float maxAccelTime = 1.0f;
    /** Time spent at top speed */
    float accelElapsed = 0.0f;
    /** Hold at top speed finished */
    boolean accelerationDone = false;
    /** Waiting for the wheel to near the target before stopping */
    boolean releasing = false;

    /**
     * Progress panel whose refreshProgress runs after each reward is claimed.
     */
    LuckTurnTableScreen rewardPopup;
    /**
     * Assigned inline where the glow actor is created, then set to loop.
     */
    FrameAnimation glowEffect;
    CoinPanel coinPanel;

    public LuckTurnTableScene() {
        this.clickable = false;
        coinPanel = CoinPanel.create(this.content, Layers.turnTableLayer);
        root = Layout.newHiddenGroup();
        this.content.addActor(root);
        // Two instances of the same skeleton are used: this one, added before the outline, draws
        // behind it, and the second, added after, draws in front. Together they sandwich the
        // outline.
        SkeletonActor character = AssetCache.loadTexture("images/dbres/zumalite_cat.json");
        root.addActor(character);
        character.setAnimation(1, true);

        Actor wheelOutline = AssetCache.newTextureImage("images/ui/luckTurnTable/zhuan-waihuan.png");
        // The root takes the outline's size before anything is positioned against it.
        root.setSize(wheelOutline.getWidth(), wheelOutline.getHeight());
        root.addActor(wheelOutline);
        
        character.setPosition(root.getWidth() / 2.0f,
                root.getHeight() / 2.0f - 50.0f, 1);

        SkeletonActor characterFront = AssetCache.loadTexture("images/dbres/zumalite_cat.json");
        root.addActor(characterFront);
        characterFront.setAnimation(2, true);
        characterFront.setPosition(root.getWidth() / 2.0f, root.getHeight() / 2.0f - 50.0f, 1);

        ToggleButton closeBtn = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
        root.addActor(closeBtn);
        Layout.centerOnActor(closeBtn, wheelOutline);
        // Without an alignment argument this sets the button's lower-left corner, replacing the
        // centering done just above.
        closeBtn.setPosition(wheelOutline.getWidth() / 2.0f - 0.0f, wheelOutline.getHeight() / 2.0f - 80.0f);
        closeBtn.setListener(btn -> onClickOutside());

        Actor glow = AnimatedImage.createOnce(glowEffect = AnimationCache.loadAnimationRange("images/ui/luckTurnTable/zhuan-guangdian%d.png", 1, 2, 0.5f));
        glowEffect.setLooping(true);
        root.addActor(glow);
        Layout.centerOnActor(glow, root);
        glow.setPosition(0.0f, -16.0f);
        Layout.disableTouch(glow);

        wheel = Layout.newHiddenGroup();
        root.addActor(wheel);
        Actor wheelImage = AssetCache.newTextureImage("images/ui/luckTurnTable/zhuan-dipan.png");
        wheelImage.setRotation(135.0F);
        wheel.setSize(wheelImage.getWidth(), wheelImage.getHeight());
        // Origin 1 is the center, so rotations pivot on the wheel's middle. The setTransform(true)
        // below is needed for the group's rotation to apply to its children.
        wheel.setOrigin(1);
        wheel.addActor(wheelImage);
        Layout.centerOnActor(wheel, root);
        wheel.setPosition(0.0f, -14.5f);

        Image centerButton = AssetCache.newTextureImage("images/ui/luckTurnTable/zhuan-zhongxin.png");
        wheel.addActor(centerButton);
        Layout.centerOnActor(centerButton, wheelImage);

        // Extract reward groups
        Map<Integer, Array<Reward>> lvlMap = LuckTurntableManager.getRewardsByLevel();
        rewardWeights = LuckTurntableManager.getCumulativeWeights();
        // Cells are numbered in the map's iteration order. That order must match the manager's
        // level indexing, or the cell the wheel lands on will differ from the reward granted.
        wheelItems = new TurntableRewardPanel[lvlMap.values().size()];
        int i = 0;
        for (Array<Reward> rewards : lvlMap.values()) {
            int angle = i * 45;
            TurntableRewardPanel cell = new TurntableRewardPanel(rewards, angle);
            wheel.addActor(cell);
            Layout.centerOnActor(cell, wheelImage);
            cell.setOrigin(1);
            wheelItems[i] = cell;
            // Degrees are converted to radians (0.017453292 is pi/180). Using 360-angle places
            // cells clockwise: index 1 has angle 45, which gives 315 degrees and puts the cell
            // about 113 right of and 113 below center at radius 160.
            float rad = (360 - angle) * 0.017453292f;
            i++;
            cell.setPosition(wheel.getWidth() / 2.0f + MathUtils.cos(rad) * 160.0f, wheel.getHeight() / 2.0f + MathUtils.sin(rad) * 160.0f, 1);
        }
        wheel.setTransform(true);

        Actor pointer = AssetCache.newTextureImage("images/ui/luckTurnTable/zhuan-zhishen.png");
        root.addActor(pointer);
        Layout.centerOnActor(pointer, root);
        // The pointer is added to root, not wheel, so it stays fixed while the wheel turns.
        pointer.setPosition(0.0f, 220.0f);

        // Hint label at bottom
        hintLabel = LabelFactory.createPlainLabel(TextUtils2.format(UiText.freeChancesFormat, 5, 5));
        root.addActor(hintLabel);
        hintLabel.setPosition(root.getWidth() / 2.0f, -23.0f, 1);
        hintLabel.setFontScale(0.65f);

        // Free spin button at bottom
        spinButton = WidgetFactory.createVipPanel(269.0f, 77.0f);
        root.addActor(spinButton);
        spinButton.setPosition(root.getWidth() / 2.0f, -90.0f, 1);
        spinButton.background.setPosition(20.0f, 0.0f);
        // The trial is counted before refreshButtons, so the button state already reflects the
        // used spin before the wheel starts.
        spinButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton btn) {
                VipManager.addTrialCount();
                refreshButtons();
                startSpin();
                AnalyticsEvents.logTurntableUse("use_VipFree");
            }
        };
        Actor mapIcon = GameUtils.createMapIcon();
        spinButton.addActor(mapIcon);
        mapIcon.setPosition(spinButton.getWidth() - 40.0f, spinButton.getHeight() - 20.0f);
        Actor vipBadge = AssetCache.newTextureImage("images/ui/vip/jiaobiao.png");
        spinButton.addActor(vipBadge);
        vipBadge.setScale(0.95f);
        vipBadge.setPosition(32.0f, spinButton.getHeight() + 2.0f, 2);

        needAdLabel = LabelFactory.createPlainLabel(UiText.refreshDaily);
        root.addActor(needAdLabel);
        needAdLabel.setPosition(root.getWidth() / 2.0f, -90.0f, 1);
        needAdLabel.setFontScale(0.55f);
        needAdLabel.setFontColor(GameUtils.rgb(255, 0, 0));
        
        adButton = WidgetFactory.createShipPanelSmallSized(230.0f, 75.0f);
        root.addActor(adButton);
        adButton.panelContent.setPosition(-10.0f, 0.0f);
        adButton.panelContent.setFontScale(0.75f);
        adButton.setPosition(root.getWidth() / 2.0f - 150.0f, -90.0f, 1);
        Image adMapIcon = GameUtils.createMapIcon();
        adButton.addActor(adMapIcon);
        adMapIcon.setPosition(adButton.getWidth() - 40.0f, adButton.getHeight() - 20.0f);
        // The small map icon shows only while the ad button is visible, touchable and an
        // interstitial is ready.
        adButton.addAction(new TimedTask(1.0f) {
            @Override
            public void onTick() {
                adMapIcon.setVisible(adButton.isTouchable() && adButton.isVisible() && AdsHelper.isInterstitialReady());
            }
        });
        adButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton btn) {
                // The watch is recorded with the manager before the ad is shown. The callback then
                // refreshes the buttons and starts the spin.
                if (AdsHelper.isInterstitialReady()) {
                    LuckTurntableManager.onAdWatched();
                    AdsHelper.showRewardAdWithCallback(UiText.AdPlacements.luckTurnTable, new Callback() {
                        @Override
                        public void call() {
                            refreshButtons();
                            startSpin();
                            AnalyticsEvents.logTurntableUse("use_ad");
                        }
                    }, false);
                } else {
                    GameUtils.showNoticeDialog(UiText.noAdsNow);
                }
            }
        };

        rewardPopup = new LuckTurnTableScreen();
        content.addActor(rewardPopup);
        rewardPopup.setPosition(70.0f, content.getHeight() / 2.0f - 30.0f, 1);
        refreshButtons();

        // While spins remain and ads are cooling down, only the ad button text changes to the
        // cooldown; in every other case the whole button set is refreshed.
        addAction(new TimedTask(1.0f) {
            @Override
            public void onTick() {
                
                if (LuckTurntableManager.canSpin() && LuckTurntableManager.isAdsCooling()) {
                    adButton.panelContent.setText(LuckTurntableManager.getCooldownText());
                } else {
                    refreshButtons();
                }
            }
        });
    }

    /** Randomly pick a reward index based on weights */
    private int pickRewardIndex() {
        // The roll is in 0..999 and the bounds are cumulative. With bounds {300,600,1000}, rolls
        // 0-299 give 0, 300-599 give 1 and 600-999 give 2. If the last bound is below 1000, rolls
        // past it fall through to index 0.
        int roll = (int) (Math.random() * 1000.0);
        int i = 0;
        while (true) {
            int[] iArr = rewardWeights;
            if (i < iArr.length) {
                if (i == 0) {
                    if (roll >= 0 && roll < iArr[i]) {
                        return i;
                    }
                } else if (roll >= iArr[i - 1] && roll < iArr[i]) {
                    return i;
                }
                i++;
            } else {
                return 0;
            }
        }
    }

    /**
     * Puts every phase flag back and the speed back to 2, so each spin starts its ramp from the
     * beginning; speedStep, speedDecay and maxAccelTime are left unchanged.
     */
    private void resetSpinState() {
        releasing = false;
        accelerationDone = false;
        accelerating = false;
        accelElapsed = 0.0f;
        spinSpeed = 2.0f;
    }

    /**
     * Counts the spin for the daily task and the manager's progress state, then arms act(), which
     * starts rotating on the next frame. The "Rotating" analytics timer opened here is closed when
     * the reward is granted.
     */
    private void startSpin() {
        DailyTask.TurnTable_X_Count.addOne();
        resetSpinState();
        spinning = true;
        targetIndex = pickRewardIndex();
        LuckTurntableManager.getTurntableProState().increment(1);
        Analytics.begin("Rotating");
    }

    /**
     * Both branches format the remaining count as 5 minus the ads-turn count, so 2 used gives 3 of
     * 5. When spins remain, the ad button is centered. Otherwise needAdLabel is shown and the hint
     * moves up to y=-40.
     */
    private void refreshPlayState() {
        if (LuckTurntableManager.canSpin()) {
            hintLabel.setVisible(true);
            hintLabel.setText(TextUtils2.format(UiText.freeChancesFormat,
                    5 - LuckTurntableManager.getAdsTurnCount(), 5));
            adButton.setVisible(true);
            adButton.setPosition(root.getWidth() / 2.0f, -90.0f, 1);
        } else {
            needAdLabel.setVisible(true);
            hintLabel.setVisible(true);
            hintLabel.setText(TextUtils2.format(UiText.freeChancesFormat,
                    5 - LuckTurntableManager.getAdsTurnCount(), 5));
            hintLabel.setPosition(root.getWidth() / 2.0f, -40.0f, 1);
        }
    }

    /**
     * All four controls are hidden first, then only the relevant ones are shown. A VIP with a
     * trial left gets the free button and cap minus count: cap 3 with 1 used shows 2. Every other
     * case falls through to refreshPlayState.
     */
    private void refreshButtons() {
        spinButton.setVisible(false);
        adButton.setVisible(false);
        hintLabel.setVisible(false);
        needAdLabel.setVisible(false);
        if (VipManager.isVipActive()) {
            if (VipManager.canClaimTrial()) {
                spinButton.setVisible(true);
                spinButton.setPosition(root.getWidth() / 2.0f, -90.0f, 1);
                hintLabel.setVisible(true);
                hintLabel.setText(TextUtils2.format(UiText.freeChancesFormat,
                        VipManager.getDailyCap() - VipManager.getTrialCount(),
                        Integer.valueOf(VipManager.getDailyCap())));
                return;
            }
            refreshPlayState();
            return;
        }
        refreshPlayState();
    }


    @Override
    public void onActivate() {
        // Centers root on the dialog, then raises it 50 units to leave room for the buttons below.
        coinPanel.updatePosition();
        Layout.centerOn(root, this);
        root.moveBy(0.0f, 50.0f);
    }

    /**
     * Rotation advances per frame, not per second, by speedStep*spinSpeed-speedDecay. With the
     * defaults the first frame moves 1*2-2=0 degrees. Java % keeps the sign, so the angle stays in
     * (-360,0]. Each frame checks one phase: below 20 the speed grows by 0.5, so it tops out at
     * 20.5, an 18.5-degree step. Then come one second of hold, release, and the stop check. The
     * speed is not reduced while releasing.
     */
    @Override
    public void act(float delta) {
        Actor target;
        super.act(delta);
        if (spinning && (target = wheel) != null) {
            target.setRotation((target.getRotation() - (speedStep * spinSpeed - speedDecay)) % 360.0F);
            if (releasing) {
                float currentRot = wheel.getRotation();
                // Target 3 gives -135. At most 18.5 degrees a frame against a window at least 50
                // degrees wide, the wheel cannot skip past the window.
                float targetRot = -targetIndex * 45;
                float adjustRot = (targetRot - currentRot) - 360.0F;
                if (Math.abs((double) (currentRot - targetRot)) < 50.0d) {
                    // Clearing spinning stops the manual rotation so the tween below is not fought
                    // by act().
                    spinning = false;
                    // Tweens to adjustRot over 0.8s with sineOut and waits 0.3s. It then grants
                    // only the first reward of the target group: through playStandard if the
                    // cell's reward was not yet shown, or otherwise through a claim animation
                    // centered on root. Either path refreshes rewardPopup.
                    wheel.addAction(Actions.sequence(Actions.rotateTo(adjustRot, 0.8F, Interpolation.sineOut), Actions.delay(0.3F), new CallAction() {
                        @Override
                        public void invoke() {
                            Analytics.end("Rotating");
                            Array<Reward> rewards = LuckTurntableManager.getRewardsForLevel(targetIndex);
                            TurntableRewardPanel panel = wheelItems[targetIndex];
                            if (!panel.getRewardShown()) {
                                SequenceBuilder.playStandard(new Callback() {
                                    @Override
                                    public void call() {
                                        rewardPopup.refreshProgress();
                                    }
                                }, new Callback() {
                                    @Override
                                    public void call() {
                                    }
                                }, rewards.get(0));
                            } else {
                                LevelItem anim = wheelItems[targetIndex].createTurntable(rewards.get(0));
                                root.addActor(anim);
                                anim.setPosition(root.getWidth() / 2.0f, root.getHeight() / 2.0f, 1);
                                anim.claim(new Callback() {
                                        @Override
                                        public void call() {

                                        }
                                    }, new Callback() {
                                        @Override
                                        public void call() {
                                            rewardPopup.refreshProgress();
                                        }
                                    }
                                );
                            }
                        }
                    }));
                }
            } else if (accelerationDone) {
                releasing = true;
            } else if (accelerating) {
                float elapsed = accelElapsed + delta;
                accelElapsed = elapsed;
                if (elapsed >= maxAccelTime) {
                    accelerationDone = true;
                }
            } else if (spinSpeed > 20.0f) {
                accelerating = true;
            } else {
                spinSpeed += 0.5f;
            }
        }
    }
}
