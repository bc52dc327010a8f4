/*
 * Shows a priced gift pack tile in one of two modes chosen by isDayGift. The day gift reads the
 * current config from GarsaNexManager; the other mode reads the manager's own title, rewards,
 * price index and product key. Every private getter switches on that flag, so the fields must be
 * set before the base builders run. The button shows the price in cents, a struck-out original
 * price and a discount badge. Pressing it starts a platform purchase whose callback shows the
 * rewards, reports the buy to GarsaNexManager and may close the host through closeCallback.
 * layoutRows replaces the base rows with a price row, plus a VIP-and-ad strip outside day mode.
 */
package activity.ui;

import analytics.AnalyticsEvents;
import app.garsanex.GarsaNexManager;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.game.screens.RewardDialog3;
import app.actor.SkeletonActor;
import app.prefs.RewardEntry;
import app.report.LayerTag;
import app.report.ReportEvent;
import com.badlogic.gdx.utils.Array;
import platform.Game;
import game.item.CoinWallet;
import game.item.DailyTask;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import callback2.Callback;
import ui.widget.AutoFitLabel;
import ui.widget.TransformGroup;
import app.ui3.LocalPrefs;

public class GarsaNexItem extends RankBasePanel {
    /**
     * Analytics context; the purchase callback dereferences it, and whether its target is set
     * picks the in-game log or the activity log.
     */
    LayerTag giftInfo;
    boolean isDayGift;
    /**
     * Called once the offer is used up after a buy; it may be null.
     */
    Callback closeCallback;

    public GarsaNexItem(boolean isDayGift, LayerTag giftInfo, Callback closeCallback) {
        super();

        // These are assigned before buildTitle, layoutItems and buildActionButton because every
        // getter those calls use reads isDayGift.
        this.giftInfo = giftInfo;
        this.isDayGift = isDayGift;
        this.closeCallback = closeCallback;
        buildTitle(getNameText(), "");
        layoutItems(getRewardList());
        // The gift id is treated as cents, so an id of 199 shows "$1.99".
        buildActionButton(TextUtils2.format("$%.2f",getGiftId()*0.01f));

        // Shifts the price text down 12 to leave room for the original price above it.
        actionButton.panelContent.moveBy(0, -12);
        //********原价文本
        AutoFitLabel price = LabelFactory.createPlainLabel("$" + getPriceText());
        actionButton.addActor(price);
        price.setScaleFactor(0.55f);
        // The original price is centered 50 above the button's bottom, and the line image is
        // centered on it to strike it through.
        price.setPosition(actionButton.getWidth() / 2, 50, 1);
        //********价格线
        Image priceLine = AssetCache.newTextureImage("images/ui/vip/lb-hengxian.png");
        actionButton.addActor(priceLine);
        Layout.centerOnActor(priceLine, price);
        //********折扣角标
        Actor discountBtn = GameUtils.createDiscountBadge(
                TextUtils2.parseIntOr(getTitleText(), 80));
        actionButton.addActor(discountBtn);
        discountBtn.setPosition(actionButton.getWidth() - 15, actionButton.getHeight() - 15, 1);

        titleLabel.setFontColor(GameUtils.rgb(172, 33, 31));
        titleLabel.setOutlineWidth(0);
        titleLabel.setScaleFactor(0.55f);

        // 金币粒子特效
        TransformGroup coinEffect = AssetCache.newSpriteImage("images/particles/zuma2_jinbi");
        coinEffect.setPosition(getWidth() / 2, getHeight() - 80, 1);
        addActor(coinEffect);
        coinEffect.start();

        // Day mode places tag 2 near the top-right corner. The other mode centers tag 1 on the
        // corner and overlays the looping bag animation, using skin 1, on that tag.
        if (isDayGift) {
            // 每日礼包标签
            Actor tagBg = AssetCache.newTextureImage("images/ui/shop/biaoqian-2.png");
            addActor(tagBg);
            tagBg.setPosition(getWidth() - 35, getHeight(), 1);
        } else {
            // isDayGift is false in this branch, so the format resolves to biaoqian-1.
            Actor tagBg = AssetCache.newTextureImage(TextUtils2.format("images/ui/shop/biaoqian-%d.png", isDayGift ? 2 : 1));
            addActor(tagBg);
            tagBg.setPosition(getWidth(), getHeight(), 1);

            // 礼包动画
            SkeletonActor coinBag = AssetCache.loadTexture("images/dbres/zuma2_bag_paizi.json");
            addActor(coinBag);
            coinBag.setAnimation(0, true);
            coinBag.setSkin(1);
            Layout.centerOnActor(coinBag, tagBg);

        }


    }

    private String getTitleText() {
        return isDayGift ? GarsaNexManager.getCurrentConfig().getTitle() : GarsaNexManager.getTitle();
    }

    private String getNameText() {
        return isDayGift ? GarsaNexManager.getCurrentConfig().getName() : GarsaNexManager.getIconName();
    }
    private Array<RewardEntry> getRewardList() {
        return  (isDayGift ? GarsaNexManager.getCurrentConfig().getReward() : GarsaNexManager.getReward()).cards.entries;
    }
    /**
     * In day mode, the original price and the discount both come from the config title; in the
     * other mode, the price comes from the manager's description.
     */
    private String getPriceText() {
        return isDayGift ? GarsaNexManager.getCurrentConfig().getTitle() : GarsaNexManager.getDescription();
    }

    /**
     * This value is used as the cent price, the tracking suffix, the startStage argument and the
     * recharge task amount: the config day in day mode, the product index otherwise.
     */
    private int getGiftId() {
        return isDayGift ? GarsaNexManager.getCurrentConfig().getDay() : GarsaNexManager.getProductIndex();
    }

    private String getPurchaseKey() {
        return isDayGift ? GarsaNexManager.getCurrentConfig().getRewardKey() : GarsaNexManager.getProductKey();
    }

    @Override
    protected void onAction() {
        // The tag reads like "ShopGarsaNex_day_199" and is rebuilt the same way for the dialog
        // report and the done-buy event.
        EventTracker.trackGiftClickBuy("ShopGarsaNex_" + (isDayGift ? "day_" : "beginner_") + getGiftId());
        // Everything after the store returns runs in this callback, which receives the order id
        // and currency.
        Game.platform.purchase(getPurchaseKey(), (orderId, currency) -> {
            RewardDialog3.createDialog(ReportEvent.createWithPos("Shop", "Gift", "Shop"
                                    , "ShopGarsaNex_" + (isDayGift ? "day_" : "beginner_") + getGiftId()),
                            getRewardList(),
                            () -> {
                                // Beginner gift: closes when tryBuyGarsaNex returns false. Day
                                // gift: records the buy, then closes once no day gift is
                                // available.
                                if (!isDayGift) {
                                    if (!GarsaNexManager.tryBuyGarsaNex() && closeCallback != null) {
                                        closeCallback.call();
                                    }
                                } else {
                                    GarsaNexManager.recordDayBuy();
                                    if (!GarsaNexManager.isDayGiftAvailable()) {
                                        if (closeCallback != null) {
                                            closeCallback.call();
                                        }
                                    }
                                }
                            },
                            () -> {

                            })
                    .markPurchased();

            SoundManager.playSound("sound/se/buysuccsee.mp3");
            // Reads the first reward's count, so the reward list must not be empty.
            EventTracker.trackGiftBuy(getGiftId(), getRewardList().get(0).getCount());
            LocalPrefs.startStage(orderId, getGiftId());
            EventTracker.trackGiftDoneBuy("ShopGarsaNex_" + (isDayGift ? "day_" : "beginner_") + getGiftId());
            // With a level target set, the level id, key and retry count are logged; otherwise the
            // gift index is logged.
            if (this.giftInfo.target != null) {
                AnalyticsEvents.logPurchaseInGame(orderId,
                        getGiftId(),
                        currency,
                        "ShopGift",
                        this.giftInfo.name,
                        this.giftInfo.target.getCurrentLevelId(),
                        this.giftInfo.target.getCurrentLevelKey(),
                        this.giftInfo.target.getRetryCountOrZero());
            } else {
                AnalyticsEvents.logPurchaseActivity(orderId,
                        getGiftId(),
                        currency,
                        "ShopGift",
                        this.giftInfo.name,
                        this.giftInfo.index
                );
            }
            // Adds the same cent value shown on the button to the recharge task.
            DailyTask.Recharge_X_Count.addAmount(getGiftId());
        }, "Shop");
    }

    @Override
    protected Image createBackground() {
        return AssetCache.newTextureImage(isDayGift ?
                "images/ui/shop/libaodiban.png" : "images/ui/shop/libaodiban-2.png");
    }

    @Override
    protected Image createHeaderIcon() {
        return AssetCache.newTextureImage(isDayGift ?
                "images/ui/shop/gifts/jinbidui-lb-2.png" : "images/ui/shop/gifts/jinbidui-lb.png");
    }

    @Override
    protected Image createRedBg() {
        return AssetCache.newTextureImage("images/ui/shop/libaobiaotidi.png");
    }

    /**
     * Draws the base rows without a price entry, then adds a custom row for the price entry passed
     * in. startY is set to 220 before delegating.
     */
    @Override
    protected void layoutRows(RewardEntry price, Array<RewardEntry> entries) {
        // Day mode builds one row: a 75x75 icon with "x label" to its right, centered 25 above the
        // tile's middle. It then returns before the VIP strip is built.
        if (isDayGift) {
            startY = 220;
            super.layoutRows(null, entries);
            Group row = Layout.newHiddenGroup();
            Actor coin = price.getType().buildSizedIcon(75, 75);
            // The row width is half the icon plus 160, e.g. 197.5 for a 75-wide icon.
            row.setSize(coin.getWidth() / 2 + 160, 50);
            row.addActor(coin);
            coin.setPosition(0, row.getHeight() / 2, 8);

            AutoFitLabel coinNum = LabelFactory.createPlainLabel("x " + price.getLabel());
            coinNum.setSize(100, 44);
            coinNum.fitText();
            coinNum.setFontColor(GameUtils.rgb(251, 249, 236));
            coinNum.setOutline(3, GameUtils.rgb(150, 63, 15));
            row.addActor(coinNum);
            coinNum.setPosition(coin.getRight() + 4f, row.getHeight() / 2, 8);
            addActor(row);
            row.setPosition(getWidth() / 2, getHeight() / 2 + 25, 1);
            return;
        }

        startY = 220;

        // 查找 VIP 奖励
        RewardEntry vip = null;
        for (int i = 0; i < entries.size; i++) {
            RewardEntry item = entries.get(i);
            // Matches by the type's amount value rather than by identity, and the first match
            // wins; the code below reads vip, so entries need such a reward.
            if (item.getType().getAmount() == CoinWallet.Vip.getAmount()) {
                vip = entries.get(i);
                break;
            }
        }
        super.layoutRows(null, entries);

        Group row = Layout.newHiddenGroup();
        Actor coin = price.getType().buildSizedIcon(75, 75);
        row.setSize(coin.getWidth() / 2 + 160, 50);
        row.addActor(coin);
        // The coin's left edge sits 50 left of the row's origin, and its count label is centered
        // 50 below it.
        coin.setPosition(-50, row.getHeight() / 2, 8);

        AutoFitLabel coinNum = LabelFactory.createPlainLabel("x" + price.getLabel());
        coinNum.setSize(100, 44);
        coinNum.fitText();
        coinNum.setFontColor(GameUtils.rgb(167, 36, 36));
        row.addActor(coinNum);
        coinNum.setScaleFactor(0.6f);
        Layout.centerOnActorOffset(coinNum, coin, 0, -50);

        // These overwrite the red set above, so the label ends up cream with a brown outline.
        coinNum.setFontColor(GameUtils.rgb(251, 249, 236));
        coinNum.setOutline(3, GameUtils.rgb(150, 63, 15));

        addActor(row);
        row.setPosition(getWidth() / 2, getHeight() / 2 + 25, 1);

        // 光效
        Actor guang = AssetCache.newTextureImage("images/ui/shop/guang.png");
        row.addActor(guang);
        guang.setSize(guang.getWidth() * 0.8f, guang.getHeight() * 0.8f);
        // The glow is shrunk to 80% and centered 90 right of and 12 below the row's center.
        guang.setPosition(row.getWidth() / 2 + 90, row.getHeight() / 2 - 12, 1);
        guang.setOrigin(1);


        // The VIP count icon is scaled to 80 high and centered on the glow, shifted 10 right.
        Image vipNum = vip.getType().buildCountIcon(vip.getCount(), 50, 50);
        row.addActor(vipNum);
        GameUtils.scaleToHeight(vipNum, 80f);
        Layout.centerOnActorOffset(vipNum, guang, 10, 0);

        Group textGroup = Layout.newHiddenGroup();
        textGroup.setSize(50, 50);
        textGroup.setOrigin(1);
        row.addActor(textGroup);
        // Transform must be on for the -15 degree rotation below to affect the VIP label inside
        // this group.
        textGroup.setTransform(true);
        Label vipText = LabelFactory.createPlainLabel(vip.getLabel());
        textGroup.addActor(vipText);
        vipText.setFontScale(0.35f);
        Layout.centerOnActorOffset(textGroup, vipNum, -18, -15);
        textGroup.setRotation(-15);


        AutoFitLabel plus = LabelFactory.createPlainLabel("+");
        plus.setFontColor(GameUtils.rgb(167, 36, 36));
        row.addActor(plus);
        plus.setScaleFactor(0.7f);
        // The first plus sits 50 right of the coin. The ad icon is centered in the row, and the
        // second plus sits 50 right of the ad icon.
        Layout.centerOnActorOffset(plus, coin, 50, 0);

        plus.setFontColor(GameUtils.rgb(251, 249, 236));
        plus.setOutline(3, GameUtils.rgb(150, 63, 15));

        Actor adsIcon = AssetCache.newTextureImage("images/ui/garsaNex/ad.png");
        adsIcon.setSize(adsIcon.getWidth() * 0.7f, adsIcon.getHeight() * 0.7f);
        row.addActor(adsIcon);
        Layout.centerOn(adsIcon, row);

        AutoFitLabel plus2 = LabelFactory.createPlainLabel("+");
        plus2.setFontColor(GameUtils.rgb(167, 36, 36));
        row.addActor(plus2);
        plus2.setScaleFactor(0.7f);
        Layout.centerOnActorOffset(plus2, adsIcon, 50, 0);

        plus2.setFontColor(GameUtils.rgb(251, 249, 236));
        plus2.setOutline(3, GameUtils.rgb(150, 63, 15));


        // Sets redBg's index, and titleLabel's one above it, using the row's child count as the
        // target index.
        redBg.setZIndex(row.getChildren().size);
        titleLabel.setZIndex(row.getChildren().size + 1);
    }

    @Override
    protected void onCoinLabelAdded(AutoFitLabel label) {
        label.setFontColor(GameUtils.rgb(251, 249, 236));
        label.setOutline(3, GameUtils.rgb(150, 63, 15));
    }

    @Override
    protected void onItemLabelAdded(AutoFitLabel label) {
        label.setFontColor(GameUtils.rgb(251, 249, 236));
        label.setOutline(3, GameUtils.rgb(150, 63, 15));

    }

}
