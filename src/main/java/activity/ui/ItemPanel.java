/*
 * Offers one booster type in a fixed quantity for coins inside a RewardDialog, as a framed card
 * with icon, amount, name, description and a green price button. The price comes from priceOf, and
 * a type without a price leaves the panel empty. Pressing the button opens the shop when coins are
 * short, or else spends the coins, logs it and asks the dialog to fly reward icons out from the
 * button.
 */
package activity.ui;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.manager.SceneManager;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.game.screens.RewardDialog;
import app.game.screens.ShopScreen;
import app.board.GameFlow;
import app.report.Layers;
import app.ui.widget.PressButton;
import app.ui.widget.PopupPanel;
import analytics.AnalyticsEvents;
import game.battle.BattleScene;
import game.item.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import callback2.Listener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import ui.widget.AutoFitLabel;

public class ItemPanel extends Group {
    CoinWallet type;
    RewardDialog screen;
    int amount;
    int price;

    /**
     * Created as a field initializer, before the constructor sets price, but price is only read on
     * press, by which time it holds the computed value.
     */
    Listener<PressButton> listener = new Listener<PressButton>() {
        @Override
        public void accept(PressButton source) {
            CoinWallet LF_Coin = CoinWallet.Coin;
            // Coins must cover the whole price; with fewer, nothing is spent and the shop opens
            // for this type at the current level.
            if (LF_Coin.getCount() < price) {
                ShopScreen.open(Layers.buyLayer(type, GameFlow.getLevel()));
            } else {
                LF_Coin.consume(price);
                // The flag is true only when the current scene's class is exactly BattleScene; a
                // subclass counts as false.
                AnalyticsEvents.logConsumeCoin(price, (SceneManager.getCurrent().getClass() == BattleScene.class));
                // The button's centre is converted from its local space to stage coordinates,
                // where the icons start flying.
                Vector2 p = new Vector2(source.getWidth() / 2, source.getHeight() / 2);
                source.localToStageCoordinates(p);
                // This listener only consumes coins; nothing in it adds the bought items to a
                // wallet.
                screen.flyRewardIcons(p.x, p.y, amount);
            }
        }
    };

    public ItemPanel(RewardDialog screen, CoinWallet type, int amount) {
        setTransform(false);

        this.screen = screen;
        this.type = type;
        this.amount = amount;
        // Computed once; price does not follow later changes to amount.
        price = priceOf(type, amount);

        // A zero price, from a type priceOf does not list, returns before size, frame and widgets
        // are set, leaving an empty zero-size group.
        if (price < 1) return;
        setSize(290, 518);
        Image frame = WidgetFactory.createShopFrame(getWidth(), getHeight());
        addActor(frame);
        Layout.centerOn(frame, this);
        buildUi();
    }

    /**
     * Each listed type has a unit price scaled linearly by amount, e.g. GPHammer with amount 3
     * costs 140 * 3 = 420; any other type yields 0, which the constructor treats as not for sale.
     */
    public static int priceOf(CoinWallet type, int amount) {
        switch (type) {
            case GPLightning:
                return 120 * amount;
            case GPHammer:
                return 140 * amount;
            case GPFireBall:
                return 220 * amount;
            case GPTornado:
                return 230 * amount;
            case GSPC_Rainbow:
                return 290 * amount;
            case GSPC_LandMine:
                return 160 * amount;
            case GSPC_Paused:
                return 220 * amount;
            default:
                return 0;
        }
    }

    private void buildUi() {
        Actor icon = type.createIcon(130, 130);
        addActor(icon);
        // Align 1 centres the icon horizontally, 80 below the panel's top.
        icon.setPosition(getWidth() / 2, getHeight() - 80, 1);

        Label countLabel = LabelFactory.createColorLabel("x" + amount, GameUtils.rgb(186, 68, 14));
        countLabel.setFontScale(0.7f);
        Layout.snapToSize(countLabel);
        addActor(countLabel);
        Layout.centerOnActorOffset(countLabel, icon, 0, -85);

        Actor nameFrame = AssetCache.newTextureImage("images/ui/shop/shop-hongsedi.png");
        addActor(nameFrame);
        // Align 2 is top, so the frame's top edge sits 185 below the panel's top, centred
        // horizontally.
        nameFrame.setPosition(getWidth() / 2, getHeight() - 185, 2);

        AutoFitLabel nameLabel = LabelFactory.createColoredLabel(type.getName(), GameUtils.rgb(48, 15, 68));
        nameLabel.setAutoFit(true);
        nameLabel.setSize(250, 30);
        addActor(nameLabel);
        Layout.centerOnActor(nameLabel, nameFrame);
        nameLabel.moveBy(0, 5);

        AutoFitLabel descLabel = LabelFactory.createColorLabel(type.getDescription(), WidgetFactory.colorBrown);
        // Auto-fit is off and wrap on, so long descriptions break into lines inside the fixed 275
        // by 100 box at half font scale.
        descLabel.setAutoFit(false);
        addActor(descLabel);
        descLabel.setSize(275, 100);
        descLabel.setWrap(true);
        descLabel.setFontScale(0.5f);
        descLabel.setPosition(getWidth() / 2, nameFrame.getY() - 25, 2);

        PopupPanel buyButton = WidgetFactory.createGreenButtonSized(price + "", 265, 75);
        addActor(buyButton);
        // Align 4 is bottom: the button's bottom edge is 10 above the panel's bottom, centred
        // horizontally.
        buyButton.setPosition(getWidth() / 2, 10, 4);
        buyButton.listener = listener;

        Actor buyIcon = AssetCache.newPositionedImage("images/ui/icons/ty-coin-icon.png", 55, 55);
        buyButton.addActor(buyIcon);
        buyIcon.setPosition(80, buyButton.getHeight() / 2, 1);
        // The price text moves right by 30 to leave room for the coin icon centred at x 80.
        buyButton.panelContent.moveBy(30, 0);
        if (amount > 1) {
            // The undiscounted total is the unit price times amount; the old price, strike line
            // and badge are drawn only when that total is above price.
            int originPrice = priceOf(type, 1) * amount;
            if (originPrice > price) {
                Actor oldPrice = LabelFactory.createOffsetLabel(originPrice, GameUtils.rgb(255, 255, 255), 80, 36);
                buyButton.addActor(oldPrice);
                oldPrice.setPosition(getWidth() / 2, buyButton.getHeight() - 20, 1);
                Actor denyLine = AssetCache.createImage(Color.WHITE);
                // The white line is 10 wider than the old price label and 2 high, centred on its
                // vertical middle, so it strikes the number through.
                denyLine.setSize(oldPrice.getWidth() + 10, 2);
                buyButton.addActor(denyLine);
                denyLine.setPosition(getWidth() / 2, oldPrice.getY(1), 1);
                buyIcon.moveBy(-20, 0);

                //DiscountArea
                buyButton.panelContent.rotateBy(-.1f);
                buyButton.panelContent.moveBy(-20, -10);
                Actor discountIcon = GameUtils.createDiscountBadge(70);
                buyButton.addActor(discountIcon);
                discountIcon.setPosition(buyButton.getWidth() - 35, buyButton.getHeight() - 15, 1);
            }
        }
    }
}
