/*
 * Shows a timed sale offer as a popup and runs its purchase. The constructor picks one of two
 * layouts by config id; both share a countdown that refreshes each second and dismisses the dialog
 * once the end time is reached, and a buy button that calls buy. A completed purchase, real or in
 * test mode, shows the rewards, raises the manager's buy count and closes the dialog. onActivate
 * places the panel each time the dialog appears.
 */
package tellevo;

import com.badlogic.gdx.utils.Array;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SettingsFlags;
import app.game.TextUtils2;
import app.game.WidgetFactory;
import app.game.screens.RewardDialog3;
import app.prefs.RewardEntry;
import app.report.Layers;
import app.report.ReportEvent;
import app.time.ServerTime;
import app.ui.widget.CloseButton;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui2.BaseDialog;
import app.text.UiText;
import activity.ui.CoinPanel;
import activity.ui.LifePanel;
import analytics.AnalyticsEvents;
import task.TimedTask;
import platform.Game;
import game.item.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import callback2.Listener;
import callback2.BiCallback;
import com.badlogic.gdx.graphics.Color;
import ui.widget.NinePatchImage;
import ui.widget.AutoFitLabel;
import app.ui3.LocalPrefs;

public class TelleVoDialog extends BaseDialog {
    /**
     * Root of everything drawn; recentered and shifted by offsetY in onActivate.
     */
    Group panel;
    AutoFitLabel countdownLabel;
    TelleVoConfig pack;
    String source;
    /**
     * Vertical shift applied after centering: 0 for the default layout, -25 for the alternative
     * one.
     */
    float offsetY;
    /**
     * tracker and popupHelper are created only by the alternative layout and stay null in the
     * default one, hence the null checks in onActivate.
     */
    CoinPanel tracker;
    LifePanel popupHelper;

    public TelleVoDialog(TelleVoConfig config, String source) {
        closeOnBack = true;
        pack = config;
        this.source = source;
        // Even config ids use the alternative layout
        if (config.getConfigId() % 2 == 0) {
            buildAltLayout();
        } else {
            buildDefaultLayout();
        }
    }

    private void buy() {
        if (SettingsFlags.enabled) {
            // Test mode: grant the rewards without a real purchase
            ReportEvent basePos = ReportEvent.createWithPos(
                    "", "", "TelleVo", "TESTTelleVo|" + pack.getGroupKey());
            RewardDialog3.showDefault(basePos, pack.getRewards());
            SoundManager.playSound("sound/se/buysuccsee.mp3");
            // Raising the count makes the manager's isSaleActive return false, so the offer stops
            // being active after this grant.
            TelleVoManager.getBuyCountPref().increment(1);
            onClickOutside();
        } else {
            EventTracker.trackGiftClickBuy("TelleVo" + pack.getPrice());
            // The group key, built from the price, is the product requested from the platform;
            // everything from the reward dialog to the buy-count increment runs only inside the
            // callback, once it is called with an order id and product id.
            Game.platform.purchase(pack.getGroupKey(), new BiCallback<String, String>() {
                @Override
                public void accept(String orderId, String productId) {
                    ReportEvent event = ReportEvent.createWithPos(
                            "TelleVoBuy", productId, "TelleVo", "TelleVo|" + pack.getGroupKey());
                    // The report value is the sale id persisted by the manager.
                    event.value = TelleVoManager.getSellId();
                    RewardDialog3.showDefault(event, pack.getRewards()).markPurchased();
                    SoundManager.playSound("sound/se/buysuccsee.mp3");
                    LocalPrefs.startStage(orderId, pack.getPrice());
                    EventTracker.trackGiftDoneBuy("TelleVo" + pack.getPrice());
                    TelleVoManager.getBuyCountPref().increment(1);
                    AnalyticsEvents.logPurchase(
                            orderId, pack.getPrice(), productId, "TelleVo", source);
                    onClickOutside();
                }
            }, "TelleVo");
        }
    }

    /**
     * Builds a row-style reward tile: a nine-patch background stretched to the given width, a 50
     * by 50 icon vertically centered at its left, and the reward text to the icon's right.
     */
    public static Group createRewardItem(RewardEntry reward, int width) {
        Group root = Layout.newHiddenGroup();
        Actor bg = new NinePatchImage(
                AssetCache.getLinearAtlas("images/ui/tellevo/libao-shujudi.png"), 30, 30);
        root.addActor(bg);
        bg.setWidth(width);
        root.setSize(bg.getWidth(), bg.getHeight());

        Actor iconActor = reward.getType().buildSizedIcon(50.0F, 50.0F);
        root.addActor(iconActor);
        // Alignment 8 is libGDX left, so the icon's left edge sits 5 units outside the background,
        // vertically centered.
        iconActor.setPosition(-5.0F, root.getHeight() / 2.0F, 8);

        AutoFitLabel label = LabelFactory.createSmallColorLabel(
                reward.getLabel(), GameUtils.rgb(133, 67, 15));
        // Width 150 gets a fixed 90-wide label; any other width gives the label the space left
        // after the icon, right-aligned, so width 300 with a 50-wide icon yields 240.
        if (width == 150) {
            label.setSize(90.0F, bg.getHeight());
        } else {
            label.setSize(width - iconActor.getWidth() - 10.0F, bg.getHeight() - 10.0F);
            label.setAlignment(16);
        }
        label.fitText();
        root.addActor(label);
        label.setPosition(iconActor.getRight() + 5.0F, root.getHeight() / 2.0F, 8);
        return root;
    }

    /**
     * Makes one 75 by 80 cell per reward with its content anchored to the top center; the cells
     * are returned unpositioned so the caller can lay them out with spreadX.
     */
    private Group[] buildRewardItems(Array<RewardEntry> rewards) {
        int size = rewards.size;
        Group[] items = new Group[size];
        for (int i = 0; i < size; i++) {
            RewardEntry reward = rewards.get(i);
            Group item = Layout.newHiddenGroup();
            item.setSize(75.0F, 80.0F);

            // Claimable types draw their count into an 86-unit icon, larger than the cell, and get
            // no label; other types get a 70-unit icon plus the reward text at the cell's bottom
            // right.
            if (reward.getType().isClaimable()) {
                Actor lifeActor = reward.getType().buildCountIcon(reward.getCount(), 86.0F, 86.0F);
                item.addActor(lifeActor);
                lifeActor.setPosition(item.getWidth() / 2.0F, item.getHeight(), 2);
            } else {
                Actor itemActor = reward.getType().buildSizedIcon(70.0F, 70.0F);
                item.addActor(itemActor);
                itemActor.setPosition(item.getWidth() / 2.0F, item.getHeight(), 2);
                AutoFitLabel label = LabelFactory.createOffsetLabel(
                        reward.getLabel(), Color.WHITE, item.getWidth(), 24.0F);
                label.setAlignment(16);
                label.setOutline(1, GameUtils.rgb(36, 23, 6));
                item.addActor(label);
                label.setPosition(item.getWidth(), 0.0F, 20);
            }
            items[i] = item;
        }
        return items;
    }

    /**
     * Fills the alternative layout's reward area: the coin entry is drawn above the area as a
     * large number beside a coin icon, and the other rewards share the area's width in equal
     * slots.
     */
    private void buildRewards(Group parent) {
        Array<RewardEntry> otherRewards = new Array<>();
        RewardEntry coinReward = null;

        for (int i = 0; i < pack.getRewards().size; i++) {
            RewardEntry reward = pack.getRewards().get(i);
            if (reward.getType() == CoinWallet.Coin) {
                coinReward = reward;
            } else {
                otherRewards.add(reward);
            }
        }

        if (coinReward != null) {
            Actor coinIcon = CoinWallet.Coin.buildSizedIcon(70.0F, 70.0F);
            parent.addActor(coinIcon);
            // Alignment 1 centers the icon at x 165, 40 units above the top of the area.
            coinIcon.setPosition(165.0F, parent.getHeight() + 40.0F, 1);

            AutoFitLabel coinLabel = LabelFactory.createSmallOffsetLabel(
                    coinReward.getCount(), GameUtils.rgb(255, 237, 81), 200.0F, 62.0F);
            coinLabel.setFontScale(1.4f);
            coinLabel.setOutline(1, GameUtils.rgb(233, 22, 22));
            coinLabel.setAlignment(8);
            parent.addActor(coinLabel);
            coinLabel.setPosition(coinIcon.getRight() + 5.0F, coinIcon.getY(1), 8);
        }

        // Equal slots across the width: with a 490-wide area and two rewards each slot is 245,
        // placing icon centers at 122.5 and 367.5.
        float slotWidth = parent.getWidth() / otherRewards.size;
        for (int i = 0; i < otherRewards.size; i++) {
            RewardEntry reward = otherRewards.get(i);
            Actor itemIcon = reward.getType().buildSizedIcon(70.0F, 70.0F);
            parent.addActor(itemIcon);
            itemIcon.setPosition((i + 0.5F) * slotWidth, parent.getHeight() / 2.0F, 1);

            AutoFitLabel label = LabelFactory.createOffsetLabel(
                    reward.getLabel(), Color.WHITE, 70.0F, 35.0F);
            parent.addActor(label);
            label.setOutline(3, Color.BLACK);
            // Alignment 20 is bottom right, so the label's corner sits 10 units right of the
            // icon's right edge and 10 above the area's bottom.
            label.setPosition(itemIcon.getRight() + 10.0F, 10.0F, 20);
            label.setAlignment(16);
        }
    }

    /**
     * Builds the layout used for odd ids: the panel takes the background's size, a title and
     * countdown sit near the top, the rewards fill a container below them, and the price button
     * with an optional discount sticker sits at the bottom.
     */
    private void buildDefaultLayout() {
        offsetY = 0.0F;
        panel = Layout.newHiddenGroup();
        content.addActor(panel);

        Actor background = AssetCache.newTextureImage("images/ui/tellevo/li-dadiban.png");
        panel.addActor(background);
        panel.setSize(background.getWidth(), background.getHeight());

        Actor titleLabel = LabelFactory.createSmallColorLabel(
                UiText.telleVoTitle, Color.WHITE);
        panel.addActor(titleLabel);
        titleLabel.setPosition(panel.getWidth() / 2.0F, panel.getHeight() - 62.0F, 1);

        Actor timerIcon = AssetCache.newTextureImage("images/ui/icons/ty-daojishi-icon.png");
        GameUtils.scaleToHeight(timerIcon, 35.0F);
        panel.addActor(timerIcon);
        timerIcon.setPosition(74.0F, panel.getHeight() - 137.0F, 8);

        countdownLabel = LabelFactory.createSmallOffsetLabel(
                "99:99:99", Color.WHITE, 100.0F, 28.0F);
        countdownLabel.setAlignment(8);
        panel.addActor(countdownLabel);
        countdownLabel.setPosition(120.0F, timerIcon.getY(1), 8);
        // Updates the remaining time every second and closes the dialog when the sale ends
        countdownLabel.addAction(new TimedTask(1.0F) {
            @Override
            public void onTick() {
                long now = ServerTime.now();
                long end = pack.getEndTime();
                if (end > now) {
                    String text = GameUtils.formatDurationHms(end - now);
                    countdownLabel.setText(text);
                } else {
                    onClickOutside();
                }
            }
        });

        Group rewardContainer = Layout.newHiddenGroup();
        rewardContainer.setSize(470.0F, 305.0F);
        panel.addActor(rewardContainer);
        // Alignment 2 anchors the container's top center, 15 units left of the panel's middle.
        rewardContainer.setPosition(panel.getWidth() / 2.0F - 15.0F, panel.getHeight() - 135.0F, 2);

        Group[] rewardItems = buildRewardItems(pack.getNonCoinRewards());
        for (Group item : rewardItems) {
            rewardContainer.addActor(item);
        }

        float topY;
        float bottomY;
        float centerY;
        // With coins, a coin row takes the container's top and the item rows move down to fixed
        // heights; without coins the rows center on the container's middle, 152.5, with the
        // two-row case at 102.5 and 202.5.
        if (pack.getCoinCount() > 0) {
            Actor coinIcon = AssetCache.newTextureImage("images/ui/icons/ty-coin-icon.png");
            GameUtils.scaleToHeight(coinIcon, 80.0F);
            rewardContainer.addActor(coinIcon);

            AutoFitLabel coinLabel = LabelFactory.createSmallOffsetLabel(
                    pack.getCoinCount(), GameUtils.rgb(252, 239, 84), 200.0F, 60.0F);
            coinLabel.setOutline(1, GameUtils.rgb(231, 21, 14));
            coinLabel.setFontScale(1.6f);
            coinLabel.setScale(1.6f);
            coinLabel.refresh();
            rewardContainer.addActor(coinLabel);

            // Icon and label are centered as a pair: their combined width plus the 10-unit gap is
            // halved around the container's middle, and alignment 10 pins the icon's top left
            // corner 25 units below the container's top.
            float totalWidth = coinIcon.getWidth() + coinLabel.getWidth() + 10.0F;
            coinIcon.setPosition(rewardContainer.getWidth() / 2.0F - totalWidth / 2.0F, rewardContainer.getHeight() - 25.0F, 10);
            coinLabel.setPosition(coinIcon.getRight() + 10.0F, coinIcon.getY(1), 8);

            bottomY = 60.0F;
            centerY = 100.0F;
            topY = 140.0F;
        } else {
            centerY = rewardContainer.getHeight() / 2.0F;
            bottomY = centerY - 50.0F;
            topY = centerY + 50.0F;
        }

        // More than four items are split into two rows, the top row taking the extra one
        if (rewardItems.length > 4) {
            // The top row gets the rounded-up half: seven items give four on top and three below.
            int topCount = rewardItems.length / 2 + (rewardItems.length % 2 == 0 ? 0 : 1);
            int bottomCount = rewardItems.length - topCount;

            Group[] topRow = new Group[topCount];
            System.arraycopy(rewardItems, 0, topRow, 0, topCount);
            // Row width is 95 per item capped at 376, so four items get 376 rather than 380 and
            // three get 285.
            GameUtils.spreadX(Math.min(376.0F, topCount * 95.0F), rewardContainer.getWidth() / 2.0F, topY, topRow);

            Group[] bottomRow = new Group[bottomCount];
            System.arraycopy(rewardItems, topCount, bottomRow, 0, bottomCount);
            GameUtils.spreadX(Math.min(376.0F, bottomCount * 95.0F), rewardContainer.getWidth() / 2.0F, bottomY, bottomRow);
        } else {
            GameUtils.spreadX(Math.min(376.0F, rewardItems.length * 95.0F), rewardContainer.getWidth() / 2.0F, centerY, rewardItems);
        }

        PopupPanel buyButton = WidgetFactory.createGreenButtonSized(
                TextUtils2.format("$%.2f", pack.getPrice() / 100.0F), 287.0F, 72.0F);
        panel.addActor(buyButton);
        buyButton.setPosition(panel.getWidth() / 2.0F, 15.0F, 4);
        buyButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton button) {
                buy();
            }
        };

        // An empty discount field skips the sticker entirely.
        if (!pack.getDiscount().isEmpty()) {
            Actor discountIcon = AssetCache.newTextureImage("images/ui/tellevo/li-zhekoudi.png");
            Layout.disableTouch(discountIcon);
            buyButton.addActor(discountIcon);
            discountIcon.setPosition(buyButton.getWidth() - 20.0F, 10.0F);

            // The label is wrapped in a sized Group so rotation about its center applies through
            // the group's transform; it is centered on the sticker image first, then tilted and
            // nudged.
            Group discountGroup = new Group();
            AutoFitLabel discountLabel = LabelFactory.createOffsetLabel(
                    pack.getDiscount(), Color.WHITE, 70.0F, 36.0F);
            discountLabel.setOutline(1, GameUtils.rgb(186, 43, 19));
            discountLabel.refresh();
            discountGroup.addActor(discountLabel);
            discountGroup.setSize(discountLabel.getWidth(), discountLabel.getHeight());
            Layout.disableTouch(discountGroup);
            buyButton.addActor(discountGroup);
            Layout.centerOnActor(discountGroup, discountIcon);
            discountGroup.setOrigin(1);
            discountGroup.setRotation(13.0F);
            discountGroup.moveBy(12.0F, 6.0F);
        }

        Actor closeButton = new CloseButton(this);
        panel.addActor(closeButton);
        closeButton.setPosition(panel.getWidth() - 95.0F, 460.0F, 20);
    }

    /**
     * Builds the layout used for even ids on a fixed 967 by 642 panel, with a special title, an
     * optional DiscountBadge, a countdown placed above the panel, the buildRewards area and a
     * price button, then attaches the coin and life panels.
     */
    private void buildAltLayout() {
        offsetY = -25.0F;
        panel = Layout.newHiddenGroup();
        content.addActor(panel);

        Actor background = AssetCache.newTextureImage("images/ui/tellevo/xinlibao-diban2.png");
        panel.addActor(background);
        panel.setSize(967.0F, 642.0F);
        Layout.centerOn(background, panel);
        // The background is centered in the fixed panel size and then nudged, so the panel's
        // bounds do not follow the image size.
        background.moveBy(-7.0F, -5.0F);

        AutoFitLabel titleLabel = LabelFactory.createSpecialLabel(UiText.telleVoTitle);
        titleLabel.setOutlineColor(GameUtils.rgb(128, 54, 9));
        titleLabel.setShadowColor(GameUtils.rgb(93, 56, 6));
        panel.addActor(titleLabel);
        titleLabel.setPosition(panel.getWidth() / 2.0F, panel.getHeight() - 60.0F, 1);

        if (!pack.getDiscount().isEmpty()) {
            DiscountBadge badge = new DiscountBadge(pack.getDiscount(), "images/ui/tellevo/zekou-di.png");
            badge.label.setColor(Color.WHITE);
            badge.label.setOutline(1, Color.BLACK);
            badge.label.setShadowEnabled(false);
            panel.addActor(badge);
            badge.setPosition(160.0F, panel.getHeight() - 220.0F + 50.0F, 1);
        }

        countdownLabel = LabelFactory.createSmallLabel("99:99:99");
        countdownLabel.setFontScale(0.8f);
        Layout.snapToSize(countdownLabel);
        countdownLabel.setAlignment(8);
        panel.addActor(countdownLabel);
        countdownLabel.setPosition(panel.getWidth() / 2.0F + 20.0F, panel.getHeight() + 30.0F, 1);
        // Updates the remaining time every second and closes the dialog when the sale ends
        countdownLabel.addAction(new TimedTask(1.0F) {
            @Override
            public void onTick() {
                long now = ServerTime.now();
                long end = pack.getEndTime();
                if (end > now) {
                    String text = GameUtils.formatDurationHms(end - now);
                    countdownLabel.setText(text);
                } else {
                    onClickOutside();
                }
            }
        });

        Actor timerIcon = AssetCache.newPositionedImage(
                "images/ui/icons/ty-daojishi-icon.png", 50.0F, 42.0F);
        panel.addActor(timerIcon);
        // Alignment 16 puts the icon's right edge 10 units left of the countdown's left edge,
        // vertically centered on it; this must come after the countdown is positioned.
        timerIcon.setPosition(countdownLabel.getX() - 10.0F, countdownLabel.getY(1), 16);

        Group rewardArea = Layout.newHiddenGroup();
        rewardArea.setSize(490.0F, 100.0F);
        panel.addActor(rewardArea);
        rewardArea.setPosition(panel.getWidth() / 2.0F, 184.0F, 1);
        buildRewards(rewardArea);

        PopupPanel buyButton = WidgetFactory.createGreenButton(
                TextUtils2.format("$%.2f", pack.getPrice() / 100.0F));
        panel.addActor(buyButton);
        buyButton.setPosition(panel.getWidth() / 2.0F, 60.0F, 1);
        buyButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton button) {
                buy();
            }
        };

        Actor closeButton = new CloseButton(this);
        panel.addActor(closeButton);
        closeButton.setPosition(panel.getWidth() - 80.0F - 18.0F, panel.getHeight() - 60.0F, 1);

        // Both helpers exist only in this layout; onActivate repositions them each time the dialog
        // appears.
        tracker = CoinPanel.create(this, Layers.telleVoLayer);
        popupHelper = LifePanel.attach(this);
    }

    @Override
    public void onActivate() {
        Layout.centerOn(panel, this);
        panel.moveBy(0.0F, offsetY);
        if (tracker != null) {
            tracker.updatePosition();
        }
        if (popupHelper != null) {
            popupHelper.reposition();
        }
    }
}
