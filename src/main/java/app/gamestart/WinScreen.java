/*
 * Builds and runs the level-win dialog. Its panel holds the level's display name, a score caption
 * and counter, three star animations, either a scarab reward dialog or a level result dialog, and
 * a continue button that returns to the menu. playShowAnimation hides the labels and button and
 * then starts an entrance sequence. That sequence fades the labels in, counts the score up, lights
 * stars by elapsed time and adds optional reward buttons beside the panel. Once shown, the screen
 * flushes storage and may queue a rate popup first. Finishing then notifies doneListener or runs
 * onEnterUpdate, which reveals the continue button.
 */
package app.gamestart;

import app.data3.ActivityKeys;
import app.game.AvatarManager;
import app.game.GameUtils;
import app.game.Layout;
import game.item.DailyTask;
import app.game.TextUtils2;
import app.game.WidgetFactory;
import app.game.EventTracker;
import app.game.AdsHelper;
import app.game.screens.ShopScreen;
import app.game.screens.LuckTurnTableScene;
import app.core.AssetCache;
import app.storage.FlushHelper;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.core.SoundManager;
import app.board.GameFlow;
import app.move.CallAction;
import app.prefs.ActivityType;
import app.prefs2.IntCounterPref;
import app.text.UiText;
import app.report.Layers;
import app.actor.SkeletonActor;
import app.tormero.NetUtils;
import app.ui2.BaseDialog;
import app.ui.widget.PopupPanel;
import app.vip.VipManager;
import app.activity4.LoseGiftManager;
import analytics.AnalyticsEvents;
import activity.ui.ShopGiftTimer;
import ui.widget.AutoFitLabel;
import game.puzzle.LevelResultDialog;
import game.puzzle.LevelResult;
import game.puzzle.RewardDialog;
import reward.LuckyBallConfig;
import platform.Game;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.ui.widget.PressButton;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import carousel.SpinnerActor;
import callback2.Listener;
import ui.touch.ClickListener;
import callback.ActionCallback;
import analytics.Analytics;
import com.badlogic.gdx.math.MathUtils;
import app.ui3.UiHelper;

public class WinScreen extends ResultScreenBase {

    // --- Layout constants ---
    private static final float PANEL_W   = 422.0F;
    private static final float PANEL_H   = 443.0F;
    /**
     * Size of the continue button created in the constructor.
     */
    private static final float CONT_BTN_W = 245.0F;
    private static final float CONT_BTN_H = 76.0F;

    /**
     * Marks which star numbers revealStar has handled, lit or not, so the timer action treats each
     * star once.
     */
    boolean[]            starRevealed  = new boolean[3];
    /**
     * Static, so the flag is shared by all instances and outlives this screen; it is set at the
     * end of the entrance sequence when rateRequested is true.
     */
    public static boolean rewardClaimed = false;
    public  boolean      rateRequested = false;
    int                  levelId       = 0;
    int startScore = 0;
    /**
     * Vertical shift applied after centring in onActivate; -20 puts the panel 20 below centre.
     */
    float slideOffset = -20.0F;

    Group                panel;
    Group background;
    /**
     * Star animations by position, index 0 the left star to 2 the right one, filled by
     * createStars.
     */
    SkeletonActor[] stars2 = new SkeletonActor[3];
    AutoFitLabel titleLabel;
    AutoFitLabel levelLabel;
    PopupPanel nextButton;
    /**
     * The constructor builds exactly one of scarabDialog and winDialog and leaves the other null,
     * so every use checks for null.
     */
    RewardDialog scarabDialog;
    LevelResultDialog winDialog;
    AutoFitLabel countLabel;

    /**
     * Decides whether a rate popup is due and, if so, schedules it. It returns true only when
     * scheduled, and finishWinFlow then leaves finishing to the popup.
     */
    private boolean tryShowRateDialog() {
        boolean goAndShowRate = false;
        // A game already rated never prompts.
        if (Game.instance.getStats().isRated()) return false;
        IntCounterPref rateCounter = ActivityKeys.rates;
        int showedCount = rateCounter.getValue();
        // A negative stored counter turns prompting off entirely.
        if (showedCount >= 0) {
            int currentLv = GameFlow.getLevel().getLevelId();
            // Prompts fall only on level ids 10, 15, 20 and so on. enterCount is that slot's
            // index, and a prompt fires when the stored count is at most that index, after which
            // the counter becomes index + 1. Example: on level 25 enterCount is 3, so a stored 2
            // fires and stores 4. Replaying level 25 then won't fire (4 > 3), while level 30
            // (index 4) will.
            if (currentLv >= 10 && currentLv % 5 == 0) {
                int enterCount = (currentLv - 10) / 5;
                if (showedCount <= enterCount) {
                    goAndShowRate = true;
                    rateCounter.setValue(enterCount + 1);
                }
            }
            if (goAndShowRate) {
                Analytics.begin("MainWin delayShow Rate");
                // The popup opens 0.5 s later through showNextScreen, and finishOrNotify waits
                // until it has hidden.
                addAction(Actions.delay(0.5F, new CallAction() {
                    @Override
                    public void invoke() {
                        Analytics.end("MainWin rate show done");
                        showNextScreen();
                    }
                }));
            }
            return goAndShowRate;
        } else {
            return false;
        }
    }

    /**
     * Data is flushed before any popup or finishing step, so progress is stored whichever path
     * follows.
     */
    private void finishWinFlow() {
        FlushHelper.flush();
        if (tryShowRateDialog()) return;
        finishOrNotify();
    }

    /**
     * When an ad can be shown, plays a rewarded ad. Only a non-null true result counts the daily
     * task, claims the VIP pad reward, runs the shop's free-coin callback and tracks the watch.
     * The video analytics event is logged for every result, with rewarded false on failure.
     * Without an ad, a notice dialog is shown.
     */
    private void offerFreeCoinsByAd() {
        if (AdsHelper.canShowAd()) {
            AdsHelper.showRewardAdResult("ShopFreeCoinByWin", new Listener<Boolean>() {
                @Override
                public void accept(Boolean result) {
                    boolean rewarded = false;
                    if (result != null && result) {
                        DailyTask.WatchAds_3_Times.addOne();
                        VipManager.claimPadReward();
                        // The ShopScreen is built only to reach its freeCoinCallback and is not
                        // opened here.
                        ShopScreen shoprScreen = new ShopScreen(Layers.dayTaskLayer);
                        shoprScreen.freeCoinCallback.call();
                        EventTracker.trackWatchAd("ShopFreeCoinByWin");
                        rewarded = true;
                    }
                    AnalyticsEvents.logVideoAdWatch("ShopFreeCoinByWin", true, rewarded, 0, 0, 0);
                }
            });
        } else {
            GameUtils.showNoticeDialog(UiText.noAdsNow);
        }
    }

    /**
     * Places three stars above the panel top. x = centre + (i - 2) * 125 gives -125, 0 and +125.
     * The middle star rises 35 at full scale and the side stars 20 at 0.85. The root bone shift of
     * (i - 2) * -15 gives +15 left and -15 right, pulling the side stars inward.
     */
    private void createStars() {
        for (int i = 1; i <= 3; i++) {
            float x = panel.getWidth()  / 2.0F + (i - 2) * 125;
            float y = panel.getHeight() + (i == 2 ? 35 : 20);
            float xOffset = (i - 2) * -15;
            float scale   = (i == 2 ? 1.0F : 0.85F);
            SkeletonActor star2 = AssetCache.loadTexture("images/ui/win/star-texiao.json");
            star2.setAnchor(1, true);
            star2.setScaleRootBone(true);
            panel.addActor(star2);
            star2.setPosition(x, y, 1);
            star2.getSkeleton().getRootBone().setX(xOffset);
            star2.getSkeleton().getRootBone().setScale(scale);
            stars2[i - 1] = star2;
            star2.setAnimation(0, false);
            // Time scale 0 holds each star on the first frame of animation 0 until revealStar
            // starts it.
            star2.getAnimState().setTimeScale(0);
            star2.getColor().a = 0.0F;
            // Stars fade in after 0.4, 0.5 and 0.6 s, whether or not they will be lit.
            star2.addAction(Actions.delay(i * 0.1F + 0.3F, Actions.fadeIn(0.1F)));
        }
    }

    /**
     * Opens the rate popup and resumes the normal finish path through finishOrNotify once the
     * popup has hidden.
     */
    private void showNextScreen() {
        BaseDialog popup = new RatePopup();
        popup.openNow();
        popup.addAction(new ActionCallback(ActionCallback.Phase.CallOnce_HideDone) {
            @Override
            public void run(BaseDialog s) {
                finishOrNotify();
            }
        });
    }

    /**
     * Adds up to two rows to the panel's parent, since getRight and getY are in parent
     * coordinates. The rows are anchored at the panel's right edge. The first row sits 200 above
     * the panel bottom; the turntable row takes that spot, or 100 lower when the free-coin row was
     * added.
     */
    private void addRewardButtons() {
        float centerX = panel.getRight();
        float y = panel.getY() + 200.0F;

        if (ShopGiftTimer.shouldShowGift()) {
            Group row1 = new Group();
            panel.getParent().addActor(row1);
            Actor button1 = AssetCache.newTextureImage("images/ui/winlose/anniu-1.png");
            row1.addActor(button1);
            button1.setPosition(centerX, y, 1);
            Actor box1 = AssetCache.newTextureImage("images/ui/ty-shipingtu.png");
            box1.setSize(box1.getWidth() * 0.5F, box1.getHeight() * 0.5F);
            row1.addActor(box1);
            Layout.centerOnActorOffset(box1, button1, 80.0F, 30.0F);
            // Icons are added after the button and lie over it, so touch is disabled to let taps
            // reach the button beneath.
            box1.setTouchable(Touchable.disabled);
            Actor bag1 = AssetCache.newTextureImage("images/ui/melveza/map-xiaoxiliang.png");
            bag1.setSize(bag1.getWidth() * 0.5F, bag1.getHeight() * 0.5F);
            row1.addActor(bag1);
            Layout.centerOnActorOffset(bag1, box1, -box1.getWidth() * 0.5F, box1.getHeight() * 0.5F - 10.0F);
            bag1.setTouchable(Touchable.disabled);

            Actor coin1 = AssetCache.newTextureImage("images/ui/icons/ty-coin-icon.png");
            row1.addActor(coin1);
            coin1.setSize(coin1.getWidth() * 0.2F, coin1.getHeight() * 0.2F);
            Layout.centerOnActorOffset(coin1, button1, 30.0F, -15.0F);
            coin1.setTouchable(Touchable.disabled);
            AutoFitLabel amount = WidgetFactory.createLabel("30-100");
            amount.setOutline(3, GameUtils.rgb(22, 34, 134));
            row1.addActor(amount);
            Layout.centerOnActorOffset(amount, coin1, 55.0F, 0.0F);
            amount.setTouchable(Touchable.disabled);

            button1.addListener(new ClickListener() {
                @Override
                public void onTap(Actor button) {
                    offerFreeCoinsByAd();
                    // The whole row is removed on the first tap, so the coin offer is taken at
                    // most once per screen, whatever the ad's outcome.
                    row1.remove();
                }
            });
            y -= 100.0F;
        }

        if (AvatarManager.isEntryOpen()) {
            Group row2 = new Group();
            panel.getParent().addActor(row2);
            Actor button2 = AssetCache.newTextureImage("images/ui/winlose/anniu-1.png");
            row2.addActor(button2);
            button2.setPosition(centerX, y, 1);
            Actor wheel3 = AssetCache.newTextureImage("images/ui/melveza/zhuanpan.png");
            wheel3.setSize(wheel3.getWidth() * 0.6F, wheel3.getHeight() * 0.6F);
            row2.addActor(wheel3);
            Layout.centerOnActorOffset(wheel3, button2, 70.0F, 25.0F);
            wheel3.setTouchable(Touchable.disabled);
            AutoFitLabel label3 = WidgetFactory.createLabel(UiText.turntable);
            label3.setOutline(3, GameUtils.rgb(22, 34, 134));
            row2.addActor(label3);
            Layout.centerOnActorOffset(label3, button2, 80.0F, -15.0F);
            label3.setTouchable(Touchable.disabled);

            button2.addListener(new ClickListener() {
                @Override
                public void onTap(Actor button) {
                    // Unlike the coin row, this row stays, and each tap opens a new turntable
                    // scene.
                    LuckTurnTableScene turnTable = new LuckTurnTableScene();
                    turnTable.openNow();
                }
            });
        }
    }

    /**
     * Fades in the title, level and score labels, counts the score up,
     * reveals the stars one by one and then adds the reward buttons.
     */
    private void playEntranceAnimations() {
        titleLabel.addAction(Actions.delay(0.4F, Actions.fadeIn(0.2F)));
        levelLabel.addAction(Actions.delay(0.4F, Actions.fadeIn(0.2F)));
        // The score label fades in after 0.4 s, then counts from 0 to score over 0.5 s. The ratio
        // is clamped to 1 so the last step shows the exact score. With score 900, after 0.25 s the
        // label shows 450.
        countLabel.addAction(Actions.sequence(
            Actions.delay(0.4F, Actions.fadeIn(0.2F)),
            new Action() {
                float timespent = 0.0F;
                final float duration = 0.5F;
                @Override
                public boolean act(float delta) {
                    float ratio = (timespent += delta) / duration;
                    if (ratio > 1.0F) ratio = 1.0F;
                    countLabel.setText((int) MathUtils.lerp(0.0F, WinScreen.this.score, ratio));
                    return timespent >= duration;
                }
            }
        ));
        // A timer action runs each frame. The else-if chain reveals at most one star per frame:
        // the first at once, the second from 0.4 s and the third from 0.8 s. If one frame crosses
        // several thresholds, the later star is handled first and the earlier ones on the next
        // frames.
        addAction(Actions.delay(0.0F, new Action() {
            float timespent = 0.0F;
            final float duration = 1.2F;
            @Override
            public boolean act(float delta) {
                if ((timespent += delta) >= 0.8F
                        && !WinScreen.this.starRevealed[2])
                    WinScreen.this.revealStar(3);
                else if (timespent >= 0.4F
                        && !WinScreen.this.starRevealed[1])
                    WinScreen.this.revealStar(2);
                else if (timespent >= 0.0F
                        && !WinScreen.this.starRevealed[0])
                    WinScreen.this.revealStar(1);

                // After 1.2 s the timer ends. 0.4 s later the reward buttons are added,
                // onShowComplete runs, and a built scarab dialog advances its progress.
                if (timespent >= duration) {
                    WinScreen.this.addAction(Actions.delay(0.4F, new CallAction() {
                        @Override
                        public void invoke() {
                            WinScreen.this.addRewardButtons();
                            if (WinScreen.this.rateRequested)
                                WinScreen.rewardClaimed = true;
                            WinScreen.this.onAnimationsDone();
                            if (WinScreen.this.scarabDialog != null)
                                WinScreen.this.scarabDialog.advanceProgress();
                        }
                    }));
                    return true;
                }
                return false;
            }
        }));
    }

    private void onAnimationsDone() {
        onShowComplete();
    }

    /**
     * Each call marks the star handled, but it is lit only when stars is at least its 1-based
     * number. With stars = 2, the third star stays on its held first frame.
     */
    private void revealStar(final int spawn) {
        boolean lit = stars >= spawn;
        starRevealed[spawn - 1] = true;
        if (!lit) return;

        final SkeletonActor star = stars2[spawn - 1];
        star.setAnimation(0, false);
        // Restarting animation 0 at time scale 1 unfreezes the star held by createStars.
        star.getAnimState().setTimeScale(1);
        // The value from getTrackTime(0) sets both timings below: the particle burst at half of
        // it, and the switch to looping animation 1 at its full length.
        float fadeTime = star.getTrackTime(0);
        star.addAction(Actions.sequence(Actions.delay(fadeTime / 2.0F), new CallAction() {
            @Override
            public void invoke() {
                final SpinnerActor particles = AssetCache.newRenderableWithKey(
                        "images/particles/winStar/win-getxingxing-lizitexiao", "winStar/");
                panel.addActor(particles);
                particles.setPosition(
                        star.getX(1),
                        star.getY(1), 1);
                particles.resetSkeleton();
                // The particle effect removes itself from the panel when it reports finishing, so
                // bursts don't pile up.
                particles.finishListener = new Listener<SpinnerActor>() {
                    @Override
                    public void accept(SpinnerActor c) {
                        particles.remove();
                    }
                };
            }
        }));
        star.addAction(Actions.delay(fadeTime, new CallAction() {
            @Override public void invoke() { star.setAnimation(1, true); }
        }));
        addAction(Actions.delay(0.4F, new CallAction() {
            @Override public void invoke() {
                // Each lit star plays the sound numbered after it, e.g. star 2 plays
                // sound/se/star2.mp3 0.4 s after its reveal.
                SoundManager.playSound(TextUtils2.format("sound/se/star%d.mp3", spawn));
            }
        }));
    }

    @Override
    public boolean onClickOutside() {
        // A click outside leaves for the menu, the same as the continue button.
        GameFlow.navigateToMenu();
        return false;
    }

    @Override
    protected void playShowAnimation() {
        // Labels start transparent and the continue button hidden, so the entrance sequence and
        // onEnterUpdate can bring them in.
        titleLabel.getColor().a = 0.0F;
        levelLabel.getColor().a = 0.0F;
        countLabel.getColor().a = 0.0F;
        nextButton.setVisible(false);
        Actor glow = UiHelper.createGlowOn(background, 600.0F, 600.0F, 0.3F);
        glow.setTouchable(Touchable.disabled);
        glow.moveBy(0.0F, 60.0F);
        // The entrance sequence starts 0.1 s after the show animation begins.
        addAction(Actions.delay(0.1F, new CallAction() {
            @Override public void invoke() { playEntranceAnimations(); }
        }));
    }

    @Override
    protected void onShown() {
        // Overrides the base hook, so onEnterFinish is not called; the finish path is
        // finishWinFlow instead.
        NetUtils.loginNoLevels();
        finishWinFlow();
    }

    @Override
    public void onActivate() {
        Layout.centerOn(panel, this);
        // Applied after every centring, so the panel always sits slideOffset from centre.
        panel.moveBy(0.0F, slideOffset);
    }

    @Override
    public void onEnterUpdate() {
        // Non-main levels relabel the button and centre it horizontally. Main levels also reveal
        // and animate the level result dialog when it exists. If neither check holds, the button
        // stays hidden.
        panel.addAction(Actions.sequence(new CallAction() {
            @Override
            public void invoke() {
                // The continue button appears for every level; on a main level the level result
                // dialog, if built, is also shown and animated.
                if (GameFlow.getLevel().isNotMainLevel()) {
                    nextButton.getColor().a = 0.0F;
                    nextButton.panelContent.setText(UiText.continueLabel);
                    nextButton.setVisible(true);
                    nextButton.addAction(Actions.fadeIn(0.1F));
                    nextButton.setX(panel.getWidth() / 2.0F, 1);
                } else if (GameFlow.getLevel().isMainLevel()) {
                    nextButton.getColor().a = 0.0F;
                    nextButton.setVisible(true);
                    nextButton.addAction(Actions.fadeIn(0.1F));
                    if (winDialog != null) {
                        winDialog.setVisible(true);
                        winDialog.playStartAnimation();
                    }
                }
            }
        }));
    }

    @Override
    public void show() {
        // Routes every show through showWin, so the base show always runs before other sounds stop
        // and the win sound plays.
        showWin();
    }

    public void showWin() {
        super.show();
        SoundManager.stopAllSounds();
        SoundManager.playSound("sound/se/win.mp3");
    }

    /**
     * Resets LoseGiftManager.rewardIndex, which ReviveDialog.retryLevel increments, and builds the
     * panel content. Labels, stars, the reward dialog and the button are all placed relative to
     * the panel size.
     */
    public WinScreen(int levelId) {
        this.clickable = true;
        LoseGiftManager.rewardIndex = 0;
        this.keepOpen = true;
        this.levelId = levelId;
        this.rateRequested = false;
        panel = Layout.newHiddenGroup();
        panel.setSize(PANEL_W, PANEL_H);
        content.addActor(panel);
        background = WidgetFactory.createBoxPanel(PANEL_W, PANEL_H);
        panel.addActor(background);
        Layout.centerOn(background, panel);

        Actor coin = AssetCache.newTextureImage("images/ui/winlose/win-zi.png");
        panel.addActor(coin);
        coin.setPosition(panel.getWidth() / 2.0F, panel.getHeight() - 30.0F, Align.top);

        titleLabel = LabelFactory.createColoredLabel(GameFlow.getLevel().getLevelDisplayName(), GameUtils.rgb(54, 13, 68));
        panel.addActor(titleLabel);
        titleLabel.setPosition(panel.getWidth() / 2.0F, panel.getTop() - 70.0F, 1);
        createStars();

        levelLabel = LabelFactory.createOffsetLabel("-" + UiText.scoreLower + "-",
            GameUtils.rgb(132, 55, 30), 140.0F, 36.0F);
        panel.addActor(levelLabel);
        levelLabel.setPosition(panel.getWidth() / 2.0F, panel.getTop() - 130.0F, Align.center);

        countLabel = LabelFactory.createOffsetLabel("0",
            GameUtils.rgb(132, 55, 30), 350.0F, 70.0F);
        countLabel.setAutoFit(false);
        countLabel.setFontScale(1.5F);
        panel.addActor(countLabel);
        countLabel.setPosition(panel.getWidth() / 2.0F, panel.getHeight() / 2.0F + 40.0F, Align.center);
        startScore = LuckyBallConfig.getWinCountClamped();

        // The scarab reward dialog is used once the level after the highest unlocked one passes
        // the ScarabWin configured level. For example, unlocked 20 with config level 20 gives 21 >
        // 20, so scarab. Otherwise the level result dialog is built hidden, and onEnterUpdate
        // shows it on main levels.
        int phase = LevelManager.getUnlockedLevel() + 1;
        ActivityType type = ActivityType.ScarabWin;
        if (phase > type.getConfig().getLevel()) {
            scarabDialog = new RewardDialog(LevelResult.LevelWin);
            panel.addActor(scarabDialog);
            // Continuing from the scarab dialog is allowed only when the ScarabWin activity is
            // unlocked.
            scarabDialog.continueEnabled = type.isUnlocked();
            scarabDialog.setPosition(panel.getWidth() / 2.0F, panel.getHeight() / 2.0F - 55.0F, Align.center);
            scarabDialog.setOrigin(1);
            scarabDialog.setTransform(true);
            scarabDialog.onShow();
        } else {
            winDialog = new LevelResultDialog(GameFlow.getLevel().getLevelId(), LevelResult.LevelWin);
            panel.addActor(winDialog);
            winDialog.setPosition(panel.getWidth() / 2.0F, panel.getHeight() / 2.0F - 55.0F, Align.center);
            winDialog.setVisible(false);
        }

        nextButton = WidgetFactory.createGreenButtonSized(
            UiText.continueLabel, CONT_BTN_W, CONT_BTN_H);
        panel.addActor(nextButton);
        nextButton.panelContent.setFontScale(0.7f);
        // The continue button always returns to the menu, whatever the level type.
        nextButton.listener = new Listener<PressButton>() {
            @Override public void accept(PressButton target) {
                GameFlow.navigateToMenu();
            }
        };
        nextButton.setPosition(panel.getWidth() / 2.0F, 65.0F, 1);
    }
}
