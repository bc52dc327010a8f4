/*
 * Builds the full-screen Christmas exchange dialog: a decorated banner panel, a stocking counter
 * and coin panel in the header, a countdown banner, and a horizontally scrolling RewardGrid.
 * RewardGrid holds eight shop slots in two rows of four, followed by up to three purchasable
 * packs. Each buy, or a successful daily clock-in, calls the grid's refresh callback, which
 * rebuilds every slot and pack from current shop state. Opening the dialog also claims today's
 * clock-in.
 */
package app.christmas;

import task.TimedTask;
import app.garnodor.CountdownBanner;
import christmas.ChristmasExchange;
import christmas.ClockIn;
import com.badlogic.gdx.utils.Array;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.core.AssetCache;
import app.core.LevelEntry;
import app.ui2.BaseDialog;
import app.ui2.GameApp;
import callback2.Listener;
import callback2.Callback;
import app.game.Palette;
import game.widget.BuffIcon;
import game.widget.SideIcon;
import game.widget.TreasureChest;
import ui.touch.ClickListener;
import game.item.CoinWallet;
import app.util.AlignUtils;
import app.util.LayoutUtils;
import app.util.TimeUtils;
import activity.ui.BannerPanel;
import activity.ui.CoinPanel;
import app.report.LayerTag;
import app.prefs.RewardEntry;
import app.prefs.RewardList;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import shop.PackItem;
import shop.ShopItem;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import ui.widget.AutoFitLabel;
import ui.widget.BlendingGroup;

public class ChristmasShop extends BaseDialog {
    /**
     * Created in buildTitleBar; the header widgets, scroll pane and centring in onActivate are all
     * placed relative to it.
     */
    BannerPanel panel;

    public ChristmasShop() {
        setSize(GameApp.getStage().getWidth(), GameApp.getStage().getHeight());
        // Claiming on open is what lets the entry button hide its lock image on its next refresh.
        ClockIn.claimToday();
        // Must run before addExchangeEntry and the scroll-pane placement, because it creates panel
        // and both use it.
        buildTitleBar();
        addExchangeEntry();
        ScrollPane scrollPanel = new ScrollPane(new RewardGrid());
        // Only vertical scrolling is disabled, so the wide row of slots and packs scrolls
        // sideways.
        scrollPanel.setScrollingDisabled(false, true);
        scrollPanel.setSize(getWidth() - 130, getHeight() - 150);
        scrollPanel.setOverscroll(false, false);
        LayoutUtils.alignToIndexOffset(panel, scrollPanel, 1, 0, -20);
        addCloseButton();
    }

    /**
     * Adds the coin panel and stocking counter to the banner before placing them, because
     * placeInParent does nothing until the counter has a parent.
     */
    private void addExchangeEntry() {
        CoinPanel coinPanel = new CoinPanel(new LayerTag("ChristmasExchange2022"));
        StockCounter counter = new StockCounter();
        LayoutUtils.alignAllDefault(panel, coinPanel, counter);
        coinPanel.updatePosition();
        counter.placeInParent();
    }

    private void addCloseButton() {
        // Adds a countdown banner to the dialog; when its countdown ends, the tip text switches to
        // the shop's countdown text.
        LayoutUtils.alignToIndexOffset(this, new CountdownBanner() {
            @Override
            protected void onCountdownEnd() {
                tipLabel.setText(christmas.ChristmasShop.getCountdownText());
            }
        }, 4, 0, 15);
    }

    private void buildTitleBar() {
        Image bg = AssetCache.newAnimatedImage("images/ui/activeSantaclaus/sd-duihuan-bg.png", getWidth(), getHeight(), 150, 150, 120, 100);
        panel = new BannerPanel(getWidth(), getHeight(), "Christmas shop", this, bg);
        LayoutUtils.alignToIndex(content, panel, 1);

        // Swaps the banner's default title icon for the Christmas one, then re-pairs the title
        // label with the new icon.
        panel.titleIcon.remove();
        panel.titleIcon = AssetCache.newTextureImage("images/ui/activeSantaclaus/sd-duihuan-biaotidi.png");
        LayoutUtils.alignPair(panel, panel.titleLabel, panel.titleIcon, 2);

        AutoFitLabel label = panel.titleLabel;
        label.setOutline(2, GameUtils.rgb(251, 83, 45));
        label.setFontScale(0.8f);
        label.fitText();
        AlignUtils.alignToActor(label, panel.titleIcon, 1);
        panel.rewardView.moveBy(-25, -25);

        // 两侧装饰灯
        Actor lightLeft = AssetCache.newTextureImage("images/ui/activeSantaclaus/sd-duihuan-zhuangshideng.png");
        lightLeft.setTouchable(Touchable.disabled);
        LayoutUtils.alignToIndex(panel, lightLeft, 10);
        Actor lightRight = AssetCache.newTextureImage("images/ui/activeSantaclaus/sd-duihuan-zhuangshideng.png");
        lightRight.setTouchable(Touchable.disabled);
        // The right light reuses the left texture, mirrored horizontally around its centre through
        // the -1 x scale.
        lightRight.setOrigin(1);
        lightRight.setScale(-1, 1);
        LayoutUtils.alignToIndex(panel, lightRight, 18);
    }


    @Override
    public void onActivate() {
        Layout.centerOn(panel, this);
    }

    /**
     * Header widget showing the player's stocking count over a background, plus a button that
     * sends the player into the main level.
     */
    private static class StockCounter extends Group {
        Image countBackground;

        public StockCounter() {
            countBackground = AssetCache.newTextureImage("images/ui/activeSantaclaus/sd-duihua-shuliangdi.png");
            LayoutUtils.fitTo(this, countBackground);

            Image icon = AssetCache.newTextureImage("images/ui/activeSantaclaus/sd-wazi-icon.png");
            AlignUtils.fitAspectRatio(icon, 60, 60);
            LayoutUtils.alignToIndexOffset(this, icon, 8, 5, 0);
            // The count is read once here and then every 0.2 seconds by the TimedTask, so
            // purchases show up without a rebuild.
            AutoFitLabel countLabel = WidgetFactory.createLabel(String.valueOf(CoinWallet.ChristmasStocking.getCount()));
            countLabel.setSize(80, 40);
            LayoutUtils.alignToIndexOffset(this, countLabel, 16, -30, 0);
            countLabel.addAction(new TimedTask(0.2f) {
                @Override
                public void onTick() {
                    countLabel.setText(String.valueOf(CoinWallet.ChristmasStocking.getCount()));
                }
            });
            Actor buyBtn = AssetCache.newTextureImage("images/ui/btns/ty-buy-anniu.png");
            LayoutUtils.alignToIndex(this, buyBtn, 16);
            buyBtn.addListener(new ClickListener() {
                @Override
                public void onTap(Actor actor) {
                    LevelEntry.enterLevel(LevelEntry.Mode.MainLevel);
                }
            });
        }

        public void placeInParent() {
            if (getParent() != null) {
                // setPosition with alignment 10 (libGDX top-left) puts the top-left corner at x =
                // background width + 10, 5 units below the parent's top edge.
                setPosition(countBackground.getWidth() + 40 - 30, getParent().getHeight() - 5, 10);
            }
        }
    }

    /**
     * Scroll content: the slot grid in one cell, followed by pack items in further cells of the
     * same row.
     */
    private static class RewardGrid extends Table {
        /**
         * Set before the first build and read when buttons are tapped; it clears all children and
         * rebuilds the grid and packs, so any purchase shows fresh limits and states.
         */
        Callback refreshCallback;

        RewardGrid() {
            refreshCallback = () -> {
                this.clearChildren();
                Table grid = buildSlotGrid();
                this.add(grid);
                addRewards();
            };
            Table grid = buildSlotGrid();
            add(grid);
            addRewards();
        }

        /**
         * Slot items are numbered from 1: the pre-increment asks for items 1 to 8. After the
         * fourth slot row equals 4 and a new row starts, giving two rows of four.
         */
        private Table buildSlotGrid() {
            Table grid = new Table();
            int row = 0;
            while (row < 8) {
                RewardSlot slot = new RewardSlot(christmas.ChristmasShop.getShopItem(++row));
                grid.add(slot).pad(15, 8, 15, 8);
                // 每行四格
                if (row == 4) {
                    grid.row();
                }
            }
            grid.pack();
            return grid;
        }

        /**
         * Packs 0 to 2 are checked, and any with a limit below 1 is left out entirely. For
         * example, if pack 1 has limit 0, only packs 0 and 2 are added.
         */
        private void addRewards() {
            for (int i = 0; i < 3; ++i) {
                PackItem pack = christmas.ChristmasShop.getPackItem(i);
                if (pack.getLimit() < 1) {
                    continue;
                }
                RewardItem item = new RewardItem(pack);
                add(item).padBottom(32);
            }
        }

        /**
         * One pack card: a background group with title, item icons, coin line and price button,
         * with the limit text in a table row beneath it.
         */
        private class RewardItem extends Table {
            Listener<PackItem> buyCallback;
            Group background;

            RewardItem(PackItem pack) {
                // The purchase goes through the shop, which receives the grid's refresh callback
                // so the card list is rebuilt afterwards.
                buyCallback = packItem -> {
                    christmas.ChristmasShop.buyPack(packItem, RewardGrid.this.refreshCallback);
                };
                background = new Group();
                Image bg = AssetCache.newTextureImage("images/ui/activeSantaclaus/sd-duihuan-libaodi.png");
                LayoutUtils.fitTo(background, bg);
                AutoFitLabel titleLabel = WidgetFactory.createLabel(pack.getTitle());
                titleLabel.setFontColor(GameUtils.rgb(169, 55, 25));
                titleLabel.fitText();
                LayoutUtils.alignToIndexOffset(background, titleLabel, 2, 0, -135);
                addItemIcons(pack.getRewards());
                addBuyButton(pack);
                add(background);
                row();
                add(WidgetFactory.createLabel("limit:" + pack.getLimit())).padBottom(3);
            }

            private void addBuyButton(PackItem pack) {
                Image bg = AssetCache.newTextureImage("images/ui/activeSantaclaus/sd-duihuan-anniu2.png");
                // The price is stored in cents and shown in dollars, so 499 becomes "$4.99".
                AutoFitLabel priceLabel = WidgetFactory.createLabel("$" + pack.getPriceCents() / 100f);
                priceLabel.setFontScale(0.7f);
                priceLabel.setFontColor(GameUtils.rgb(161, 53, 14));
                PressButton btn = new PopupPanel(bg, priceLabel);
                LayoutUtils.alignToIndexOffset(background, btn, 4, 0, 20);
                btn.listener = actor -> buyCallback.accept(pack);
            }

            /**
             * Non-coin rewards go into a two-column icon grid. The coin entry is kept back and
             * drawn separately beneath that grid; if several coin entries exist, the last one is
             * used.
             */
            private void addItemIcons(RewardList rewards) {
                Table iconGrid = new Table();
                int idx = 0;
                RewardEntry coin = null;
                for (RewardEntry entry : rewards.entries) {
                    if (entry.getType() == CoinWallet.Coin) {
                        coin = entry;
                        continue;
                    }
                    SideIcon icon = new SideIcon(entry, SideIcon.Side.LEFT, 55, 55);
                    iconGrid.add(icon).pad(5, 10, 5, 10).expand();
                    // idx counts only non-coin icons, so a new row starts after every second one.
                    if (++idx % 2 == 0) {
                        iconGrid.row();
                    }
                }
                iconGrid.pack();
                LayoutUtils.alignToIndexOffset(background, iconGrid, 1, 0, -80);

                // 金币单独显示
                if (coin == null) return;
                SideIcon coinIcon = new SideIcon(coin, SideIcon.Side.LEFT, 55, 55);
                coinIcon.getLabel().setSize(200, 55);
                coinIcon.getLabel().setFontColor(GameUtils.rgb(255, 255, 96));
                coinIcon.getLabel().setOutline(2, GameUtils.rgb(252, 61, 53));
                // The icon's own amount text gets an "x" prefix, then the label and icon are
                // resized to fit the longer text.
                coinIcon.getLabel().setText("x" + coinIcon.getLabel().getText());
                coinIcon.getLabel().fitText();
                coinIcon.positionLabel();
                coinIcon.fitToContent();
                background.addActor(coinIcon);
                AlignUtils.alignToActorIndex(coinIcon, iconGrid, 4, 2);
            }
        }

        /**
         * One shop slot: a background, a day badge for free items, either an item row or a chest
         * icon, a limit label for paid items, and the price button.
         */
        private class RewardSlot extends Group {
            RewardSlot(ShopItem shop) {
                Image background = AssetCache.newTextureImage("images/ui/activeSantaclaus/sd-duihuan-diban1.png");
                LayoutUtils.fitTo(this, background);
                if (isFree(shop.getCost())) {
                    addDayBadge();
                }
                // A chest id of 0 means the rewards are laid out as loose icons; any other id
                // shows a chest that opens on the reward list.
                if (shop.getChestId() == 0) {
                    addItemsRow(shop);
                } else {
                    addRewardIcon(shop);
                }
                addLimitLabel(shop);
                addPriceButton(shop);
            }

            private void addRewardIcon(ShopItem shop) {
                int chestId = shop.getChestId();
                TreasureChest chest = new TreasureChest(chestId);
                AlignUtils.fitAspectRatio(chest, getWidth() * 0.6f, getHeight() * 0.6f);
                LayoutUtils.alignToIndexOffset(this, chest, 1, 0, 20);
                chest.openChest(shop.getRewards(), RewardGrid.this, 50);
            }

            /**
             * Builds the price button. Free items show "Free". Paid items show two cost icons
             * joined by "+", each coloured by whether its requirement is met. Paid costs are read
             * as entries 0 and 1, so they need at least two entries.
             */
            private void addPriceButton(ShopItem shop) {
                RewardList cost = shop.getCost();
                BlendingGroup blendingGroup = new BlendingGroup();
                Image background = AssetCache.newTextureImage("images/ui/activeSantaclaus/sd-duihuan-anniu1.png");
                LayoutUtils.fitTo(blendingGroup, background);
                Table costRow = new Table();
                AutoFitLabel freeLabel;
                if (isFree(cost)) {
                    freeLabel = createLabel("Free");
                    costRow.add(freeLabel);
                } else {
                    boolean paid = christmas.ChristmasShop.isRequirementMet(cost.entries.get(0));
                    costRow.add(createItemIcon(cost.entries.get(0), paid)).padRight(15);
                    freeLabel = createLabel("+");
                    costRow.add(freeLabel).padRight(15);
                    paid = christmas.ChristmasShop.isRequirementMet(cost.entries.get(1));
                    costRow.add(createItemIcon(cost.entries.get(1), paid));
                }
                costRow.pack();
                LayoutUtils.alignToIndex(blendingGroup, costRow, 1);
                LayoutUtils.alignToIndexOffset(this, blendingGroup, 4, 0, 15);

                // On tap the first cost entry is checked before the second, each failure showing
                // its own notice; only when both pass is the item bought and the grid refreshed.
                blendingGroup.addListener(new ClickListener() {
                    @Override
                    public void onTap(Actor actor) {
                        if (!christmas.ChristmasShop.isRequirementMet(cost.entries.get(0))) {
                            GameUtils.showNoticeDialog("Lack of christmas stocking");
                            return;
                        }
                        if (!christmas.ChristmasShop.isRequirementMet(cost.entries.get(1))) {
                            GameUtils.showNoticeDialog("Lack of coins");
                            return;
                        }
                        christmas.ChristmasShop.buyItem(shop, RewardGrid.this.refreshCallback);
                    }
                });

                // A sold-out button is drawn blended and stops taking touches.
                if (christmas.ChristmasShop.isSoldOut(shop)) {
                    blendingGroup.blending = true;
                    blendingGroup.setTouchable(Touchable.disabled);
                    // For a claimed free item, a half-second timer shows "End" on the event's last
                    // day or once clock-in is complete, otherwise the time until tomorrow. Each
                    // tick also tries claimClockIn and rebuilds the grid when a new day's claim
                    // succeeds.
                    if (isFree(cost)) {
                        AutoFitLabel finalFreeLabel = freeLabel;
                        freeLabel.addAction(new TimedTask(0.5f) {
                            @Override
                            public void onTick() {
                                if (GameUtils.isSameDay(ChristmasExchange.getEndTime()) || ClockIn.isComplete()) {
                                    finalFreeLabel.setText("End");
                                } else {
                                    finalFreeLabel.setText(TimeUtils.formatDuration(TimeUtils.millisUntilTomorrow()));
                                }
                                if (ChristmasExchange.claimClockIn()) {
                                    RewardGrid.this.refreshCallback.call();
                                }
                            }
                        });
                    }
                }
            }

            private AutoFitLabel createLabel(String text) {
                AutoFitLabel label = WidgetFactory.createLabel(text);
                label.setFontColor(GameUtils.rgb(161, 53, 14));
                return label;
            }

            /**
             * Corner badge showing the clock-in day count. The label group is nudged up and
             * rotated 45 degrees to lie across the corner.
             */
            private void addDayBadge() {
                Group badgeGroup = new Group();
                Image badge = AssetCache.newTextureImage("images/ui/activeSantaclaus/sd-qiandao-jiaobiao.png");
                LayoutUtils.fitTo(badgeGroup, badge);
                Group labelGroup = new Group();
                AutoFitLabel dayLabel = WidgetFactory.createLabel("Day" + ClockIn.getDayCount());
                dayLabel.setFitSize(badgeGroup.getWidth() * 0.5f, badgeGroup.getHeight() * 0.5f);
                dayLabel.fitText();
                LayoutUtils.fitTo(labelGroup, dayLabel);
                LayoutUtils.alignToIndex(badgeGroup, labelGroup, 1);
                labelGroup.moveBy(0, 5);
                labelGroup.setRotation(45);
                LayoutUtils.alignToIndex(this, badgeGroup, 10);
            }

            /**
             * Icon size shrinks with the item count: 80 for one item, 60 for two, 55 for three or
             * more.
             */
            private void addItemsRow(ShopItem shop) {
                Table row = new Table();
                Array<RewardEntry> items = shop.getRewards().entries;
                int size = items.size;
                int iconSize = 55;
                if (size == 1) iconSize = 80;
                else if (size == 2) iconSize = 60;
                int i = 0;
                for (RewardEntry entry : items) {
                    SideIcon icon = new SideIcon(entry, SideIcon.Side.TOP, iconSize, iconSize);
                    // With three or more items, the first icon takes a row of its own spanning two
                    // columns. For three items that gives one icon on top and two side by side
                    // below it.
                    if (items.size > 2 && i == 0) {
                        row.add(icon).pad(5).colspan(2);
                        row.row();
                    } else {
                        row.add(icon).pad(5);
                    }
                    ++i;
                }
                row.pack();
                LayoutUtils.alignToIndexOffset(this, row, 1, 0, 40);
            }

            /**
             * Free slots show no limit label.
             */
            private void addLimitLabel(ShopItem shop) {
                if (isFree(shop.getCost())) return;
                AutoFitLabel label = WidgetFactory.createLabel("limit: " + shop.getLimit());
                label.setFontScale(0.4f);
                label.setFontColor(GameUtils.rgb(54, 247, 180));
                label.fitText();
                LayoutUtils.alignToIndexOffset(this, label, 4, 0, 65);
            }

            /**
             * Small cost icon whose count label is green-or-red coded through Palette.ENOUGH or
             * Palette.LACKING, depending on whether the requirement is met.
             */
            private Table createItemIcon(RewardEntry entry, boolean paid) {
                Table row = new Table();
                BuffIcon icon = new BuffIcon(entry, 40, 40);
                AutoFitLabel countLabel = icon.getLabel();
                countLabel.getText().replace("x", "");
                countLabel.setFontScale(0.35f);
                countLabel.setFontColor(paid ? Palette.ENOUGH : Palette.LACKING);
                countLabel.setOutline(2, GameUtils.rgb(17, 52, 24));
                LayoutUtils.alignToFull(icon, countLabel, 20, 4, -5, 0);
                row.add(icon);
                return row;
            }

            /**
             * A cost counts as free when its first entry has type None; the list must have at
             * least one entry.
             */
            private boolean isFree(RewardList list) {
                return list.entries.get(0).getType() == CoinWallet.None;
            }
        }
    }
}
