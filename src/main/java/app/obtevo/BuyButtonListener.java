/*
 * Handles a press on the buy page's button. With SettingsFlags.enabled set, it skips the store and
 * shows the reward dialog at once with PurchaseCallback. Otherwise it tracks the click, logs the
 * product id and calls Game.platform.purchase. The callback given to that call shows the dialog
 * marked as purchased with RechargeFailCallback, plays the sound, and records tracking, stage,
 * daily-task and analytics data. Both dialogs get an empty second action, and every value comes
 * from the page's gift.
 */
package app.obtevo;

import app.core.SoundManager;
import app.game.DebugLog;
import app.game.EventTracker;
import app.game.SettingsFlags;
import app.game.screens.RewardDialog3;
import app.report.ReportEvent;
import app.ui.widget.PressButton;
import analytics.AnalyticsEvents;
import callback2.Listener;
import app.ui3.LocalPrefs;
import platform.Game;
import game.item.DailyTask;

class BuyButtonListener implements Listener<PressButton> {

    /**
     * Both callbacks reach the page through this field, to call successCallback and to close it.
     * The page's gift supplies the product id, count and cards.
     */
    final ObteVoBuyPage page;

    BuyButtonListener(ObteVoBuyPage page) {
        this.page = page;
    }

            @Override
            public void accept(PressButton button) {
                if(SettingsFlags.enabled){
                    RewardDialog3.createDialog(
                        ReportEvent.createWithPos("NObteVo",
                            "NObteVo",
                            "NObteVo",
                            "NObteVo|" + page.gift.getRewardCount()),
                        page.gift.reward.cards.entries,
                        new PurchaseCallback(this),
                        () -> {
                        }
                    );
                    SoundManager.playSound("sound/se/buysuccsee.mp3");
                    // Returning here keeps the platform purchase and its tracking from running on
                    // this path.
                    return;
                }
                // The count comes from the product id's last "_"-separated part. An id ending in
                // "_5" gives 5, and a non-numeric end gives 1.
                EventTracker.trackGiftClickBuy("NObteVo" + page.gift.getRewardCount());
                DebugLog.log("SKU : " + page.gift.productId);
                Game.platform.purchase(page.gift.productId,
                        (id, info) -> {
                            RewardDialog3
                                    .createDialog(
                                            ReportEvent.createWithPos("NObteVo",
                                                "NObteVo",
                                                "NObteVo",
                                                "NObteVo|" + page.gift.getRewardCount()),
                                            page.gift.reward.cards.entries,
                                            new RechargeFailCallback(this),
                                            () -> {
                                            }
                                    )
                                    .markPurchased();
                            SoundManager.playSound("sound/se/buysuccsee.mp3");
                            // Reads the first card entry, so the gift's reward needs at least one
                            // card; libGDX Array.get throws on an empty array.
                            EventTracker.trackGiftBuy(page.gift.getRewardCount(), page.gift.reward.cards.entries.get(0).getCount());

                            LocalPrefs.startStage(id, page.gift.getRewardCount());
                            EventTracker.trackGiftDoneBuy("NObteVo" + page.gift.getRewardCount());
                            DailyTask.Recharge_X_Count.addAmount(page.gift.getRewardCount());// 增加任务统计数量
                            AnalyticsEvents.logPurchaseActivity(
                                    id,
                                    page.gift.getRewardCount(),
                                    info,
                                    "NObteVo",
                                    "NObteVo",
                                    0
                            );
                        },
                        "NObteVo");
            }
}
