/*
 * Shows a free-coin shop tile whose button plays a rewarded ad. On a successful watch it bumps the
 * WatchAds_3_Times daily task, calls VipManager.claimPadReward and then the onClaim callback. The
 * layout comes from RankBasePanel's title and button builders. This class supplies the background,
 * header icon and button panel through overrides.
 */
package activity.ui;

import analytics.AnalyticsEvents;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.AdsHelper;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.vip.VipManager;
import game.item.CoinWallet;
import game.item.DailyTask;
import com.badlogic.gdx.scenes.scene2d.Actor;
import callback2.Callback;
import callback2.Listener;
import ui.widget.AutoFitLabel;

public class FreeCoinItem extends RankBasePanel {

    /**
     * Runs only after a successful ad; it may be null, in which case only the task and reward
     * steps happen.
     */
    Callback onClaim;

    public FreeCoinItem(Callback onClaim) {
        super();
        this.onClaim = onClaim;
        buildTitle(UiText.freeSell, null);
        // Must run before the map icon is attached further down, because that step reads
        // actionButton.
        buildActionButton(UiText.free);

        AutoFitLabel coinRandom = LabelFactory.createPlainLabel(UiText.randomCoin);
        addActor(coinRandom);
        coinRandom.setAlignment(1);
        coinRandom.setPosition(getWidth() / 2, getHeight() / 2 + 33, 1);
        coinRandom.setFontColor(GameUtils.rgb(167, 36, 36));
        coinRandom.setScaleFactor(0.65f);

        Actor coinIcon = CoinWallet.Coin.buildSizedIcon(60, 60);
        addActor(coinIcon);
        coinIcon.setPosition(getWidth() / 2 - 70, getHeight() / 2 - 70, 1);

        // Fixed range text; it is not computed from any reward data.
        AutoFitLabel coinCount = LabelFactory.createPlainLabel("30~100");
        addActor(coinCount);
        coinCount.setAlignment(1);
        coinCount.setPosition(getWidth() / 2 + 30, getHeight() / 2 - 70, 1);
        coinCount.setFontColor(GameUtils.rgb(167, 36, 36));
        coinCount.setScaleFactor(0.65f);

        Actor btnIcon = GameUtils.createMapIcon();
        actionButton.addActor(btnIcon);
        // The icon is centered 15 in from the button's top-right corner.
        btnIcon.setPosition(actionButton.getWidth() - 15, actionButton.getHeight() - 15, 1);
    }

    @Override
    protected Image createBackground() {
        return AssetCache.newTextureImage("images/ui/shop/shop-free-diguang.png");

    }

    @Override
    protected Image createHeaderIcon() {
        return AssetCache.newTextureImage("images/ui/shop/gifts/coin-free-icon.png");
    }

    @Override
    protected void buildActionButton(String purchaseText) {
        // Uses a 265x73 panel anchored bottom-center, 10 above the tile's bottom edge.
        actionButton = WidgetFactory.createShipPanelSmallSized(265, 73);
        addActor(actionButton);
        actionButton.setPosition(getWidth() / 2, 10, 4);

        actionButton.panelContent.setScaleFactor(0.7f);
        actionButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton value) {
                onAction();
            }
        };
    }

    @Override
    protected void onAction() {
        // The rewarded ad is requested only when AdsHelper reports an interstitial as ready;
        // otherwise the player sees the noAdsNow notice and nothing is granted.
        if (AdsHelper.isInterstitialReady()) {
            AdsHelper.showRewardAdResult("ShopFreeCoin", new Listener<Boolean>() {
                @Override
                public void accept(Boolean result) {
                    boolean success = false;
                    // A null result is treated the same as false: nothing is granted.
                    if (result != null && result) {
                        DailyTask.WatchAds_3_Times.addOne();
                        VipManager.claimPadReward();

                        success = true;
                        if (onClaim != null) {
                            onClaim.call();
                        }
                        EventTracker.trackWatchAd("ShopFreeCoin");
                    }

                    // Logged on every ad callback; success tells whether the reward steps ran.
                    AnalyticsEvents.logVideoAdWatch("ShopFreeCoin", true, success, 0, 0, 0);
                }
            });
        } else {
            GameUtils.showNoticeDialog(UiText.noAdsNow);
        }
    }

    /**
     * Returns the same panel that buildActionButton created.
     */
    public PopupPanel getClaimButton() {
        return actionButton;
    }

}
