/*
 * Offers free gold in exchange for watching a reward ad. The constructor builds the background,
 * title, gold animation, a reward range label, the get button, and a close button that appears
 * only after a delay. A completed ad counts toward the daily ad task and the VIP pad reward, and
 * closes the dialog. It then plays a reward sequence paying a coin amount from
 * ShopConfig.pickFreeCoinReward. Once that sequence calls back, the shop gift timer is reset and
 * the claim is tracked. Every ad result is logged, with a flag for whether it completed.
 */
package app.game.screens;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import activity.ui.ShopGiftTimer;
import app.actor.SkeletonActor;
import carousel.SpinnerActor;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.ShopConfig;
import app.game.AdsHelper;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SequenceBuilder;
import app.game.WidgetFactory;
import game.item.CoinWallet;
import game.item.DailyTask;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import callback2.Callback;
import callback2.Listener;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui.widget.ToggleButton;
import app.ui2.BaseDialog;
import app.vip.VipManager;
import analytics.AnalyticsEvents;

public class ShopFreeCoinPanel extends BaseDialog {

    /**
     * Sized to the first background image; onActivate centers it on the dialog.
     */
    Group root;

    public ShopFreeCoinPanel() {
        root = Layout.newHiddenGroup();
        this.content.addActor(root);

        Actor diban1 = AssetCache.newAnimatedImage("images/ui/shop/diban-1.png", 500.0f, 480.0f, 55, 55, 80, 80);
        root.addActor(diban1);
        // The background is created at 500x480, and the root takes that size so later positions
        // can use it.
        root.setSize(diban1.getWidth(), diban1.getHeight());

        Actor titleBg = AssetCache.newTextureImage("images/ui/shop/biaotidi.png");
        root.addActor(titleBg);
        // Alignment 1 centers the title 30 units below the top edge.
        titleBg.setPosition(root.getWidth() / 2.0f, root.getHeight() - 30.0f, 1);

        AutoFitLabel titleLabel = LabelFactory.createPlainLabel(UiText.freeGold);
        root.addActor(titleLabel);
        Layout.centerOnActorOffset(titleLabel, titleBg, 0.0f, 8.0f);
        titleLabel.setFontScale(0.85f);
        titleLabel.setOutline(3, GameUtils.rgb(29, 99, 210));

        Image diban2 = AssetCache.newTextureImage("images/ui/shop/diban-2.png");
        root.addActor(diban2);
        Layout.centerOnOffset(diban2, root, 0.0f, 50.0f);

        SkeletonActor goldAnim = AssetCache.loadTexture("images/dbres/gold_show.json");
        root.addActor(goldAnim);
        goldAnim.setAnimation(0, true);
        Layout.centerOnActorOffset(goldAnim, diban2, 0.0f, 10.0f);

        SpinnerActor glodParticle = AssetCache.newSpriteImage("images/particles/shop/particle_glod");
        root.addActor(glodParticle);
        glodParticle.resetSkeleton();
        Layout.centerOnActor(glodParticle, goldAnim);

        // The "30~100" text is fixed and not read from ShopConfig, so it must be kept in line with
        // what pickFreeCoinReward can return.
        AutoFitLabel rewardRangeLabel = LabelFactory.createPlainLabel("30~100");
        root.addActor(rewardRangeLabel);
        Layout.centerOnActorOffset(rewardRangeLabel, goldAnim, 0.0f, -90.0f);
        rewardRangeLabel.setFontScale(0.45f);
        rewardRangeLabel.setOutline(3, GameUtils.rgb(29, 99, 210));

        AutoFitLabel notFoundLabel = LabelFactory.createPlainLabel(UiText.freeGoldOffer);
        root.addActor(notFoundLabel);
        notFoundLabel.setPosition(root.getWidth() / 2.0f, 150.0f, 1);
        notFoundLabel.setFontColor(GameUtils.rgb(132, 52, 23));
        notFoundLabel.setFontScale(0.4f);

        PopupPanel getButton = WidgetFactory.createShipPanelSmallSized(272.0f, 78.0f);
        root.addActor(getButton);
        getButton.setPosition(root.getWidth() / 2.0f, 75.0f, 1);
        getButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton btn) {
                // With no ad ready the player gets a notice instead of an ad.
                if (AdsHelper.isInterstitialReady()) {
                    AdsHelper.showRewardAdResult("ShopFreeCoin", new Listener<Boolean>() {
                        @Override
                        public void accept(Boolean completed) {
                            // A null result counts as not completed, the same as false.
                            boolean isComplete = false;
                            if (completed != null && completed.booleanValue()) {
                                DailyTask.WatchAds_3_Times.addOne();
                                VipManager.claimPadReward();
                                // The dialog closes before the reward sequence starts playing.
                                onClickOutside();
                                ReportEvent event = ReportEvent.create("Shop", "FreeCoin");
                                event.setPos("Shop", "ShopFreeCoinGet");
                                SequenceBuilder.buildSequence(0f, new Callback() {
                                    @Override
                                    public void call() {
                                        // After the reward sequence, the shop gift timer is
                                        // refreshed and the free coin claim is tracked.
                                        ShopGiftTimer.resetDailyState();
                                        EventTracker.trackFreeCoinShop();
                                    }
                                }, new Callback() {
                                    @Override
                                    public void call() {
                                    }
                                }, event,
                                        SequenceBuilder.collectNonNull(new RewardEntry(CoinWallet.Coin, ShopConfig.pickFreeCoinReward())));
                                // The watch is tracked and isComplete set only for a completed ad.
                                EventTracker.trackWatchAd("ShopFreeCoin");
                                isComplete = true;
                            }
                            // Logged for every result, including skipped or failed ads, with
                            // isComplete telling them apart.
                            AnalyticsEvents.logVideoAdWatch("ShopFreeCoin", true, isComplete, 0, 0, 0);
                        }
                    });
                } else {
                    GameUtils.showNoticeDialog(UiText.noAdsNow);
                }
            }
        };
        GameUtils.applyPressEffect(getButton);

        ToggleButton closeButton = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
        root.addActor(closeButton);
        // Hidden and at alpha 0, so it takes no touches. After 2 seconds it becomes visible and
        // fades in over 0.3 seconds.
        closeButton.setVisible(false);
        closeButton.setPosition(root.getWidth() - 15.0f, root.getHeight() - 15.0f, 1);
        closeButton.setListener(btn -> onClickOutside());
        closeButton.getColor().a = 0.0f;
        closeButton.addAction(Actions.sequence(Actions.delay(2.0f), Actions.visible(true), Actions.alpha(1.0f, 0.3f)));
    }

    @Override
    public void onActivate() {
        // Re-centers the panel on the dialog each time it is activated.
        Layout.centerOnActor(root, this);
    }
}
