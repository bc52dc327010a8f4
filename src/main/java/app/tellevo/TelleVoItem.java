/*
 * Builds one card of the pack row for a single pack: a background, a reward display, and a button
 * whose state comes from the buy count stored in Sell3PackManager. A free pack, one priced below
 * 1, gets a claim button wired to freeBuyListener. A paid pack gets payBuyListener, which grants
 * directly when SettingsFlags.enabled is set and otherwise goes through the platform purchase
 * flow. Each grant path hands the pack's items to SequenceBuilder, records a count of 1 and
 * disables the button, so the card can be used only until the stored counts are cleared.
 */
package app.tellevo;

import analytics.AnalyticsEvents;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SequenceBuilder;
import app.game.SettingsFlags;
import app.game.WidgetFactory;
import app.nordanix.NordaNix;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import ui.widget.AutoFitLabel;
import tellevo.DiscountBadge;
import tellevo.TelleVoDialog;
import app.ui3.LocalPrefs;
import app.ui3.UiHelper;
import com.badlogic.gdx.math.Interpolation;
import platform.Game;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.BiCallback;
import callback2.Callback;
import callback2.Listener;

public class TelleVoItem extends Group {
/**
 * Checks the stored count again, so a press after claiming only disables the button. The count is
 * written from the Callback handed to buildSequence rather than here, and the button is disabled
 * first so that it cannot be pressed again in the meantime.
 */
private final Listener<PressButton> freeBuyListener = new Listener<PressButton>() {
    @Override
    public void accept(PressButton button) {
        if (Sell3PackManager.getBuyCount(pack.getId()) > 0) {
            Layout.disableTouch(popup);
            return;
        }
        popup.panelContent.setText(UiText.claimed);
        Layout.disableTouch(popup);
        ReportEvent event = ReportEvent.create("Pack3Sell", "Free");
        // The report carries the current config id, which links the claim to the config that is
        // live.
        event.value = Sell3PackManager.getConfigId();
        event.setPos("Pack3Sell", "TelleVoFree");
        SequenceBuilder.buildSequence(0.0f, new Callback() {
            @Override
            public void call() {
                Sell3PackManager.addBuyCount(TelleVoItem.this.pack.getId(), 1);
            }
        }, null, event, pack.getItems());
    }
};
    private final Listener<PressButton> payBuyListener = new Listener<PressButton>() {
        @Override
        public void accept(PressButton button) {
            // When the flag is set, the items are granted and the count recorded with no platform
            // purchase and no purchase analytics.
            if (SettingsFlags.enabled) {
                ReportEvent event = ReportEvent.create("", "");
                event.setPos("Pack3Sell", "TESTSuperSell3PackBuy");
                SequenceBuilder.buildSequence(0, null, null, event, pack.getItems());
                Sell3PackManager.addBuyCount(pack.getId(), 1);
                popup.panelContent.setText(UiText.purchased);
                Layout.disableTouch(popup);
                SoundManager.playSound("sound/se/buysuccsee.mp3");
                return;
            }

            EventTracker.trackGiftClickBuy("Pack3Sell" + pack.getPrice());

            // The items, the buy count and the button change all happen only inside this success
            // callback; if it is never invoked, the button stays active.
            Game.platform.purchase(pack.getSku(), new BiCallback<String, String>() {
                @Override
                public void accept(String orderId, String channel) {
                    ReportEvent event = ReportEvent.create("Pack3Sell", channel);
                    event.value = Sell3PackManager.getConfigId();
                    event.setPos("Pack3Sell", "SuperSell3PackBuy");
                    SequenceBuilder.buildSequence(0, null, null, event, pack.getItems());
                    Sell3PackManager.addBuyCount(pack.getId(), 1);
                    popup.panelContent.setText(UiText.purchased);
                    Layout.disableTouch(popup);
                    SoundManager.playSound("sound/se/buysuccsee.mp3");
                    LocalPrefs.startStage(orderId, pack.getPrice());
                    EventTracker.trackGiftDoneBuy("Pack3Sell" + pack.getPrice());
                    AnalyticsEvents.logPurchase(orderId, pack.getPrice(), channel, "Pack3Sell", sourceTag);
                }
            }, "SuperSell3Pack");
        }
    };
    /**
     * The price or claim button; buildView assigns its listener only when the pack has not been
     * bought yet.
     */
    PopupPanel popup;
    boolean isFree;
    NordaNix pack;
    /**
     * Passed through to the purchase analytics call so that it records where the panel was opened
     * from.
     */
    String sourceTag;

    public TelleVoItem(NordaNix pack, String sourceTag) {
        this.setTransform(false);
        this.pack = pack;
        this.sourceTag = sourceTag;
        buildView();
    }

    private void buildView() {
        // Prices are in hundredths, as the button text shows: 499 is displayed as "$4.99". A price
        // of 0 counts as free.
        isFree = pack.getPrice() < 1;

        Actor bg;
        if (isFree) {
            bg = AssetCache.newAnimatedImage("images/ui/tellevo/libao-diban1.png", 315, 547, 44, 44, 50, 50);
        } else {
            bg = AssetCache.newAnimatedImage("images/ui/tellevo/libao-diban2.png", 315, 547, 43, 43, 0, 0);
        }
        this.addActor(bg);
        // The card takes its size from the background, and the later children are positioned
        // relative to this width and height.
        this.setSize(bg.getWidth(), bg.getHeight());

        // More than one item gives the bundle layout; otherwise buildSingleView reads item 0, so
        // the pack needs at least one item.
        if (pack.getItems().size > 1) {
            buildBundleView();
        } else {
            buildSingleView();
        }

        // Every card starts with the price text; for a free or already bought pack, that text is
        // replaced just below.
        popup = WidgetFactory.createGreenButtonSized("$" + pack.getPrice() / 100.0f, 270, 80);
        this.addActor(popup);
        popup.setPosition(getWidth() / 2, 40, 4);
        // An unbought paid pack keeps its price text and gets payBuyListener; a bought pack, free
        // or paid, is shown as done and disabled.
        boolean bought = Sell3PackManager.getBuyCount(pack.getId()) > 0;
        if (isFree) {
            if (bought) {
                popup.panelContent.setText(UiText.claimed);
                Layout.disableTouch(popup);
            } else {
                popup.panelContent.setText(UiText.claim);
                popup.listener = freeBuyListener;
            }
        } else {
            if (bought) {
                popup.panelContent.setText(UiText.purchased);
                Layout.disableTouch(popup);
            } else {
                popup.listener = payBuyListener;
            }
        }
    }

    private void buildBundleView() {
        // The gift image comes from the pack level, and a title containing the pack id sits on a
        // red strip.
        Actor shop = AssetCache.newTextureImage(UiHelper.giftImagePath(pack.getLevel()));
        this.addActor(shop);
        shop.setPosition(getWidth() / 2, getHeight() - 200, 4);

        Actor bg = AssetCache.newTextureImage("images/ui/shop/shop-hongsedi.png");
        this.addActor(bg);
        bg.setPosition(getWidth() / 2 + 4, getHeight() - 155, 2);

        AutoFitLabel titleLabel = LabelFactory.createColoredLabel(
                UiText.telleVo + " " + pack.getId()
                , GameUtils.rgb(48, 15, 68));
        titleLabel.setAutoFit(true);
        titleLabel.setSize(250, 30);

        this.addActor(titleLabel);
        Layout.centerOnActor(titleLabel, bg);
        titleLabel.moveBy(0, 5);

        // The badge and the pulsing shine appear only when the pack has a non-empty description.
        if (pack.getDesc() != null && !pack.getDesc().isEmpty()) {
            DiscountBadge discountBadge = new DiscountBadge(pack.getDesc(), "images/ui/tellevo/ty-youhuidi.png");
            this.addActor(discountBadge);
            discountBadge.setPosition(getWidth() - 30, getHeight() - 30, 1);
            Actor shine = AssetCache.newTextureImage("images/ui/tellevo/lihe-shanguang.png");
            this.addActorAt(0, shine);
            Layout.centerOn(shine, this);
            // endless pulsing of the shine behind the discounted pack
            shine.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.5f, 0.5f, Interpolation.sineIn), Actions.alpha(1, 0.5f, Interpolation.sineIn))));
        }


        // The first reward is drawn larger (150) with its top at y 310, and the remaining rewards
        // use size 110.
        Actor ritem = TelleVoDialog.createRewardItem(pack.getItems().first(), 150);
        this.addActor(ritem);
        ritem.setPosition(getWidth() / 2, 310, 2);
        // remaining rewards are laid out in two columns below the first one
        float ix = ritem.getY() - 20.0f;
        for (int i = 1; i < pack.getItems().size; ++i) {
            ritem = TelleVoDialog.createRewardItem(pack.getItems().get(i), 110);
            this.addActor(ritem);
            // Odd indices go in the left column, aligned top-right at center minus 15, and even
            // indices in the right column, aligned top-left at center plus 15. ix moves down only
            // after an even index, so items 1 and 2 share a row, and item 3 starts 20 below the
            // bottom of item 2.
            if (i % 2 == 1) {
                ritem.setPosition(getWidth() / 2 - 15, ix, 18);
            } else {
                ritem.setPosition(getWidth() / 2 + 15, ix, 10);
                ix = ritem.getY() - 20.0f;
            }
        }
    }

    private void buildSingleView() {
        RewardEntry reward = pack.getItems().get(0);

        AutoFitLabel titleLabel = LabelFactory.createSmallColorLabel(
                UiText.free
                , GameUtils.rgb(98, 9, 11)
        );
        // A free single pack keeps the "free" title, and a paid one shows the name of the reward
        // type instead.
        if (!isFree) {
            titleLabel.setText(reward.getType().getName());
        }
        this.addActor(titleLabel);
        titleLabel.setPosition(getWidth() / 2, getHeight() - 80, 1);


        Actor rgem = reward.getType().getIcon();
        this.addActor(rgem);
        rgem.setPosition(getWidth() / 2, getHeight() - 200, 1);

        AutoFitLabel rcLable = LabelFactory.createSmallColorLabel(reward.getLabel(), GameUtils.rgb(150, 72, 19));
        this.addActor(rcLable);
        rcLable.setPosition(getWidth() / 2, rgem.getY() - 15, 2);
    }
}
