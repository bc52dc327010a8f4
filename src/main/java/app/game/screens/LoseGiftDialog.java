/*
 * Builds one lose-gift card as a plain Group sized to its background: a title, up to six reward
 * icons in two columns, a buy button and an optional discount badge. The buy button is locked with
 * the sold-out text at construction when LoseGiftManager says the slot cannot be bought, and again
 * after a purchase. A purchase goes through the platform store unless SettingsFlags.enabled is
 * set, in which case purchaseGift grants the cards through a reward dialog instead. Both paths
 * record the slot with LoseGiftManager.buy.
 */
package app.game.screens;

import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SettingsFlags;
import app.game.TextUtils2;
import app.game.WidgetFactory;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import platform.Game;
import app.ui3.LocalPrefs;
import app.report.ReportEvent;
import app.text.UiText;
import app.prefs.RewardEntry;
import app.ui.touch.ClickableButton;
import ui.widget.AutoFitLabel;
import app.ui.widget.PopupPanel;
import app.activity4.LoseGiftManager;
import analytics.AnalyticsEvents;
import game.item.DailyTask;
import callback2.BiCallback;
import callback2.Callback;
import callback2.Listener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

class LoseGiftDialog extends Group {

    app.ui.turntable.RewardEntry giftData;
    /**
     * This slot is passed to LoseGiftManager for the can-buy check and to record the purchase.
     */
    int slotIndex;
    PopupPanel buyButton;

    /**
     * 失败礼包
     */
    public LoseGiftDialog(app.ui.turntable.RewardEntry giftData, int slotIndex) {
        this.giftData = giftData;
        this.slotIndex = slotIndex;
        Actor bg = AssetCache.newTextureImage("images/ui/loseGift/lose-libao-banzidi.png");
        setSize(bg.getWidth(), bg.getHeight());
        addActor(bg);
        AutoFitLabel text1 = LabelFactory.createShadowLabel(giftData.label);
        addActor(text1);
        text1.setAlignment(1);
        text1.setShadowOffset(-0.4f, -0.4f);
        // Align 1 centres the title 55 below the top.
        text1.setPosition(getWidth() / 2, getHeight() - 55, 1);
        RewardEntry[] rewardIcons = giftData.reward.cards.toArray();
        Actor icon;
        float py = getHeight() - 140;
        // 礼包最多显示6个
        for (int i = 0; i < rewardIcons.length; i++) {
            if (i <= 5) {
                icon = rewardIcons[i].getType().buildCountIcon(
                        rewardIcons[i].getCount(), 80,
                        80);
                addActor(icon);
                // Pairs share a row: py drops 100 before each even index after the first, so
                // indices 0–1, 2–3 and 4–5 sit at height minus 140, 240 and 340.
                if (i > 0 && i % 2 == 0) {
                    py -= 100;
                }
                // Even indices go in the left column at x 85 and odd ones 120 to the right at 205,
                // each centred.
                icon.setPosition(85 + (i % 2 == 0 ? 0 : 120), py, 1);

                // Only non-coin rewards get an extra "x" count label, at half scale, 50 right of
                // and 20 below the icon's centre.
                if (!rewardIcons[i].getType().isCoinType()) {
                    AutoFitLabel text2 = LabelFactory.createPlainLabel("x" + rewardIcons[i].getCount());
                    addActor(text2);
                    text2.setAlignment(1);
                    text2.setFontColor(GameUtils.rgb(138, 22, 29));
                    text2.setPosition(icon.getX(1) + 50, icon.getY(1) - 20, 1);
                    text2.setScale(0.5f);
                }
            }
        }
        buyButton = WidgetFactory.createGreenButtonSized(giftData.icon, 250, 66);
        addActor(buyButton);
        buyButton.setPosition(getWidth() / 2, 18, 1);
        // Checked once here, so a slot that can no longer be bought opens already disabled.
        if (!LoseGiftManager.canBuy(slotIndex)) {
            Layout.disableTouch(buyButton);
            buyButton.panelContent.setText(UiText.sellOut);
        }
        buyButton.addListener(new ClickableButton(new Listener<Actor>() {
            @Override
            public void accept(Actor actor) {
                // With SettingsFlags.enabled, the store and all the tracking calls below are
                // bypassed.
                if (SettingsFlags.enabled) {
                    purchaseGift();
                    return;
                }
                EventTracker.trackGiftClickBuy("Lose_Gift" + giftData.icon);
                Game.platform.purchase(giftData.key, new BiCallback<String, String>() {
                    @Override
                    public void accept(String orderId, String price) {
                        // This runs in the store's success callback: the reward dialog is shown
                        // marked as purchased, the slot is recorded, and the button is locked so
                        // it stops taking taps.
                        RewardDialog3.showDefault(
                                ReportEvent.createWithPos("Lose", "Gift", "Lose", "Lose_Gift|" + giftData.icon),
                                giftData.reward.cards.entries
                        ).markPurchased();
                        SoundManager.playSound("sound/se/buysuccsee.mp3");
                        LoseGiftManager.buy(slotIndex);
                        Layout.disableTouch(buyButton);
                        buyButton.panelContent.setText(UiText.sellOut);
                        // This uses the first card's count, so the gift is expected to hold at
                        // least one card. parseLevel() is passed as the level to several trackers
                        // and to the daily recharge task.
                        EventTracker.trackGiftBuy(giftData.parseLevel(), giftData.reward.cards.entries.get(0).getCount());
                        LocalPrefs.startStage(orderId, giftData.parseLevel());
                        EventTracker.trackGiftDoneBuy("LoseGift" + giftData.icon);
                        AnalyticsEvents.logPurchaseActivity(orderId, giftData.parseLevel(), price, "LoseGift", "Lose_Gift", 0);
                        DailyTask.Recharge_X_Count.addAmount(giftData.parseLevel());
                    }
                }, "Lose");
            }
        }));
    }

    public void purchaseGift() {
        // The sound plays as soon as the dialog is created. The slot is recorded and the button
        // locked only when the first callback runs; the second callback does nothing.
        RewardDialog3.createDialog(
                ReportEvent.createWithPos("", "", "loseGift", "giftName|" + this.giftData.label),
                this.giftData.reward.cards.entries,
                new Callback() {
                    public void call() {
                        LoseGiftManager.buy(slotIndex);
                        Layout.disableTouch(buyButton);
                        buyButton.panelContent.setText(UiText.sellOut);

                    }
                },
                new Callback() {
                    public void call() {
                    }
                });
        SoundManager.playSound("sound/se/buysuccsee.mp3");
    }

    public void showDiscount(int imageIndex) {
        // imageIndex is formatted into the badge's image path, so it must match an existing asset;
        // the badge is centred 35 in from the right edge and 120 above the middle.
        Actor offer = AssetCache.newTextureImage(TextUtils2.format("images/ui/loseGift/shibai-libaozhekou%d.png", imageIndex));
        addActor(offer);
        offer.setPosition(getWidth() - 35, getHeight() / 2 + 120, 1);
    }
}
