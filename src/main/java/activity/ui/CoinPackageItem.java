/*
 * Builds one fixed-size shop tile for a coin pack. The tile has a frame, a coin icon with the
 * first reward entry's count, a bag image, an optional discount badge with a pulsing light behind
 * everything, and a green price button. Pressing the button runs purchaseCoins. When
 * SettingsFlags.enabled is set, it grants the rewards at once; otherwise it goes through
 * Game.platform.purchase and grants them in that call's callback. Both paths show RewardDialog3
 * with the product's reward entries and add the product count to the Recharge_X_Count daily task.
 * The product and gift tag are kept in fields so the button callback can read them later.
 */
package activity.ui;

import analytics.AnalyticsEvents;
import app.config.TaskInfo;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SettingsFlags;
import app.game.TextUtils2;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.game.screens.RewardDialog3;
import app.report.LayerTag;
import app.report.ReportEvent;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import game.item.CoinWallet;
import game.item.DailyTask;
import platform.Game;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.BiCallback;
import callback2.Listener;
import tellevo.DiscountBadge;
import ui.widget.AutoFitLabel;
import app.ui3.LocalPrefs;
import app.ui3.UiHelper;

public class CoinPackageItem extends Group {


    /**
     * Product whose count serves as both the price in cents and the store key suffix; the first
     * reward entry in its config holds the coin amount shown on the tile.
     */
    TaskInfo coinProduct;
    /**
     * Gift context for analytics; the purchase callback dereferences it, so it must be non-null,
     * and whether its target is set decides which log call runs.
     */
    LayerTag giftInfo;

    public CoinPackageItem(TaskInfo coinProduct, int discount, LayerTag giftInfo) {
        setTransform(false);
        setSize(220, 255);
        this.coinProduct = coinProduct;
        this.giftInfo = giftInfo;

        Image shopFrame = WidgetFactory.createShopFrame(getWidth(), getHeight());
        addActor(shopFrame);
        Layout.centerOn(shopFrame, this);

        //∆ coin icon
        Actor coinIcon = CoinWallet.Coin.buildSizedIcon(50, 50);
        addActor(coinIcon);
        // Align 1 is center: for the 220x255 tile the icon's center lands at (55, 225), which is
        // 55 left of the middle and 30 below the top.
        coinIcon.setPosition(getWidth() / 2 - 55, getHeight() - 30, 1);

        //∆ coin bag
        Actor banner = AssetCache.newTextureImage(UiHelper.coinImagePath(1));
        addActor(banner);
        Layout.centerOn(banner, this);
        banner.moveBy(10, 10);

        String text = coinProduct.getText();
        // The badge and the light behind it appear only when the product text is non-blank.
        if (!GameUtils.isBlank(text)) {
            Actor badge = new DiscountBadge(text);
            addActor(badge);
            badge.setPosition(0, getHeight() - 40, 1);

            Image sideLight = AssetCache.newTextureImage("images/ui/shop/shop-free-diguang.png");
            // Inserting at index 0 puts the light under the frame and every other child.
            addActorAt(0, sideLight);
            Layout.centerOn(sideLight, this);
            Layout.disableTouch(sideLight);
            sideLight.addAction(Actions.forever(Actions.parallel(Actions.scaleTo(0.5f, 1), Actions.scaleTo(1, 1))));
        }

        //∆ coin num text
        AutoFitLabel coinNumLabel = LabelFactory.createPlainLabel("x " + coinProduct.getConfig().entries.get(0).getCount());
        coinNumLabel.setSize(100, 36);
        coinNumLabel.fitText();
        addActor(coinNumLabel);
        coinNumLabel.setFontColor(GameUtils.rgb(167, 36, 36));
        // Align 8 is left: the label's left edge starts 4 past the coin icon's right edge, and the
        // label is vertically centered on the icon.
        coinNumLabel.setPosition(coinIcon.getRight() + 4, coinIcon.getY(1), 8);

        // The product count is in cents, so a count of 499 formats as "$4.99".
        PopupPanel buyButton = WidgetFactory.createGreenButtonSized(TextUtils2.format("$%.2f", coinProduct.getCount()*0.01f), 204, 64);
        addActor(buyButton);
        // Align 4 is bottom: the button is centered horizontally, with its bottom 10 above the
        // tile's bottom.
        buyButton.setPosition(getWidth() / 2, 10, 4);

        buyButton.panelContent.setScaleFactor(0.6f);
        buyButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton value) {
                purchaseCoins();
            }
        };

    }

    private void purchaseCoins() {
        // With the flag on, rewards are shown and counted without any platform purchase, and the
        // report tag carries a TEST prefix.
        if (SettingsFlags.enabled) {
            RewardDialog3.showDefault(ReportEvent.createWithPos("", "", "Shop",
                            "TESTShopCoin|" + coinProduct.getConfig().entries),
                    coinProduct.getConfig().entries);
            DailyTask.Recharge_X_Count.addAmount(coinProduct.getCount());
            SoundManager.playSound("sound/se/buysuccsee.mp3");
        } else {
            EventTracker.trackGiftClickBuy("ShopCoin" + coinProduct.getCount());
            // The store calls back with the product key and currency; all granting, sound,
            // tracking and logging for a real buy happens only inside this callback.
            Game.platform.purchase(getCoinKey(coinProduct), new BiCallback<String, String>() {
                @Override
                public void accept(String productKey, String currency) {
                    RewardDialog3.showDefault(ReportEvent.createWithPos("Shop", "Coin", "Shop",
                            "ShopCoin|" + coinProduct.getConfig().entries), coinProduct.getConfig().entries)
                            .markPurchased();
                    SoundManager.playSound("sound/se/buysuccsee.mp3");
                    EventTracker.trackCoinBuy(coinProduct.getCount(), coinProduct.getConfig().entries.get(0).getCount());
                    LocalPrefs.startStage(productKey, coinProduct.getCount());
                    EventTracker.trackGiftDoneBuy("ShopCoin" + coinProduct.getCount());
                    DailyTask.Recharge_X_Count.addAmount(coinProduct.getCount());

                    // A buy with a level target logs that level's id, key and retry count;
                    // otherwise it logs the gift's index.
                    if (giftInfo.target != null) {
                        AnalyticsEvents.logPurchaseInGame(productKey, coinProduct.getCount(), currency, "ShopCoin",
                                giftInfo.name,
                                giftInfo.target.getCurrentLevelId(),
                                giftInfo.target.getCurrentLevelKey(),
                                giftInfo.target.getRetryCountOrZero());
                    } else {
                        AnalyticsEvents.logPurchaseActivity(productKey, coinProduct.getCount(), currency, "ShopCoin",
                                giftInfo.name,
                                giftInfo.index
                        );
                    }
                }
            }, "Shop");
        }
    }

    /**
     * Builds the store key from the cent count, e.g. a count of 499 gives "coin_499".
     */
    public static String getCoinKey(TaskInfo product) {
        return "coin_" + product.getCount();
    }
}
