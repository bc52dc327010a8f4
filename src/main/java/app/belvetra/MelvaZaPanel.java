/*
 * Dialog for the monthly gift offer, built entirely in the constructor. A background group holds a
 * title, a countdown refreshed every tick from MelvaZaManager's remaining time, up to two gift
 * cards and a close button. addGiftCards takes the first two entries of the manager's reward list
 * and builds each card with createGiftCard. Each card stacks its name, an optional coin row, a
 * grid of other rewards and a buy button from top to bottom. A successful purchase records the
 * gift with the manager, which is what later marks the card as purchased. onActivate re-centers
 * the background inside the dialog.
 */
package app.belvetra;

import task.TimedTask;
import com.badlogic.gdx.utils.Array;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.ui3.LocalPrefs;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import app.game.screens.RewardDialog3;
import com.badlogic.gdx.graphics.Color;
import ui.touch.ClickListener;
import game.item.DailyTask;
import game.item.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import platform.Game;
import app.melvaza.MelvaZaManager;
import game.gift.GiftData;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import app.text.UiText;
import app.ui2.BaseDialog;
import app.ui.widget.PopupPanel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import ui.widget.AutoFitLabel;

public class MelvaZaPanel extends BaseDialog {

    Group background;

    public MelvaZaPanel() {
        background = Layout.newHiddenGroup();

        GameUtils.addImage(background, "images/ui/sellMelvaZa/month-diban.png");
        content.addActor(background);

        float centerX = background.getWidth() / 2;
        Actor titleLabel = LabelFactory.createBarLabel("MONTHLY GIFT", 38, GameUtils.parseColor("#edfa95"), 3, GameUtils.parseColor("#2b8e28"));
        background.addActor(titleLabel);
        titleLabel.setPosition(centerX, background.getHeight() - 60, 1);

        AutoFitLabel timeLabel = LabelFactory.createOffsetLabel("99:99", Color.WHITE, 108, 30);
        timeLabel.addAction(new TimedTask(1) {
            @Override
            public void onTick() {
                timeLabel.setText(GameUtils.formatDurationShort(MelvaZaManager.getInstance().getRemainingTime()));
            }
        });
        background.addActor(timeLabel);
        timeLabel.setPosition(centerX + 15, background.getHeight() - 110, 1);

        addGiftCards();

        Actor closeButton = AssetCache.newTextureImage("images/ui/bgbox/ty-guanbi.png");
        background.addActor(closeButton);
        // Alignment 18 combines top and right, so the button's top-right corner lands 60 units in
        // from the right edge and 20 below the top.
        closeButton.setPosition(background.getWidth() - 60, background.getHeight() - 20, 18);
        closeButton.addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                // Closing goes through the same handler as a tap outside the dialog.
                onClickOutside();
            }
        });
    }

    /**
     * heightOffset tracks the top of the next element as the card fills downward from just under
     * the name. The buy button is anchored separately at the bottom.
     */
    private Group createGiftCard(GiftData rechargeReward, final String name) {
        Group root = Layout.newHiddenGroup();
        root.setSize(320, 460);

        Actor nameLabel = LabelFactory.createStripLabel(name, 38, GameUtils.parseColor("#fafad2"));
        root.addActor(nameLabel);
        nameLabel.setPosition(root.getWidth() / 2, root.getHeight() - 35, 1);

        float heightOffset = root.getHeight() - 82;
        int coinCount = rechargeReward.getRewards().getCoinTotal();
        // The coin row is added only when the reward holds coins. It then pushes the reward grid
        // 80 units lower; with no coins the grid starts right under the name.
        if (coinCount > 0) {
            Actor coinIcon = CoinWallet.Coin.createIcon(70, 70);
            root.addActor(coinIcon);
            coinIcon.setPosition(root.getWidth() / 2 - 77, heightOffset, 2);

            Actor countLabel = LabelFactory.createSmallOffsetLabel("x" + coinCount, GameUtils.parseColor("#a1211e"), 135, 50);
            root.addActor(countLabel);
            // Alignment 8 is left, so the count label starts at the icon's right edge and shares
            // its vertical center.
            countLabel.setPosition(coinIcon.getRight(), coinIcon.getY(1), 8);

            heightOffset -= 80;
        }

        Array<RewardEntry> rewards = rechargeReward.getRewards().getNonCoinRewards();
        Table gradGroup = new Table();
        gradGroup.defaults().size(60, 80).pad(8, 10, 8, 10);
        // r is the index after which the single row break is inserted. With more than 4 rewards
        // the first row holds 3, otherwise it holds 2. For example, 5 rewards give rows of 3 and
        // 2, and 3 rewards give rows of 2 and 1.
        int r = rewards.size > 4 ? 2 : 1;
        //布局
        for (int idx = 0; idx < rewards.size; idx++) {
            RewardEntry reward = rewards.get(idx);
            Group container = Layout.newHiddenGroup();
            container.setSize(60, 80);

            Actor rewardIcon = reward.getType().buildSizedIcon(60, 60);
            container.addActor(rewardIcon);
            rewardIcon.setPosition(container.getWidth() / 2, container.getHeight(), 2);

            AutoFitLabel rewardCount = LabelFactory.createSmallColorLabel(reward.getLabel(), GameUtils.parseColor("#a1211e"));
            rewardCount.setFontScale(0.47457626f);
            rewardCount.setSize(60, 20);
            container.addActor(rewardCount);
            rewardCount.setPosition(container.getWidth() / 2, 0, 4);

            gradGroup.add(container);

            if (idx == r) {
                gradGroup.row();
            }
        }

        // pack sizes the table to its cells so that the top-center placement below uses its real
        // width and height.
        gradGroup.pack();
        Layout.disableTouch(gradGroup);

        root.addActor(gradGroup);
        gradGroup.setPosition(root.getWidth() / 2, heightOffset, 2);

        // The fallback text is built from the price in hundredths, so a price of 499 becomes
        // "$4.99".
        PopupPanel buyButton = WidgetFactory.createGreenButtonSized(Game.platform.getPriceText(rechargeReward.getSku(), "$" + rechargeReward.getPrice() / 100f), 270, 80);
        root.addActor(buyButton);
        buyButton.setPosition(root.getWidth() / 2, 15, 4);
        buyButton.panelContent.setHeight(42);
        Layout.centerOn(buyButton.panelContent, buyButton);
        buyButton.panelContent.moveBy(0, 2f);

        // The bought check runs only when the card is built. A gift already recorded shows the
        // purchased text with touch disabled and gets no listener.
        if (MelvaZaManager.getInstance().isBought(rechargeReward.getGiftId())) {
            buyButton.panelContent.setText(UiText.purchased);
            Layout.disableTouch(buyButton);
        } else {
            buyButton.listener = button -> {
                // The callback receives the token and order id after a purchase. It reports the
                // order, shows the reward dialog, plays a sound and feeds the spend into stage,
                // tracking and daily-task counters. It then locks the button and records the buy
                // so a reopened panel shows the gift as purchased.
                Game.platform.purchase(rechargeReward.getSku(), (token, orderId) -> {
                    ReportEvent push = ReportEvent.createWithPos("MelvaZa", orderId, "MelvaZa", "MelvaZa|" + orderId);
                    push.value=MelvaZaManager.getInstance().getVersion();
                    RewardDialog3.showDefault(push, rechargeReward.getRewards().cards.entries).markPurchased();
                    SoundManager.playSound("sound/se/buysuccsee.mp3");
                    LocalPrefs.startStage(token, rechargeReward.getPrice());
                    EventTracker.trackGiftDoneBuy("MelvaZa"+rechargeReward.getPrice());
                    DailyTask.Recharge_X_Count.addAmount(rechargeReward.getPrice());
                    Layout.disableTouch(buyButton);
                    buyButton.panelContent.setText(UiText.purchased);
                    MelvaZaManager.getInstance().recordBuy(rechargeReward.getGiftId());
                }, "MelvaZa");
            };
        }

        return root;
    }

    private void addGiftCards() {
        // The loop stops at two cards, or earlier if the manager has fewer rewards. Both cards are
        // top-aligned 150 units below the background's top: "Silver Gift" is shifted 186 left and
        // "Gold Gift" 186 right.
        for (int idx = 0; idx < 2 && idx < MelvaZaManager.getInstance().getRewards().size; idx++) {
            Group giftPackage = createGiftCard((GiftData) MelvaZaManager.getInstance().getRewards().get(idx), idx == 0 ? "Silver Gift" : "Gold Gift");
            background.addActor(giftPackage);
            giftPackage.setPosition(background.getWidth() / 2, background.getHeight() - 150, 2);
            if (idx == 0) {
                giftPackage.moveBy(-186, 0);
            } else {
                giftPackage.moveBy(186, 0);
            }
        }
    }

    @Override
    public void onActivate() {
        Layout.centerOn(background, this);
    }
}
