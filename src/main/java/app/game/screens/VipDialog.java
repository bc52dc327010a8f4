/*
 * Presents the VIP card: a root group sized to its background with a title, close button, coin
 * counter, six privilege banners and a price button, plus a daily reward panel beside it. Tapping
 * the price button buys through the platform store, or directly when SettingsFlags.enabled is set.
 * Both cases open a reward dialog for vipTracker's single VIP entry. When that dialog's second
 * callback runs, onPurchased refreshes the coin counter and side panel and plays a particle on the
 * counter.
 */
package app.game.screens;

import platform.Game;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SettingsFlags;
import app.game.WidgetFactory;
import app.ui3.LocalPrefs;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.ui.widget.CloseButton;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui2.BaseDialog;
import app.vip.VipManager;
import analytics.AnalyticsEvents;
import callback2.Callback;
import callback2.Listener;
import carousel.SpinnerActor;
import game.item.CoinWallet;
import game.item.DailyTask;
import reward2.Reward;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class VipDialog extends BaseDialog {

    class BuyListener implements Listener<PressButton> {
        /**
         * The dialog whose vipTracker supplies the entries and whose onPurchased runs after the
         * reward dialog.
         */
        final VipDialog dialog;

        BuyListener(VipDialog dialog) {
            this.dialog = dialog;
        }

        public void accept(PressButton button) {
            // This path skips the store and all tracking, and shows the reward dialog without
            // marking it purchased.
            if (SettingsFlags.enabled) {
               showTestRewardDialog();
               return;
            }
            EventTracker.trackGiftClickBuy("VIP" + VipManager.getServerId());
            // This runs in the store's success callback with the order id and price. The reward
            // dialog is marked purchased and only its second callback does anything.
            Game.platform.purchase(VipManager.getGroupKey(), (orderId, price) -> {
                RewardDialog3.createDialog(
                        ReportEvent.createWithPos("Vip", "VipCard", "vip", "vip15"+"|" + VipManager.getServerId()), dialog.vipTracker.cards.entries,
                        () -> {

                        }, () -> {
                            if (dialog.onPurchased != null) {
                                dialog.onPurchased.call();
                            }
                        }
                ).markPurchased();
                SoundManager.playSound("sound/se/buysuccsee.mp3");
                // The fixed 15 goes with the server id here; the order id starts a LocalPrefs
                // stage, and the server id is added to the daily recharge task.
                EventTracker.trackGiftBuy(VipManager.getServerId(), 15);
                LocalPrefs.startStage(orderId, VipManager.getServerId());
                EventTracker.trackGiftDoneBuy("VIP_" + VipManager.getServerId());
                AnalyticsEvents.logPurchaseActivity(orderId, VipManager.getServerId(), price, "VIP", "VIP", 0);
                DailyTask.Recharge_X_Count.addAmount(VipManager.getServerId());
            }, "VIP");
        }
        
        private void showTestRewardDialog() {
            RewardDialog3.createDialog(
                    ReportEvent.createWithPos("Vip", "VipCard", "vip", "vip15"+"|" + VipManager.getServerId()), dialog.vipTracker.cards.entries,
                    () -> {

                    }, () -> {
                        if (dialog.onPurchased != null) {
                            dialog.onPurchased.call();
                        }
                    });
            SoundManager.playSound("sound/se/buysuccsee.mp3");
        }
    }

    /**
     * This is initialised with the field, before the constructor body runs, but it reads
     * coinCounter and sideMenu only when called, after they are built.
     */
    Callback onPurchased = new Callback() {
        public void call() {
            VipDialog.this.coinCounter.refreshColor();
            VipDialog.this.sideMenu.refreshState();
            // The particle is added to root, restarted, centred on the coin counter, and removes
            // itself when it finishes.
            SpinnerActor flyParticle = AssetCache.newSpriteImage("images/particles/vip/Zuma2_vip_Sg");
            root.addActor(flyParticle);
            flyParticle.resetSkeleton();
            Layout.centerOnActor(flyParticle, coinCounter);
            flyParticle.finishListener = Actor::remove;
        }
    };

    /**
     * Holds one CoinWallet.Vip entry with VipManager.getRewardSlots() as its count; its entries
     * are what the reward dialog receives.
     */
    Reward vipTracker;
    CoinCounterPanel coinCounter;
    VipDailyRewardPanel sideMenu;
    Group root;

    public void onActivate() {
        Layout.centerOnActor(this.root, this);
    }

    public VipDialog() {
        // Constructing the dialog clears VipManager.forceShow.
        VipManager.forceShow = false;
        this.clickable = false;
        this.root = Layout.newHiddenGroup();
        this.content.addActor(this.root);
        Actor bg = AssetCache.newTextureImage("images/ui/vip/vip-diban.png");
        this.root.addActor(bg);
        // root takes the background's size, and every position below is measured from it.
        this.root.setSize(bg.getWidth(), bg.getHeight());
        Actor title = AssetCache.newTextureImage("images/ui/vip/biaoti.png");
        this.root.addActor(title);
        title.setPosition(this.root.getWidth() / 2.0F, this.root.getHeight() - 38.0F, 1);
        Actor closeButton = new CloseButton(this);
        this.root.addActor(closeButton);
        closeButton.setPosition(this.root.getWidth() - 40.0F, this.root.getHeight() - 50.0F, 1);
        this.coinCounter = new CoinCounterPanel();
        this.root.addActor(this.coinCounter);
        this.coinCounter.setPosition(this.root.getWidth() / 2.0F, this.root.getHeight() - 108.0F, 1);
        AutoFitLabel label = LabelFactory.createPlainLabel(UiText.vipActivateAfterPurchase);
        this.root.addActor(label);
        label.setFontScale(0.35F);
        Layout.centerOnActorOffset(label, this.coinCounter, 0.0F, -32.0F);
        VipTitleBanner[] banners = new VipTitleBanner[6];
        String[] texts = {UiText.vipAvatarFrame, UiText.vipReviveDiscount, UiText.vipRemoveAds,
                UiText.vipFreeGold, UiText.vipMultipleRewards, UiText.vipFreeTurntable};
        String[] bannerImages = {"images/ui/vip/vip-touxiangkaung.png", "images/ui/vip/fuhuozhekou.png",
                "images/ui/vip/guanggaotubiao.png", "images/ui/vip/jinbidui.png", "images/ui/vip/huodongjiangli.png",
                "images/ui/vip/zhuanpan.png"};
        // Rows of three: the first row is centred 120 above root's middle, and at index 3 offsetY
        // drops 160 to 40 below it. Columns 0, 1 and 2 sit at x 210, 490 and 770.
        float offsetY = this.root.getHeight() / 2.0F + 120.0F;
        for (int i = 0; i < 6; i++) {
            VipTitleBanner banner = new VipTitleBanner(texts[i], bannerImages[i]);
            this.root.addActor(banner);
            banners[i] = banner;
            if (i == 3) {
                offsetY -= 160.0F;
            }
            banner.setPosition(210.0F + (i % 3) * 280, offsetY, 1);
        }
        AutoFitLabel freeText2 = LabelFactory.createPlainLabel("x2");
        this.root.addActor(freeText2);
        freeText2.setFontScale(0.8F);
        freeText2.setOutline(3, GameUtils.rgb(75, 19, 196));
        // The x2 badge is offset 40 right and 18 down from the fifth banner, the multiple-rewards
        // one.
        Layout.centerOnActorOffset(freeText2, banners[4], 40.0F, -18.0F);
        this.sideMenu = new VipDailyRewardPanel();
        // The side panel is added to content, not root, so align 2 pins its top to the dialog's
        // top edge at x 90 rather than to the card.
        this.content.addActor(this.sideMenu);
        this.sideMenu.setPosition(90.0F, getHeight(), 2);
        this.vipTracker = new Reward();
        this.vipTracker.sink.setEventName("Vip");
        this.vipTracker.cards.add(new RewardEntry(CoinWallet.Vip, VipManager.getRewardSlots()));
        AutoFitLabel vipPrivilegeText = LabelFactory.createPlainLabel(UiText.vipPrivilegesDesc);
        this.root.addActor(vipPrivilegeText);
        vipPrivilegeText.setFontScale(0.36F);
        PopupPanel buyButton = WidgetFactory.createGreenButtonAlt("$" + VipManager.getVipName(), 265.0F, 64.0F);
        this.root.addActor(buyButton);
        buyButton.setPosition(this.root.getWidth() / 2.0F, 142.0F, 1);
        Layout.centerOnActorOffset(vipPrivilegeText, buyButton, 0.0F, -70.0F);
        // BuyListener receives this dialog so its callbacks reach vipTracker and onPurchased.
        buyButton.listener = new BuyListener(this);
    }
}
