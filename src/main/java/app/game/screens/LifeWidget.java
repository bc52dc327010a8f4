/*
 * Shows the player's life count and a countdown to the next life, with ways to get more lives. The
 * constructor builds a 630x490 banner panel of icons and labels and attaches a repeating TimedTask
 * that refreshes both labels from live state. It then calls layoutPanels, which adds a 180-coin
 * refill button and, only when ItemRules.isComebackDue(), a reward-ad button beside it. Each
 * successful path closes this dialog and opens LifeBoxScreen under the same owner tag; the false
 * or true flag tells the two paths apart. When coins are short the owner tag goes to ShopScreen
 * instead.
 */
package app.game.screens;

import activity.ui.BannerPanel;
import activity.ui.LifePanel;
import app.actor.SkeletonActor;
import callback2.Callback;
import callback2.Listener;
import app.core.AssetCache;
import app.core.ItemRules;
import app.core.LabelFactory;
import app.data3.GameKeys;
import app.game.AdsHelper;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import game.item.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.report.LayerTag;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.text.UiText;
import task.TimedTask;
import app.ui3.UiHelper;
import ui.widget.AutoFitLabel;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui2.BaseDialog;

public class LifeWidget extends BaseDialog {

    /**
     * Layer tag handed on to every screen opened from here: ShopScreen and LifeBoxScreen.
     */
    LayerTag owner;

    BannerPanel panel;

    AutoFitLabel lifeCountLabel;
    AutoFitLabel refillTimerLabel;

    public LifeWidget(LayerTag tag) {
        owner = tag;

        panel = new BannerPanel(630.0f, 490.0f, UiText.moreLives, this);
        this.content.addActor(panel);

        Image glowIcon = AssetCache.newTextureImage("images/ui/life/guang.png");
        panel.addActor(glowIcon);
        // The glow, the heart and the life count are stacked by centering each on the one before,
        // so moving the glow moves all three; disableTouch keeps the icons from taking input.
        Layout.centerOnOffset(glowIcon, panel, 0.0f, 0.0f);
        Layout.disableTouch(glowIcon);

        Image heartIcon = AssetCache.newTextureImage("images/ui/life/shengmingyubiao.png");
        panel.addActor(heartIcon);
        Layout.centerOnActor(heartIcon, glowIcon);
        Layout.disableTouch(heartIcon);

        lifeCountLabel = LabelFactory.createPlainLabel("");
        panel.addActor(lifeCountLabel);
        lifeCountLabel.setFontScale(1.5f);
        lifeCountLabel.setFontColor(GameUtils.rgb(255, 245, 214));
        lifeCountLabel.setOutline(3, GameUtils.rgb(134, 50, 23));
        lifeCountLabel.setText(CoinWallet.Life.getCount());
        Layout.centerOnActor(lifeCountLabel, heartIcon);

        AutoFitLabel timerTitle = LabelFactory.createPlainLabel(UiText.timeToNextLife);
        panel.addActor(timerTitle);
        timerTitle.setFontScale(0.55f);
        timerTitle.setFontColor(GameUtils.rgb(130, 52, 26));
        Layout.centerOnOffset(timerTitle, panel, 0.0f, 170.0f);

        SkeletonActor clockAnim = 
                (SkeletonActor) UiHelper.createClockAnimation();
        panel.addActor(clockAnim);
        clockAnim.setScaleRootBone(true);
        clockAnim.setScale(0.65f);

        refillTimerLabel = LabelFactory.createPlainLabel("");
        panel.addActor(refillTimerLabel);
        refillTimerLabel.setFontScale(0.5f);
        refillTimerLabel.setFontColor(GameUtils.rgb(198, 29, 44));
        // Placed relative to timerTitle, so timerTitle must already be positioned before this
        // call.
        Layout.centerOnActorOffset(refillTimerLabel, timerTitle, 15.0f, -40.0f);
        
        // The first value is set here so the label is not blank until the first tick. Integer
        // division truncates, so 95,999 ms left becomes 95 seconds.
        long msUntilRefill = LifePanel.nextLifeTime() - GameUtils.currentTime();
        refillTimerLabel.setText(GameUtils.formatMinutesSeconds((int) (msUntilRefill / 1000L)));
        // The clock is anchored to refillTimerLabel, so this must come after that label is placed.
        Layout.centerOnActorOffset(clockAnim, refillTimerLabel, -65.0f, 0.0f);

        // Attached to lifeCountLabel, so it runs while that label acts. When lives are full it
        // shows a fixed "00:00" instead of computing a countdown from nextLifeTime.
        lifeCountLabel.addAction(new TimedTask(1.0f) {
            @Override
            public void onTick() {
                lifeCountLabel.setText(CoinWallet.Life.getCount());
                if (ItemRules.isLifeFull()) {
                    refillTimerLabel.setText("00:00");
                } else {
                    long nextRefill = LifePanel.nextLifeTime() - GameUtils.currentTime();
                    refillTimerLabel.setText(GameUtils.formatMinutesSeconds((int) (nextRefill / 1000L)));
                }
            }
        });

        // Runs last because the button positions are computed from the panel's width.
        layoutPanels();
    }

    /**
     * Builds the coin refill button. The price 180 appears in the label text, in the balance check
     * and in consume; all three must change together.
     */
    private Group createBuyPanel() {
        Group group = Layout.newHiddenGroup();

        PopupPanel buyButton = WidgetFactory.createGreenButtonAlt("", 230.0f, 80.0f);
        group.addActor(buyButton);
        buyButton.setPosition(0.0f, 0.0f, 1);

        AutoFitLabel buyLabel = LabelFactory.createSmallColorLabel(UiText.refill, GameUtils.rgb(255, 255, 249));
        buyButton.addActor(buyLabel);
        buyLabel.setFontScale(0.55f);
        buyLabel.setPosition(60.0f, buyButton.getHeight() / 2.0f, 1);

        Actor priceIcon = CoinWallet.Coin.getIcon();
        buyButton.addActor(priceIcon);
        GameUtils.scaleToHeight(priceIcon, 50.0f);
        priceIcon.setPosition(buyButton.getWidth() / 2.0f + 15.0f,
                buyButton.getHeight() / 2.0f, 1);

        AutoFitLabel priceText = LabelFactory.createSmallColorLabel("180", GameUtils.rgb(255, 255, 249));
        buyButton.addActor(priceText);
        priceText.setFontScale(0.55f);
        priceText.setPosition(buyButton.getWidth() - 45.0f,
                buyButton.getHeight() / 2.0f, 1);

        // Cases are checked in order: full lives shows a notice; a balance below 180 opens the
        // shop; otherwise the dialog closes, 180 coins are taken and the life box opens. For
        // example, 179 coins goes to the shop, while 180 coins leaves 0 and opens the box.
        buyButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton btn) {
                if (ItemRules.isLifeFull()) {
                    GameUtils.showNoticeDialog(UiText.lifeIsMax);
                } else if (CoinWallet.Coin.getCount() < 180) {
                    new ShopScreen(owner).openNow();
                } else {
                    onClickOutside();
                    CoinWallet.Coin.consume(180);
                    LifeBoxScreen box = new LifeBoxScreen(owner, false);
                    box.openNow();
                }
            }
        };

        // The badge on the buy button shows UiText.getFlowers over the small heart icon.
        Actor badge = createCountBadge(UiText.getFlowers);
        buyButton.addActor(badge);
        badge.setPosition(buyButton.getWidth() / 2.0f + 80.0f,
                buyButton.getHeight() / 2.0f + 40.0f, 1);

        return group;
    }

    /**
     * Builds the reward-ad button, whose badge shows "1".
     */
    private Group createAdPanel() {
        Group group = Layout.newHiddenGroup();

        PopupPanel adButton = WidgetFactory.createShipPanelSmallSized(230.0f, 80.0f);
        group.addActor(adButton);
        adButton.setPosition(0.0f, 0.0f, 1);

        Actor badge = createCountBadge("1");
        adButton.addActor(badge);
        badge.setPosition(adButton.getWidth() / 2.0f + 80.0f,
                adButton.getHeight() / 2.0f + 40.0f, 1);

        adButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton btn) {
                // With full lives a notice is shown. If no ad can be shown, a press does nothing
                // and gives no message.
                if (ItemRules.isLifeFull()) {
                    GameUtils.showNoticeDialog(UiText.lifeIsMax);
                } else if (AdsHelper.canShowAd()) {
                    AdsHelper.showRewardAd(UiText.AdPlacements.buyLife, new Callback() {
                        @Override
                        public void call() {
                            // Stores the current time under lfadslutKey before this dialog closes
                            // and the life box opens.
                            GameKeys.lfadslutKey.setValue(GameUtils.currentTime());
                            onClickOutside();
                            LifeBoxScreen box = new LifeBoxScreen(owner, true);
                            box.openNow();
                        }
                    }, false);
                }
            }
        };

        return group;
    }

    /**
     * Positions use center alignment (1) at y=60. With the 630-wide panel the buy button alone
     * sits at x=315. When the ad button is added, buy moves to 445 and ad goes to 185, 130 either
     * side of center.
     */
    private void layoutPanels() {
        Actor buyPanel = createBuyPanel();
        panel.addActor(buyPanel);
        buyPanel.setPosition(panel.getWidth() / 2.0f, 60.0f, 1);

        if (ItemRules.isComebackDue()) {
            buyPanel.setPosition(panel.getWidth() / 2.0f + 130.0f, 60.0f, 1);
            Actor adPanel = createAdPanel();
            panel.addActor(adPanel);
            adPanel.setPosition(panel.getWidth() / 2.0f - 130.0f, 60.0f, 1);
        }
    }

    /**
     * Builds a 50x50 group: the heart icon is scaled to 50 high and centered, and the text sits 2
     * units above the heart's center.
     */
    private Group createCountBadge(String count) {
        Group group = Layout.newHiddenGroup();
        group.setSize(50.0f, 50.0f);

        Image heartIcon = AssetCache.newTextureImage("images/ui/life/shengmingyubiao.png");
        group.addActor(heartIcon);
        GameUtils.scaleToHeight(heartIcon, 50.0f);
        Layout.centerOnActor(heartIcon, group);

        AutoFitLabel label = LabelFactory.createPlainLabel(count);
        group.addActor(label);
        label.setFontScale(0.45f);
        label.setFontColor(GameUtils.rgb(255, 245, 214));
        label.setOutline(2, GameUtils.rgb(147, 57, 26));
        Layout.centerOnActorOffset(label, heartIcon, 0.0f, 2.0f);

        return group;
    }

    @Override
    public void onActivate() {
        // Re-centers the panel on the dialog each time it is activated.
        Layout.centerOnActor(panel, this);
    }
}
