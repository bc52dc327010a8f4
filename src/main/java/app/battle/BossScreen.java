/*
 * Builds a modal dialog for refilling boss-challenge lives. It shows the current life count on a
 * pulsing icon, a recovery countdown that a one-second TimedTask refreshes from the
 * BossChallengeActivity, and purchase buttons. The coin panel (120 coins for 6 lives) runs
 * buyListener and the ad panel (1 life) runs watchAdListener. Both add lives to the shared
 * activity and then call onClickOutside. refreshButtons picks a two-button row when an
 * interstitial is ready and a single wider coin panel otherwise.
 */
package app.battle;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import activity2.BossChallengeActivity;
import analytics.AnalyticsEvents;
import callback2.Listener;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.TaskManager;
import app.ui2.BaseDialog;
import effect.BossEffect;
import app.game.AdsHelper;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import com.badlogic.gdx.graphics.Color;
import app.ui3.UiHelper;
import game.item.CoinWallet;
import game.item.DailyTask;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.math.Interpolation;
import activity.ui.BannerPanel;
import activity.ui.CoinPanel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.report.Layers;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.text.UiText;
import task.TimedTask;
import app.vip.VipManager;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;

public class BossScreen extends BaseDialog {
    /**
     * Placement name passed to the reward-ad call and to both ad-tracking calls in
     * watchAdListener.
     */
    static final String TAG = UiText.AdPlacements.buyBossLife;
    /**
     * Holds the coin-purchase panel built by createAdButton: wired to buyListener and badged +6.
     */
    PopupPanel adButton;
    /**
     * Holds the ad-reward panel built by createCoinButton: wired to watchAdListener and badged +1.
     * It is null whenever the single-button layout is in use.
     */
    PopupPanel coinButton;
    /**
     * Dark red shared by the life count and the "+n" badge labels.
     */
    Color textColor = GameUtils.rgb(142, 26, 13);
    BossChallengeActivity game;
    AutoFitLabel countLabel;
    CoinPanel hud;
    BossEffect effect;
    BannerPanel stage;
    AutoFitLabel timerLabel;

    public BossScreen(BossChallengeActivity bossChallengeActivity) {
        this.closeOnBack = true;
        this.game = bossChallengeActivity;
        BannerPanel bannerPanel = new BannerPanel(650.0f, 430.0f, UiText.buyLife, this);
        this.stage = bannerPanel;
        content.addActor(bannerPanel);
        Actor createSmallDialogFrame = WidgetFactory.createSmallDialogFrame(this.stage.getWidth() - 50.0f, 265.0f);
        this.stage.addActor(createSmallDialogFrame);
        // Align 2 (top) puts the frame's top-centre 25 units below the banner's top edge.
        createSmallDialogFrame.setPosition(this.stage.getWidth() / 2.0f, this.stage.getHeight() - 25.0f, 2);
        Actor quan = AssetCache.newTextureImage("images/ui/boss/boss-quan.png");
        this.stage.addActor(quan);
        Layout.centerOnActor(quan, createSmallDialogFrame);
        // Pulse loop lasting one second per cycle: 0.7 s still, a 0.1 s shrink to 80%, then a 0.2
        // s bounce back to full size.
        quan.addAction(Actions.forever(Actions.sequence(
                Actions.delay((float) 0.7),
                Actions.scaleTo(0.8f, 0.8f, 0.1f),
                Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.bounceOut)
        )));

        // The glow area is twice the icon's width and height.
        UiHelper.createGlowOn(quan, quan.getWidth() * 2, quan.getHeight() * 2, 0);

        // The initial count comes straight from the activity. updateTimerText overwrites it on
        // every tick, so later life changes appear within a second.
        this.countLabel = LabelFactory.createColoredLabel(bossChallengeActivity.getLife(), this.textColor);
        this.countLabel.setScale(2.0f);
        this.stage.addActor(this.countLabel);
        Layout.centerOnActor(this.countLabel, createSmallDialogFrame);
        Actor createCountdownBg = UiHelper.createCountdownBg(370.0f);
        this.stage.addActor(createCountdownBg);
        // The 370-wide countdown strip is centred (align 1) on the frame's bottom edge. The
        // caption, clock and timer below all use that same y.
        createCountdownBg.setPosition(this.stage.getWidth() / 2.0f, createSmallDialogFrame.getY(), 1);
        Actor createOffsetLabel = LabelFactory.createOffsetLabel(UiText.newLifeTime, WidgetFactory.colorBrownDark, 175.0f, 35.0f);
        this.stage.addActor(createOffsetLabel);
        // Align 8 places the caption's left edge 10 units past the strip's right edge; the clock
        // then shares that left edge.
        createOffsetLabel.setPosition(createCountdownBg.getRight() + 10.0f, createSmallDialogFrame.getY(), 8);
        Actor createClockAnimation = UiHelper.createClockAnimation();
        this.stage.addActor(createClockAnimation);
        createClockAnimation.setPosition(createOffsetLabel.getX(), createSmallDialogFrame.getY(), 8);
        // Shows the placeholder until the first tick, one second after construction.
        this.timerLabel = LabelFactory.createOffsetLabel("--:--", WidgetFactory.colorOrange, 100.0f, 36.0f);
        this.stage.addActor(this.timerLabel);
        // Align 16 anchors the timer's right edge 10 units left of the strip's left edge.
        this.timerLabel.setPosition(createCountdownBg.getX() - 10.0f, createSmallDialogFrame.getY(), 16);
        // refreshes the life count and recovery timer every second
        this.timerLabel.addAction(new TimedTask(1.0f) {
            @Override
            public void onTick() {
                BossScreen.this.updateTimerText();
            }
        });
        // This is the only call, since the method is private, so the button layout reflects ad
        // readiness at the moment the dialog is built.
        refreshButtons();
        // The HUD's layer is keyed by the activity id.
        this.hud = CoinPanel.create(content, Layers.bossLifeBuyLayer(bossChallengeActivity.getId()));
        this.effect = BossEffect.create(content, bossChallengeActivity);
    }

    /**
     * Runs each second from the TimedTask. Below 6 lives it shows the activity's recovery text; at
     * 6 or more it shows the max text. Example: life 4 shows the countdown, while life 6 shows
     * UiText.max.
     */
    protected void updateTimerText() {
        int life = this.game.getLife();
        this.countLabel.setText(life);
        if(life < 6) {
            this.timerLabel.setText(this.game.getLifeRecoverText());
        } else {
            this.timerLabel.setText(UiText.max);
        }
    }

    /**
     * Same readiness test that watchAdListener repeats at tap time.
     */
    private boolean hasAds() {
        return AdsHelper.isInterstitialReady();
    }

    /**
     * Switches between two layouts. With an ad ready, the 255-wide coin panel sits left-aligned 15
     * right of centre and the ad panel sits right-aligned 15 left of centre. Without one, a single
     * 325-wide coin panel is centred on the bottom edge. Returns early when the current layout
     * already matches.
     */
    private void refreshButtons() {
        if(hasAds()) {
            if(this.coinButton != null && this.adButton != null) {
                return;
            }
            // Any old coin panel is removed before the narrower one replaces it.
            Actor oPanel = this.adButton;
            if(oPanel != null) {
                oPanel.remove();
            }
            this.adButton = createAdButton(255);
            this.stage.addActor(this.adButton);
            this.adButton.setPosition((this.stage.getWidth() / 2.0f) + 15.0f, 0.0f, 8);

            this.coinButton = createCoinButton();
            this.stage.addActor(this.coinButton);
            this.coinButton.setPosition((this.stage.getWidth() / 2.0f) - 15.0f, 0.0f, 16);

        } else {
            Actor oPanel;
            // Entered when the two-button row is showing or nothing has been built yet. If only
            // the single coin panel exists, nothing changes.
            if(this.coinButton != null || this.adButton == null) {
                Actor oTemp = this.coinButton;
                // The old panels are removed only when the ad panel existed; on the first build
                // there is nothing to remove.
                if(oTemp != null) {
                    oTemp.remove();
                    this.coinButton = null;
                    oPanel = this.adButton;
                    if(oPanel != null) {
                        oPanel.remove();
                    }
                }
                this.adButton = createAdButton(325);
                this.stage.addActor(this.adButton);
                this.adButton.setPosition(this.stage.getWidth() / 2.0f, 0.0f, 1);
                return;
            }
        }
    }

    /**
     * f is the panel width: 255 in the two-button row and 325 when the panel stands alone. The
     * first factory argument, 120, is the same number buyListener charges.
     */
    private PopupPanel createAdButton(float f) {
        PopupPanel createCoinPanelSized = WidgetFactory.createCoinPanelSized(120, f, 90.0f);
        createCoinPanelSized.listener = this.buyListener;

        Actor createCostItem = createCostItem(6);
        createCoinPanelSized.addActor(createCostItem);
        // Align 2 places the badge's top-centre 15 units beyond the panel's right edge and 30
        // above its top.
        createCostItem.setPosition(createCoinPanelSized.getWidth() + 15.0f, createCoinPanelSized.getHeight() + 30.0f, 2);
        return createCoinPanelSized;
    }

    /**
     * Builds the badge shown on a button: a 90x75 group holding the life icon fitted inside, with
     * a "+i" label at 80% scale on top. For example, createCostItem(6) reads "+6". Touch is
     * disabled so the badge never takes a tap itself.
     */
    private Group createCostItem(int i) {
        Group newHiddenGroup = Layout.newHiddenGroup();
        newHiddenGroup.setSize(90.0f, 75.0f);
        Image newTextureImage = AssetCache.newTextureImage("images/ui/boss/boss-quan.png");
        GameUtils.fitSize(newTextureImage, newHiddenGroup.getWidth(), newHiddenGroup.getHeight());
        newHiddenGroup.addActor(newTextureImage);
        Layout.centerOn(newTextureImage, newHiddenGroup);

        Label createColoredLabel = LabelFactory.createColoredLabel("+" + i, this.textColor);
        createColoredLabel.setScale(0.8f);
        newHiddenGroup.addActor(createColoredLabel);
        Layout.centerOn(createColoredLabel, newHiddenGroup);
        Layout.disableTouch(newHiddenGroup);
        return newHiddenGroup;
    }

    private PopupPanel createCoinButton() {
        PopupPanel createShipPanelSized = WidgetFactory.createShipPanelSized(255.0f, 90.0f);
        createShipPanelSized.listener = this.watchAdListener;
        Actor createCostItem = createCostItem(1);
        createShipPanelSized.addActor(createCostItem);
        // Align 2 places the badge's top-centre 15 units left of the panel's left edge and 30
        // above its top.
        createCostItem.setPosition(-15.0f, createShipPanelSized.getHeight() + 30.0f, 2);
        return createShipPanelSized;
    }

    @Override
    public void onActivate() {
        // Re-centres the banner and re-places the coin HUD on every activation. The effect is
        // started and then stopped within the same call.
        Layout.centerOn(this.stage, this);
        this.hud.updatePosition();
        this.effect.start();
        this.effect.stop();
    }

    Listener<PressButton> buyListener = new Listener<PressButton>() {
    	@Override public void accept(PressButton popupPanel) {
            CoinWallet coin = CoinWallet.Coin;

            // The balance is checked before anything is spent. Example: 119 coins shows only the
            // notice; 120 coins leaves a balance of 0 and adds 6 lives.
            if(coin.getCount() < 120) {
                GameUtils.showNoticeDialog(UiText.needMoreCoins);
                return;
            }
            coin.consume(120);
            BossScreen.this.game.addLife(6);
            BossScreen.this.onClickOutside();

            // true marks the coin purchase, while watchAdListener reports false.
            EventTracker.trackBossBuyLife(true);

        }
    };

    Listener<PressButton> watchAdListener = new Listener<PressButton>() {
        @Override public void accept(PressButton popupPanel) {
            // Readiness is checked again here because the button layout is fixed at construction.
            if(AdsHelper.isInterstitialReady()) {
                AdsHelper.showRewardAdResult(TAG, new Listener<Boolean>() {
                    @Override public void accept(Boolean bool) {
                        boolean result;
                        // A null or false result grants nothing but is still logged below with
                        // result false.
                        if(bool != null && bool) {
                            DailyTask watchAds3 = DailyTask.WatchAds_3_Times;
                            // The daily task is counted here, then reported and settled after the
                            // life is granted.
                            watchAds3.addOne();
                            VipManager.claimPadReward();

                            BossScreen.this.game.addLife(1);
                            BossScreen.this.onClickOutside();


                            TaskManager.reportProgress(watchAds3, 1);

                            TaskManager.settleAllProgress();

                            EventTracker.trackBossBuyLife(false);
                            EventTracker.trackWatchAd(TAG);
                            result = true;
                        } else {
                            result = false;
                        }

                        // Logs every ad callback, rewarded or not, tagged with the activity id.
                        AnalyticsEvents.logVideoAdWatch(TAG, true, result, 0, 0, BossScreen.this.game.getId());
                    }
                });
            } else {
                GameUtils.showNoticeDialog(UiText.noAdsNow);
            }
        }
    };
}
