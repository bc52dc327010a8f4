/*
 * Shows one purchasable gift pack from a TaskInfo. The constructor fills the RankBasePanel title,
 * reward row and price button, then adds a particle effect. When the action button fires, onAction
 * does one of two things. If SettingsFlags.enabled is set, it grants the rewards at once.
 * Otherwise it starts a platform purchase keyed by giftKey, and its callback shows the rewards,
 * records tracking and analytics, stores the order and counts the amount toward the recharge daily
 * task.
 */
package activity.ui;

import analytics.AnalyticsEvents;

import app.config.TaskInfo;
import app.core.AssetCache;
import app.core.SoundManager;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.SettingsFlags;
import app.game.TextUtils2;
import app.game.screens.RewardDialog3;
import app.report.LayerTag;
import app.report.ReportEvent;

import callback2.BiCallback;

import game.item.DailyTask;

import platform.Game;

import ui.widget.TransformGroup;

import app.ui3.LocalPrefs;
import app.ui3.UiHelper;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GiftPurchaseItem extends RankBasePanel {

    TaskInfo gift; //任务信息
    int slot;
    LayerTag source;

    public GiftPurchaseItem(TaskInfo gift, int slot, LayerTag source) {
        this.gift = gift;
        this.slot = slot;
        this.source = source;

        // 设置标题 if text not blank
        String text = !GameUtils.isBlank(gift.getText()) ? gift.getText() : null;
        buildTitle(gift.getName(), text);

        layoutItems(gift.getConfig().entries); //布局奖励
        // The button value is the count scaled by 0.01, so a count of 600 gives 6.0.
        buildActionButton(TextUtils2.format("",
                gift.getCount() * 0.01f)); // 按钮文本为价格

        TransformGroup particle = AssetCache.newSpriteImage("images/particles/zuma2_jinbi");
        // Align 1 centres the particle 90 below the top edge.
        particle.setPosition(getWidth()/2, getHeight()-90, 1);
        addActor(particle);
        particle.resetSkeleton();
    }

    /**
     * The product key depends only on the count, so a count of 600 maps to "gift_600" and two
     * gifts with equal counts share one key.
     */
    public static String giftKey(TaskInfo gift) {
        return "gift_" + gift.getCount();
    }

    @Override
    protected void onAction() {
        // With the flag set, the rewards, sound and pay amount are applied without calling the
        // platform, and the return skips all the tracking below.
        if (SettingsFlags.enabled)
        {
            RewardDialog3.showDefault(ReportEvent.createWithPos("", "", "Shop", "TESTShopGift|" + gift.getCount()), gift.getConfig().entries);
            SoundManager.playSound("sound/se/buysuccsee.mp3");
            Game.instance.addPayAmount(gift.getCount());
            return;
        }

        EventTracker.trackGiftClickBuy("ShopGift" + gift.getCount());
// 调用支付
        Game.platform.purchase(GiftPurchaseItem.giftKey(gift), new BiCallback<String, String>() {
            @Override
            public void accept(String orderId, String priceText) {
                // The platform hands back an order id and a price text, and both feed the order
                // record and the analytics calls below.
                RewardDialog3.showDefault(
                        ReportEvent.createWithPos("Shop", "Gift", "Shop","ShopGift|" + gift.getCount()), gift.getConfig().entries)
                        .markPurchased();
                SoundManager.playSound("sound/se/buysuccsee.mp3");

                // Takes the first reward entry's type id, so the config must hold at least one
                // entry.
                EventTracker.trackGiftBuy(gift.getCount(), gift.getConfig().entries.get(0).getType().getId());
                LocalPrefs.startStage(orderId, gift.getCount());
                EventTracker.trackGiftDoneBuy("ShopGift" + gift.getCount());

                // A purchase made from inside a level logs the level id, level key and retry
                // count; otherwise the source's index is logged instead.
                if (source.target != null)
                {
                    AnalyticsEvents.logPurchaseInGame(orderId, gift.getCount(), priceText, "ShopGift", source.name, source.target.getCurrentLevelId(), source.target.getCurrentLevelKey(), source.target.getRetryCountOrZero());
                }
                else
                {
                    AnalyticsEvents.logPurchaseActivity(orderId, gift.getCount(), priceText, "ShopGift", source.name, source.index);
                }
                DailyTask.Recharge_X_Count.addAmount(gift.getCount());
            }
        }, "Shop");
    }

    @Override
    protected Image createHeaderIcon() {
        // The header image is picked by the slot given at construction.
        return AssetCache.newTextureImage(UiHelper.giftImagePath(slot));
    }
}
