/*
 * Builds one shop slot on a scene2d Group: a background, the item's reward icons, a buy button
 * showing one or two cost icons, and a limit label. Pressing buy checks balances, then opens a
 * reward dialog. The dialog's first callback pays through GarnoDorManager.purchaseShopItem and
 * refreshes the slot, while the second forwards to onCancel. refreshState recolours costs, updates
 * the remaining count and enables or disables the button. When the quota is used up and a stock
 * value is set, it hands the slot to owner instead.
 */
package app.garnodor;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import com.badlogic.gdx.utils.Array;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import app.game.screens.RewardDialog3;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.ui.widget.PopupPanel;
import callback2.Callback;
import game.item.CoinWallet;
import game.item.PropType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/** 商品面板 */
public class GarnoDorShopItemPanel extends Group {
    GarnoDorShopItem config;
    /**
     * Must be non-null before refreshState reaches the replacement path, which calls
     * owner.replaceSlot.
     */
    GarnoDorGiftView owner;
    public int shopIndex;
    PopupPanel buyButton;
    /**
     * goldCostLabel and flowerCostLabel exist only when both cost ids are set, soleCostLabel only
     * when at least one is 0.
     */
    AutoFitLabel goldCostLabel;
    AutoFitLabel flowerCostLabel;
    AutoFitLabel soleCostLabel;
    /**
     * Run from the dialog's second callback; it may be null.
     */
    Callback onCancel;
    AutoFitLabel limitLabel;

    public GarnoDorShopItemPanel(GarnoDorShopItem config) {
        this.config = config;

        Actor actor = AssetCache.newTextureImage("images/ui/garnodor/syc-dh-diban.png");
        addActor(actor);
        // The panel takes the background's size, so every centred position below depends on this
        // texture.
        setSize(actor.getWidth(), actor.getHeight());

        // 购买按钮
        buyButton = WidgetFactory.createGreenButtonAlt("", 158, 50);
        addActor(buyButton);
        // Alignment 1 centres the button on that point.
        buyButton.setPosition(getWidth() / 2, 40, 1);
        buyButton.listener = o -> {
            // On a shortage only the notice from hasEnoughResources appears and no dialog opens.
            if (!hasEnoughResources()) return;
            RewardDialog3.createDialog(
                    ReportEvent.create("GarnoDor", "GarnoDor|" + config.shopId),
                    config.reward.cards.entries,
                    () -> {
                        GarnoDorManager.purchaseShopItem(config);
                        refreshState();
                    }, () -> {
                        if (onCancel != null) onCancel.call();
                    });
            // Played as soon as the dialog is created, before either callback runs.
            SoundManager.playSound("sound/se/buysuccsee.mp3");
        };
        // A single cost icon is used when either cost id is 0; it shows the item cost when one is
        // configured and otherwise the gold cost.
        if (config.costItemId == 0 || config.costGoldId == 0) {
            // When both ids are 0, id 0 is looked up, and findItemById gives CoinWallet.None if no
            // wallet has that id.
            CoinWallet item = findItemById(config.costItemId != 0 ? config.costItemId : config.costGoldId);
            Actor icon = item.createIcon(35, 35);
            buyButton.addActor(icon);
            icon.setPosition(55, buyButton.getHeight() / 2, 1);
            // Shows the count for the chosen id, e.g. item id 0 with a gold cost of 300 shows 300.
            soleCostLabel = LabelFactory.createPlainLabel((config.costItemId != 0 ? config.costItemCount : config.costGoldCount) + "");
            buyButton.addActor(soleCostLabel);
            soleCostLabel.setAlignment(8);
            soleCostLabel.setFontScale(0.45f);
            soleCostLabel.setOutline(2, GameUtils.rgb(17,52,24));
            Layout.centerOnActorOffset(soleCostLabel, icon,50, 0);
        } else {
            addCostIcons(config.costItemId, config.costGoldId);
        }

        addRewardIcons();
        // This text shows until refreshState sets the real remaining count.
        limitLabel = LabelFactory.createPlainLabel("Limit:2");
        addActor(limitLabel);
        limitLabel.setFontColor(GameUtils.rgb(31,56,9));
        limitLabel.setFontScale(0.4f);
        limitLabel.setPosition(getWidth() / 2, getHeight() / 2 - 32, 1);
    }

    /** 检查道具和金币是否足够 */
    private boolean hasEnoughResources() {
        // The item cost is checked before gold, and only the first shortage is reported.
        if (config.costItemId != 0 && CoinWallet.fromId(config.costItemId).getAmount() < config.costItemCount) {
            GameUtils.showNoticeDialog("Lack of lucky flowers");
            return false;
        }
        if (config.costGoldId != 0 && CoinWallet.fromId(config.costGoldId).getAmount() < config.costGoldCount) {
            GameUtils.showNoticeDialog("Lack of gold coins");
            return false;
        }
        return true;
    }

    /** 剩余次数已用完且配置了替换 */
    private boolean canBuyToday(int count) {
        // Example: limitCount 1 with one bought gives count 0, and with stock 7 this is true, so
        // refreshState hands the slot over instead of updating it.
        return count < 1 && config.stock > 0;
    }

    /** 是否限购 */
    private boolean hasLimit() {
        return config.limitType != 0;
    }

    /** 替换商品位 */
    private void updateRemaining() {
        owner.replaceSlot(shopIndex, config.stock);
    }

    /** 刷新价格 */
    public void refreshState() {
        // For limit types other than 1 and 2 the bought count is the owned amount of the reward's
        // currency, so count is limitCount minus holdings.
        int count = config.limitCount - GarnoDorManager.getShopBoughtCount(config.shopId);
        if (canBuyToday(count)) {
            updateRemaining();
            return;
        }
        limitLabel.setVisible(hasLimit());
        // Availability comes from GarnoDorManager rather than from count; unavailable items hide
        // the label even when limited and lose touch input.
        if (!GarnoDorManager.isShopItemAvailable(config.shopId)) {
            limitLabel.setVisible(false);
            Layout.disableTouch(buyButton);
        } else {
            Layout.enableTouch(buyButton);
        }
        limitLabel.setText(UiText.limit + ":" + count);
        // Only the single item-cost case is coloured here; a gold-only cost keeps the label's
        // default colour.
        if (config.costItemId != 0) {
            if (config.costGoldId == 0) {
                // Green when the balance covers the cost, red otherwise.
                if (CoinWallet.fromId(config.costItemId).getAmount() >= config.costItemCount) {
                    soleCostLabel.setFontColor(com.badlogic.gdx.graphics.Color.GREEN);
                } else {
                    soleCostLabel.setFontColor(GameUtils.rgb(255,24,45));
                }
            }
        }
        // flowerCostLabel and goldCostLabel are created only by addCostIcons, which runs only when
        // both cost ids are non-zero, so they are coloured only in that case.
        if (config.costItemId != 0 && config.costGoldId != 0) {
            if (CoinWallet.fromId(config.costItemId).getAmount() >= config.costItemCount) {
                flowerCostLabel.setFontColor(com.badlogic.gdx.graphics.Color.GREEN);
            } else {
                flowerCostLabel.setFontColor(GameUtils.rgb(255,24,45));
            }
            if (CoinWallet.fromId(config.costGoldId).getAmount() >= config.costGoldCount) {
                goldCostLabel.setFontColor(com.badlogic.gdx.graphics.Color.GREEN);
            } else {
                goldCostLabel.setFontColor(GameUtils.rgb(255,24,45));
            }
        }
    }

    /** 添加奖励物品 */
    private void addRewardIcons() {
        Array<RewardEntry> rewardList = config.reward.cards.entries;
        // One reward gets a large centred icon. Several get small icons on one row, with even
        // indices 32 px left of centre and odd indices 32 px right.
        if (rewardList.size == 1) {
            Actor icon = rewardList.get(0).getType().buildSizedIcon(80, 80);
            addActor(icon);
            icon.setPosition(getWidth() / 2, getHeight() / 2 + 45, 1);
            AutoFitLabel countLabel = LabelFactory.createPlainLabel("x" + rewardList.get(0).getCount());
            addActor(countLabel);
            if (rewardList.get(0).getType().getType() == PropType.TimeBuff) {
                // Time buffs show their minutes ("5m") in place of the count ("x5").
                countLabel.setText(countLabel.getText().substring(1) + "m");
            }
            countLabel.setFontScale(0.5f);
            countLabel.setFontColor(GameUtils.rgb(118, 32, 26));
            Layout.centerOnActorOffset(countLabel, icon,0, - 55);
        } else {
            for (int i=0;i<rewardList.size;i++) {
                Actor icon = rewardList.get(i).getType().buildSizedIcon(50, 50);
                addActor(icon);
                int offX = i % 2 == 0 ? -32 : 32;
                icon.setPosition(getWidth() / 2 + offX, getHeight() / 2 + 45, 1);
                AutoFitLabel countLabel = LabelFactory.createPlainLabel("x" + rewardList.get(i).getCount());
                if (rewardList.get(i).getType().getType() == PropType.TimeBuff) {
                    countLabel.setText(countLabel.getText().substring(1) + "m");
                }
                addActor(countLabel);
                countLabel.setFontScale(0.5f);
                countLabel.setFontColor(GameUtils.rgb(118, 32, 26));
                Layout.centerOnActorOffset(countLabel, icon,0, - 52);
            }
        }
    }

    /** 根据ID返回道具 */
    private CoinWallet findItemById(int id) {
        // Linear search over all wallets, with CoinWallet.None as the fallback for an unknown id.
        CoinWallet ret = CoinWallet.None;
        for (CoinWallet item : CoinWallet.values()) {
            if (item.getId() == id) {
                return item;
            }
        }
        return ret;
    }

    /** 添加2种代价物品 */
    private void addCostIcons(int itemId, int itemId2) {
        // Places the item cost at x 38 and the gold cost at x 120 on the 158-wide button, with a +
        // sign centred between them. Both counts are fixed at build time and only recoloured later
        // by refreshState.
        CoinWallet costItem = findItemById(itemId);
        Actor icon = costItem.createIcon(35, 35);
        buyButton.addActor(icon);
        icon.setPosition(38, buyButton.getHeight() / 2, 1);
        flowerCostLabel = LabelFactory.createPlainLabel(config.costItemCount + "");
        buyButton.addActor(flowerCostLabel);
        flowerCostLabel.setAlignment(8);
        flowerCostLabel.setFontScale(0.4f);
        flowerCostLabel.setOutline(2, GameUtils.rgb(17,52,24));
        Layout.centerOnActorOffset(flowerCostLabel, icon,15, -10);

        AutoFitLabel costSplitLabel = LabelFactory.createPlainLabel("+");
        buyButton.addActor(costSplitLabel);
        costSplitLabel.setAlignment(1);
        costSplitLabel.setFontScale(0.6f);
        costSplitLabel.setFontColor(GameUtils.rgb(42,106,15));
        costSplitLabel.setPosition(buyButton.getWidth() / 2, buyButton.getHeight() / 2, 1);

        CoinWallet coinWallet = findItemById(itemId2);
        Actor icon2 = coinWallet.createIcon(35, 35);
        buyButton.addActor(icon2);
        icon2.setPosition(120, buyButton.getHeight() / 2, 1);
        goldCostLabel = LabelFactory.createPlainLabel(config.costGoldCount + "");
        buyButton.addActor(goldCostLabel);
        goldCostLabel.setAlignment(8);
        goldCostLabel.setFontScale(0.4f);
        goldCostLabel.setOutline(2, GameUtils.rgb(17,52,24));
        Layout.centerOnActorOffset(goldCostLabel, icon2,15, -10);
    }
}
