/*
 * A dialog that adds levels to the butterfly activity in two ways: a watched reward ad adds 1, and
 * 120 coins add 5. The constructor lays out the board, the current level over a pulsing leaf icon,
 * and a countdown label that a TimedTask refreshes through updateTimeLabel. refreshAdCards then
 * places either both purchase cards or, when no ad is ready, one wider coin card. Each purchase
 * listener closes the dialog through onClickOutside once levels are added. onActivate re-centres
 * the board, places the coin panel, and loads and shows a banner.
 */
package game.ui;

import analytics.AnalyticsEvents;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import activity.ui.BannerPanel;
import activity.ui.CoinPanel;
import app.ads.BannerAd;
import com.badlogic.gdx.math.Interpolation;
import app.core.AssetCache;
import app.core.TaskManager;
import app.core.LabelFactory;
import callback2.Listener;
import app.game.AdsHelper;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;
import app.manager.ButterflyManager;
import app.report.Layers;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import task.TimedTask;
import app.text.UiText;
import app.time.ServerTime;
import app.ui3.UiHelper;
import ui.widget.AutoFitLabel;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui2.BaseDialog;
import app.vip.VipManager;
import game.item.CoinWallet;
import game.item.DailyTask;

public class HomeScreen extends BaseDialog
{
    /**
     * The same placement key goes to the ad request, the watch-ad tracker and the analytics log.
     */
    static final String adEventKey = UiText.AdPlacements.buyButterFlyLife;
    Color font = GameUtils.rgb(142, 26, 13);
    BannerPanel board;
    AutoFitLabel levelLabel;
    AutoFitLabel timeLabel;

    PopupPanel coinCard;
    CoinPanel coinManager;
    PopupPanel noAdCard;
    BannerAd bannerAd;
    Listener<PressButton> watchAdListener = new Listener<>()
    {
        @Override
        public void accept(PressButton sender)
        {
            // Readiness is checked again on tap, because the cards were laid out in the
            // constructor and the ad may no longer be ready. Without a ready ad the player only
            // sees a notice.
            if (AdsHelper.isInterstitialReady())
            {
                AdsHelper.showRewardAdResult(adEventKey, new Listener<Boolean>()
                {
                    @Override
                    public void accept(Boolean completed)
                    {
                        boolean reward = false;
                        // completed may be null, and only a non-null true counts as a finished ad.
                        // Otherwise reward stays false and nothing is granted, but the analytics
                        // call below still logs the attempt.
                        if (completed != null && completed)
                        {
                            DailyTask.WatchAds_3_Times.addOne();
                            VipManager.claimPadReward();
                            ButterflyManager.getActivity().addLevels(1);
                            HomeScreen.this.onClickOutside();
                            TaskManager.reportProgress(DailyTask.WatchAds_3_Times, 1);
                            TaskManager.settleAllProgress();
                            reward = true;
                            EventTracker.trackButterFlyBuyLife(false);
                            EventTracker.trackWatchAd(adEventKey);
                        }
                        // The level is read after addLevels, so after a reward it already includes
                        // the +1.
                        AnalyticsEvents.logVideoAdWatch(adEventKey, true, reward, 0, 0, ButterflyManager.getActivity().getLevel());
                    }
                });
            } else
            {
                GameUtils.showNoticeDialog(UiText.noAdsNow);
            }
        }
    };
    Listener<PressButton> coinListener = new Listener<>()
    {
        @Override
        public void accept(PressButton sender)
        {
            CoinWallet wallet = CoinWallet.Coin;
            // The 120 here must match the price shown by createCoinCard, which also builds its
            // card with 120.
            if (wallet.getCount() < 120)
            {
                // With fewer than 120 coins nothing is spent and the dialog stays open; the coin
                // panel's buy is disabled instead.
                coinManager.disableBuy();
                return;
            }
            // The check above ensures the balance covers the price, so 150 coins leave 30 and add
            // 5 levels.
            wallet.consume(120);
            ButterflyManager.getActivity().addLevels(5);
            HomeScreen.this.onClickOutside();
            EventTracker.trackButterFlyBuyLife(true);
        }
    };

    public HomeScreen()
    {
        this.closeOnBack = true;
        // The board is 650 by 430. descPanel is 50 narrower and top-aligned (align 2) on the
        // board's horizontal centre, 25 below its top.
        this.board = new BannerPanel(650, 430, UiText.buyLife, this);
        this.content.addActor(board);

        Actor descPanel = WidgetFactory.createSmallDialogFrame(board.getWidth() - 50, 265);
        descPanel.setPosition(board.getWidth() / 2, board.getHeight() - 25, 2);
        board.addActor(descPanel);
        Actor leafIcon = AssetCache.newTextureImage("images/ui/butterfly/hd-yeziicon.png");
        board.addActor(leafIcon);
        Layout.centerOnActor(leafIcon, descPanel);
        // Each cycle waits 0.7 s, shrinks to 0.8 in 0.1 s, then eases back to 1 in 0.2 s, so one
        // pulse takes 1.0 s in total.
        leafIcon.addAction(Actions.forever(
                Actions.sequence(Actions.delay(0.7f),
                        Actions.scaleTo(0.8f, 0.8f, 0.1f),
                        Actions.scaleTo(1f, 1f, 0.2f, Interpolation.smooth))
        ));
        UiHelper.createGlowOn(leafIcon, leafIcon.getWidth() * 2, leafIcon.getHeight() * 2, 0);
        // The level text is set only here. Both purchase paths close the dialog right after adding
        // levels, so it is never shown out of date while open.
        levelLabel = LabelFactory.createColoredLabel(ButterflyManager.getActivity().getLevel(), font);
        levelLabel.setFontScale(2);
        board.addActor(levelLabel);
        Layout.centerOnActor(levelLabel, descPanel);

        Actor countdown = UiHelper.createCountdownBg(370);
        // The strip is centred on the board at descPanel's bottom edge. The new-life text is
        // left-anchored 10 inside the strip's left edge, the clock starts at the text's right, and
        // the time is right-anchored 10 inside the strip's right edge.
        countdown.setPosition(board.getWidth() / 2, descPanel.getY(), 1);
        board.addActor(countdown);
        Actor newLifeLabel = LabelFactory.createOffsetLabel(UiText.newLifeTime, WidgetFactory.colorBrownDark, 175, 35);
        newLifeLabel.setPosition(countdown.getX() + 10, descPanel.getY(), 8);
        board.addActor(newLifeLabel);
        Actor clockAnim = UiHelper.createClockAnimation();
        clockAnim.setPosition(newLifeLabel.getRight(), descPanel.getY(), 8);
        board.addActor(clockAnim);
        // "--:--" stays until the TimedTask first calls updateTimeLabel.
        timeLabel = LabelFactory.createOffsetLabel("--:--", WidgetFactory.colorOrange, 100, 36);
        timeLabel.setPosition(countdown.getRight() - 10, descPanel.getY(), 16);
        board.addActor(timeLabel);
        this.timeLabel.addAction(new TimedTask(1)
        {
            @Override
            public void onTick()
            {
                updateTimeLabel();
            }
        });
        // This must run after the board exists, because the cards are added to it.
        refreshAdCards();
        coinManager = CoinPanel.create(content, Layers.butterFlyLifeBuyLayer(ButterflyManager.getActivity().getLevel()));
        bannerAd = BannerAd.create(this.content);
    }

    /**
     * The coin purchase card: price 120 and a +5 badge, wired to
     * coinListener.
     */
    private PopupPanel createCoinCard(float width)
    {
        float height = 90;
        PopupPanel card = WidgetFactory.createCoinPanelSized(120, width, height);
        card.listener = coinListener;
        // The badge's top centre sits at (card width + 15, card height + 30); for the 255 by 90
        // card that is (270, 120), beyond the card's top-right corner.
        Actor infoPanel = createCountBadge(5);
        {

            infoPanel.setPosition(card.getWidth() + 15, card.getHeight() + 30, 2);
            card.addActor(infoPanel);
        }

        return card;
    }

    private PopupPanel createNoAdCard()
    {
        float width = 255;
        float height = 90;
        PopupPanel noAdPanel = WidgetFactory.createShipPanelSized(width, height);
        noAdPanel.listener = watchAdListener;
        Actor infoPanel = createCountBadge(1);
        {

            // At x = -15 the badge sits beyond this card's top-left corner. In the two-card layout
            // that mirrors the coin badge, so both badges end up at the outer corners.
            infoPanel.setPosition(-15, noAdPanel.getHeight() + 30, 2);
            noAdPanel.addActor(infoPanel);
        }

        return noAdPanel;
    }


    /**
     * Makes a 90 by 75 group with the leaf image fitted and centred and a "+count" label at 0.8
     * scale over it, in the shared brown font colour.
     */
    private Group createCountBadge(int count)
    {
        Group layout = Layout.newHiddenGroup();
        float w = 90;
        float h = 75;
        layout.setSize(w, h);

        Image sprite = AssetCache.newTextureImage("images/ui/butterfly/hd-yeziicon.png");
        GameUtils.fitSize(sprite, layout.getWidth(), layout.getHeight());
        layout.addActor(sprite);
        Layout.centerOn(sprite, layout);
        Label countLabel = LabelFactory.createColoredLabel("+" + count, font);
        countLabel.setFontScale(0.8F);
        layout.addActor(countLabel);
        Layout.centerOn(countLabel, layout);
        Layout.disableTouch(layout);
        return layout;
    }

    private boolean isAdAvailable()
    {
        return AdsHelper.isInterstitialReady();
    }

    /**
     * With an ad ready, a 255-wide coin card is left-anchored 15 right of the board centre and the
     * no-ad card is right-anchored 15 left of it, leaving a 30 gap between them. Otherwise one
     * 325-wide coin card is centred. Cards are rebuilt only when the current ones don't match the
     * wanted layout.
     */
    private void refreshAdCards()
    {

        if (isAdAvailable())
        {
            // The two-card layout needs both cards. If either is missing, any old coin card is
            // removed and both are built fresh.
            if (noAdCard == null || coinCard == null)
            {

                if (coinCard != null)
                {
                    coinCard.remove();
                }
                coinCard = createCoinCard(255);
                board.addActor(coinCard);
                coinCard.setPosition(board.getWidth() / 2 + 15, 0, 8);
                noAdCard = createNoAdCard();
                board.addActor(noAdCard);
                noAdCard.setPosition(board.getWidth() / 2 - 15, 0, 16);
            }
            return;
        }

        // A rebuild is needed when a no-ad card is left over or no coin card exists yet. Old cards
        // are removed only in the first case; in the second there is nothing to remove.
        if (noAdCard != null || coinCard == null)
        {
            if (noAdCard != null)
            {
                noAdCard.remove();
                noAdCard = null;
                if (coinCard != null)
                {
                    coinCard.remove();
                }
            }
            coinCard = createCoinCard(325);
            board.addActor(coinCard);
            coinCard.setPosition(board.getWidth() / 2, 0, 1);
        }
    }

    private void updateTimeLabel()
    {
        long endMillis = ButterflyManager.getActivity().getEndTime();
        // Once server time reaches or passes the end time, the end text replaces the countdown; an
        // end time equal to now already shows it.
        if (endMillis <= ServerTime.now())
        {
            timeLabel.setText(UiText.end);
        } else
        {
            timeLabel.setText(ButterflyManager.getActivity().getCountdownText());
        }
    }

    @Override
    public void onActivate()
    {
        Layout.centerOn(this.board, this);
        this.coinManager.updatePosition();
        this.bannerAd.load();
        this.bannerAd.show();
    }
}
