/*
 * Fills a RankBasePanel with one gift product: title, optional text, reward entries, a dollar
 * price button and a particle sprite. onAction runs the purchase; with SettingsFlags.enabled it
 * grants the rewards at once, otherwise it goes through the platform purchase and, on success,
 * shows the rewards, plays a sound and records the purchase in trackers, analytics, local stage
 * data and the recharge daily task.
 */
package activity.ui;

import app.config.TaskInfo;
import app.core.AssetCache;
import app.core.SoundManager;
import app.game.GameUtils;
import app.game.SettingsFlags;
import app.game.EventTracker;
import app.game.TextUtils2;
import app.game.screens.RewardDialog3;
import app.report.LayerTag;
import app.report.ReportEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import analytics.AnalyticsEvents;
import game.item.DailyTask;
import platform.Game;
import callback2.BiCallback;
import ui.widget.TransformGroup;
import app.ui3.LocalPrefs;
import app.ui3.UiHelper;

public class GiftPanel extends RankBasePanel {
    LayerTag gift;
    TaskInfo product;
    String openId;
    int index;

    public GiftPanel(TaskInfo product, int index, String openId, LayerTag gift) {
        this.product = product;
        this.index = index;
        this.openId = openId;
        this.gift = gift;
        // A blank text is passed on as null rather than as an empty description.
        String description = GameUtils.isBlank(product.getText())? null: product.getText();
        buildTitle(product.getName(), description);
        layoutItems(product.getConfig().entries);
        // The count is scaled by 0.01 for display, so a count of 499 formats as $4.99.
        String price = TextUtils2.format("$%.2f", product.getCount() * 0.01f);
        buildActionButton(price);

        TransformGroup souls = AssetCache.newSpriteImage("images/particles/zuma2_jinbi");
        // Align 1 is center: the sprite is centred horizontally, 90 below the panel's top.
        souls.setPosition(getWidth() / 2, getHeight() - 90, 1);
        addActor(souls);
        souls.start();
    }

    @Override
    protected void onAction() {
        // In this branch no platform purchase is made and none of the purchase callback's trackers
        // or analytics run; only the rewards, sound and pay amount are applied.
        if (SettingsFlags.enabled) {
            RewardDialog3.showDefault(ReportEvent.createWithPos("", "", "Shop", "TESTIOSShopGift|" + product.getCount()), product.getConfig().entries);
            SoundManager.playSound("sound/se/buysuccsee.mp3");
            Game.instance.addPayAmount(product.getCount());

            return;
        }

        EventTracker.trackGiftClickBuy("IOSShopGift" + product.getCount());
        Game.platform.purchase(openId, new BiCallback<String, String>() {
            @Override
            public void accept(String openId, String purchaseToken) {
                RewardDialog3.showDefault(ReportEvent.createWithPos("Shop", "Gift", "IOSShop", "IOSShopGift|" + purchaseToken + "|" + product.getCount()),
                        product.getConfig().entries).markPurchased();
                SoundManager.playSound("sound/se/buysuccsee.mp3");
                // Reads the first reward entry, so the product config needs at least one entry or
                // this throws.
                EventTracker.trackGiftBuy(product.getCount(), product.getConfig().entries.get(0).getType().getId());
                LocalPrefs.startStage(openId, product.getCount());
                EventTracker.trackGiftDoneBuy("ShopGift" + product.getCount());
                // A gift with a target logs that target's current level id, key and retry count;
                // without one, the gift's index is logged instead.
                if (gift.target != null) {
                    AnalyticsEvents.logPurchaseInGame(openId, product.getCount(), purchaseToken, "IOSShop", gift.name, gift.target.getCurrentLevelId(), gift.target.getCurrentLevelKey(), gift.target.getRetryCountOrZero());
                } else {
                    AnalyticsEvents.logPurchaseActivity(openId, product.getCount(), purchaseToken, "IOSShop", gift.name, gift.index);
                }
                DailyTask.Recharge_X_Count.addAmount(product.getCount());
            }
        }, "IOSShop");
    }

    @Override
    protected Image createHeaderIcon() {
        // The header image is picked by the index given to the constructor.
        return AssetCache.newTextureImage(UiHelper.giftImagePath(index));
    }


}
