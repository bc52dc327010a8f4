/*
 * Builds the sale popup for whichever offer ZalvaNixManager.pickCurrentItem returns: a background
 * that sizes the root group, a close button, a title with a countdown, the coin total, the
 * non-coin reward icons and a price button. Pressing the price button either grants the reward at
 * once when SettingsFlags.enabled is set, or runs a platform purchase and grants it in the success
 * callback. Both paths call ZalvaNixManager.markPurchased, which ends the sale window, and then
 * close the dialog. The popupName given to the constructor goes only to purchase analytics.
 */
package app.zalvanix;

import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SettingsFlags;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.game.screens.RewardDialog3;
import app.garnodor.CountdownBanner;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui.widget.ToggleButton;
import app.ui2.BaseDialog;
import analytics.AnalyticsEvents;
import com.badlogic.gdx.utils.Array;
import game.item.DailyTask;
import platform.Game;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import callback2.Listener;
import callback2.BiCallback;
import ui.widget.AutoFitLabel;
import app.ui3.LocalPrefs;

public class ZalvaNixDialog extends BaseDialog {
    /**
     * Container for every widget; its size comes from the background image, so the close and price
     * button offsets are measured from that image's edges.
     */
    Group root;
    /**
     * Offer picked once when the dialog is built; both purchase paths read it again when the
     * button is pressed.
     */
    ZalvaNixItem item;

    public ZalvaNixDialog(final String popupName) {
        root = Layout.newHiddenGroup();
        content.addActor(root);
        final Actor beijing = AssetCache.newTextureImage("images/ui/zalvanix/tehui-beijing.png");
        root.addActor(beijing);
        root.setSize(beijing.getWidth(), beijing.getHeight());
        ToggleButton dtd = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
        root.addActor(dtd);
        // Align value 1 is libGDX Align.center, so the button's centre lands 44 px in from the
        // right and 95 px below the top of the root.
        dtd.setPosition(root.getWidth() - 44, root.getHeight() - 95, 1);
        dtd.setListener(actor -> onClickOutside());
        Image titlebg = AssetCache.newTextureImage("images/ui/zalvanix/tehui-biaoti.png");
        root.addActor(titlebg);
        Layout.centerOnActorOffset(titlebg, beijing, 0, 258);
        // The override refills the tip label with the manager's remaining time, which
        // getRemainingTime reports as 0 once the sale is no longer active.
        CountdownBanner countdownBanner = new CountdownBanner() {
            @Override
            protected void onCountdownEnd() {
                tipLabel.setText(GameUtils.formatDurationHHh(ZalvaNixManager.getRemainingTime()));
            }
        };
        countdownBanner.getCountdownIcon().setVisible(true);
        countdownBanner.getTipLabel().setAlignment(1);
        countdownBanner.getTipLabel().setFontScale(0.5f);
        countdownBanner.getTipLabel().setSize(90, 40);
        countdownBanner.layoutTip();
        root.addActor(countdownBanner);
        Layout.centerOnActorOffset(countdownBanner, titlebg, 10, -110);
        Image itembg = AssetCache.newTextureImage("images/ui/zalvanix/jinbidui-tehui.png");
        root.addActor(itembg);
        Layout.centerOnActorOffset(itembg, beijing, 0, 50);
        SkeletonActor sa = AssetCache.loadTexture("images/dbres/particularly_giftbag.json");
        // The second argument true makes the animation loop.
        sa.setAnimation(0, true);
        sa.setSize(10, 10);
        Layout.centerOnActorOffset(sa, beijing, -15, -18);
        root.addActor(sa);
        // Picked before any label is built, because the coin count, price text and reward icons
        // all come from this item.
        item = ZalvaNixManager.pickCurrentItem();
        AutoFitLabel coin = LabelFactory.createPlainLabel("x" + item.reward.getCoinTotal());
        root.addActor(coin);
        coin.setScale(0.95f);
        coin.setFontColor(GameUtils.rgb(255, 252, 99));
        coin.setOutline(2, GameUtils.rgb(211, 68, 10));
        Layout.centerOnActorOffset(coin, itembg, 0, -100);
        // The label is the item's groupKey after a dollar sign, so a groupKey of 4.99 shows $4.99.
        PopupPanel priceBtn = WidgetFactory.createGreenButtonAlt("$" + item.groupKey, 290, 85);
        root.addActor(priceBtn);
        priceBtn.panelContent.setScale(0.9f);
        // Centred horizontally on the root and 25 px up from its bottom.
        priceBtn.setPosition(root.getWidth() / 2, 25, 1);
        priceBtn.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton target) {
                // With SettingsFlags.enabled the reward is granted without any platform purchase,
                // skipping purchase analytics but still crediting the daily recharge task and
                // ending the sale window.
                if (SettingsFlags.enabled) {
                    RewardDialog3.showDefault(ReportEvent.createWithPos("",
                            "", "zalvaNix", "zalvaNix|" + item.reward.cards.entries.items), item.reward.cards.entries);
                    // Credits the recharge task with the item's limit, the number read from its
                    // sheetName.
                    DailyTask.Recharge_X_Count.addAmount(item.getLimit());
                    ZalvaNixManager.markPurchased();
                    SoundManager.playSound("sound/se/buysuccsee.mp3");
                    onClickOutside();
                } else {
                    EventTracker.trackGiftClickBuy("zalvaNix" + item.getLimit());
                    // Everything that grants the reward happens inside this callback, so nothing
                    // is handed out until the platform calls it back for the sheetName product.
                    Game.platform.purchase(item.sheetName, new BiCallback<String, String>() {
                        @Override
                        public void accept(String productId, String context) {
                            // This markPurchased is called on the reward dialog returned by
                            // showDefault, separate from the ZalvaNixManager call further down.
                            RewardDialog3.showDefault(ReportEvent.createWithPos("ZalvaNix", "zalvaNix_" + item.sheetName,
                                    "zalvaNixGift", "zalvaNixGift|" + item.reward.cards.entries), item.reward.cards.entries).markPurchased();
                            SoundManager.playSound("sound/se/buysuccsee.mp3");
                            // Reports the limit with the count of the first card entry, which
                            // requires the card list to hold at least one entry.
                            EventTracker.trackCoinBuy(item.getLimit(), item.reward.cards.entries.get(0).getCount());
                            LocalPrefs.startStage(productId, item.getLimit());
                            EventTracker.trackGiftDoneBuy("zalvaNix" + item.getLimit());
                            DailyTask.Recharge_X_Count.addAmount(item.getLimit());
                            AnalyticsEvents.logPurchaseActivity(productId,
                                    item.getLimit(), context, "zalvaNixGift", popupName, 0);
                            // Ends the sale window before the dialog closes, so isActive and
                            // ZalvaNixScreen.shouldShow return false afterwards.
                            ZalvaNixManager.markPurchased();
                            onClickOutside();
                        }
                    }, "Shop");
                }
            }
        };
        Actor youhua = AssetCache.newTextureImage("images/ui/zalvanix/tehui-zhekouanniu.png");
        priceBtn.addActor(youhua);
        // Align 2 is libGDX Align.top, so the badge's top-centre point sits 12 px in from the
        // button's right edge and 14 px above its top.
        youhua.setPosition(priceBtn.getWidth() - 12, priceBtn.getHeight() + 14, 2);
        // One group per non-coin reward; the array size and the loop both call getNonCoinRewards,
        // so both calls must yield the same count.
        Group g[] = new Group[item.reward.getNonCoinRewards().size];
        Array entries = item.reward.getNonCoinRewards();
        for (int i = 0; i < entries.size; i++) {
            g[i] = buildRewardIcon((RewardEntry) entries.get(i));
            root.addActor(g[i]);
        }
        // All icon groups are placed in a single GameUtils.spreadX call whose arguments are
        // derived from the root width.
        GameUtils.spreadX(root.getWidth() - 250, root.getWidth() / 2 + 3, 160, g);
    }

    /**
     * Builds a 90 by 90 icon for one reward entry, sizes the group to it, and adds the entry's
     * label in a small outlined font offset by (30, -32) from the icon.
     */
    private Group buildRewardIcon(RewardEntry entry) {
        Group root = Layout.newHiddenGroup();
        Actor icon = entry.getType().buildSizedIcon(90, 90);
        root.addActor(icon);
        root.setSize(icon.getWidth(), icon.getHeight());
        AutoFitLabel label = LabelFactory.createPlainLabel("" + entry.getLabel());
        root.addActor(label);
        label.setScale(0.55f);
        label.setFontColor(GameUtils.rgb(255, 252, 99));
        label.setOutline(3, GameUtils.rgb(211, 68, 10));
        Layout.centerOnActorOffset(label, icon, 30, -32);
        return root;
    }

    @Override
    public void onActivate() {
        Layout.centerOnActor(root, content);
    }
}
