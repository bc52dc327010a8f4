/*
 * Shows the wild-card dialog in one of two layouts. The exchange view lists card groups in a
 * scroll pane under a use button, and the help view explains wild cards. The exchange view is
 * chosen only when at least one wild card is held and help is not forced. Tapping use spends one
 * wild card per entry in cardList, raises each listed card's count by one, and rebuilds the grid.
 * An optional parent scene is asked to try exchanging cards when the dialog is hidden.
 */
package app.card;

import activity.ui.BannerPanel;
import callback.ActionCallback;
import app.cardconfig.CardConfig;
import app.cards.Card;
import app.cards.CardGroup;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import ui.touch.ClickListener;
import app.text.UiText;
import app.ui2.BaseDialog;
import cards.ui.CardPackScene;
import ui.widget.AutoFitLabel;
import ui.widget.SpriteImage;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class CardExchangeDialog extends BaseDialog {

    /**
     * Cards picked for exchange. It is created only in the exchange view and stays null in the
     * help view.
     */
    Array<Card> cardList;
    Table cardGrid;
    Group panel;
    CardCounterDialog tipBar;


    /**
     * Reset to 0 together with cardList after each exchange.
     */
    int count;

    CardExchangeDialog(boolean forceHelpView) {
        this(forceHelpView, null);
    }

    CardExchangeDialog(boolean forceHelpView, CardPackScene parentScreen) {
        if (CardConfig.getWildCardCount() >= 1 && !forceHelpView) {
            buildExchangeView();
        } else {
            buildHelpView();
        }

        // add callback
        if (parentScreen != null) {
            // Registered for the hide phase, so the parent scene checks again for exchanges
            // whenever this dialog closes, whichever view was shown.
            addAction(new ActionCallback(ActionCallback.Phase.HideCalled) {
                @Override
                public void run(BaseDialog dialog) {
                    parentScreen.tryExchangeCards();
                }
            });
        }
    }

    private void fillGrid() {
        Array<Group> versusList = new Array<>();

        // Reads the first 48 entries of CardConfig.getCardGroups(), so that array must hold at
        // least 48. Groups whose row has no children are left out.
        for (int i = 0; i < 48; i++) {
            CardGroup model = CardConfig.getCardGroups()[i];
            Group group = new CardExchangeDialog2(model, this);
            if (!group.getChildren().isEmpty()) {
                versusList.add(group);
            }
        }

        // 降序排序
        for (int i = 0; i < versusList.size; i++) {
            for (int j = i; j < versusList.size; j++) {
                CardExchangeDialog2 c1 = (CardExchangeDialog2) versusList.get(i);
                CardExchangeDialog2 c2 = (CardExchangeDialog2) versusList.get(j);
                // A swap sort on unlocked count, highest first. For counts 3, 5, 4: at i=0 the 5
                // is swapped forward, giving 5, 3, 4; at i=1 the 3 and 4 are swapped, giving 5, 4,
                // 3. c1 is read again on every j, so a swap takes effect at once. Equal counts
                // keep no fixed order.
                if (c1.cardModel.getUnlockedCount() < c2.cardModel.getUnlockedCount()) {
                    versusList.set(i, c2);
                    versusList.set(j, c1);
                }
            }
        }

        // One row per group, so the table is a single column with each cell sized to its row
        // group.
        for (int i = 0; i < versusList.size; i++) {
            Actor actor = versusList.get(i);
            cardGrid.add(actor).size(actor.getWidth(), actor.getHeight());
            cardGrid.row();
        }
    }

    /**
     * 构建兑换卡牌组件
     */
    private void buildExchangeView() {
        cardList = new Array<>();
        panel = new BannerPanel(750, 550, UiText.wildCard, this);
        content.addActor(panel);

        cardGrid = new Table();
        fillGrid();

        Image bg = AssetCache.newAnimatedImage("images/ui/newcard/card/pai-wanneng-duihuan-neidi.png", 700, 350, 30, 30, 30, 30);
        panel.addActor(bg);

        Actor unlockList = new ScrollPane(cardGrid);
        unlockList.setSize(650, 300);
        panel.addActor(unlockList);
        Layout.centerOnOffset(unlockList, panel, 0, 20);

        // Centered after the scroll pane is placed, so the inner background frames the list.
        Layout.centerOnActor(bg, unlockList);

        buildTip();

        Group btnGroup = Layout.newHiddenGroup();
        panel.addActor(btnGroup);

        Actor btnBg = WidgetFactory.createGreenTexture(300, 150);
        btnGroup.addActor(btnBg);
        btnBg.setPosition(panel.getWidth() * 0.5f, 12, 4);

        AutoFitLabel label = WidgetFactory.createLabel(UiText.use);
        label.setScale(0.8f);
        label.pack();
        Layout.centerOnActor(label, btnBg);
        btnGroup.addActor(label);

        // The listener is on the whole group, so tapping the label as well as the green background
        // starts the exchange.
        btnGroup.addListener(onExchangeClick);
    }

    /**
     * 创建提示
     */
    private void buildTip() {
        tipBar = new CardCounterDialog(false);
        // Listeners are removed so the counter only displays, inside this dialog.
        tipBar.clearListeners();
        content.addActor(tipBar);
        // Align 10 is top-left: the bar's top-left corner sits 50 in from the left and 30 below
        // the dialog's height at build time.
        tipBar.setPosition(50, getHeight() - 30, 10);
    }

    /**
     * 构造兑换提示
     */
    private void buildHelpView() {
        panel = new BannerPanel(550, 450, UiText.wildCard, this);
        content.addActor(panel);

        Image img = AssetCache.newTextureImage("images/ui/newcard/card/pai-wanneng-0-help.png");
        panel.addActor(img);
        Layout.centerOnOffset(img, panel, 0, 60);

        AutoFitLabel tip = WidgetFactory.createLabel(UiText.convertWildCard);
        panel.addActor(tip);
        tip.setFontColor(GameUtils.rgb(0xb8, 0x17, 0x26));
        Layout.centerOnOffset(tip, panel, 0, -70);

        AutoFitLabel tip2 = WidgetFactory.createLabel(UiText.intoAnyCard);
        panel.addActor(tip2);
        tip2.setFontColor(GameUtils.rgb(0xb8, 0x17, 0x26));
        tip2.setPosition(tip.getX(1), tip.getY() + 20, 2);

        Image btnTexture = WidgetFactory.createBlueTexture(215,60);

        SpriteImage btn = new SpriteImage(btnTexture.getDrawable());
        btn.setSize(215,60);
        panel.addActor(btn);

        btn.setPosition(panel.getWidth() * 0.5f, 20, 4);
        btn.shaded = true;

        AutoFitLabel use = WidgetFactory.createLabel(UiText.use);
        use.setFontColor(Color.WHITE);
        panel.addActor(use);

        Layout.centerOnActor(use, btn);
    }


    private void refreshAfterExchange() {
        tipBar.refreshCount();
        // The table is cleared before refilling so rows are not duplicated. fillGrid then builds
        // fresh row groups from the current counts and sorts them again.
        cardGrid.clear();
        fillGrid();
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * buildExchangeView attaches it.
     */
    private final ClickListener onExchangeClick = new ClickListener() {

        @Override
        public void onTap(Actor actor) {

            int v1 = CardConfig.getWildCardCount();
            int v2 = cardList.size;

            // Needs one wild card per selected entry. With an empty selection the check passes, no
            // card changes and the grid is only refreshed. For example, 3 held with 2 selected
            // spends 2 and adds 1 to each of those two cards.
            if (v1 >= v2) {
                CardConfig.useWildCard(v2);

                for (int i = 0; i < cardList.size; i++) {
                    Card card = cardList.get(i);
                    // Runs once per list entry, so a card listed twice is raised twice.
                    int value = CardConfig.getCardCount(card.getId(), card.getGroupId());
                    value++;
                    CardConfig.setCardCount(card.getId(), card.getGroupId(), value);
                }

                // The grid is rebuilt and re-sorted so the new counts are shown. The selection
                // list is cleared here.
                cardList.clear();
                count = 0;
                refreshAfterExchange();
            } else {
                GameUtils.showNoticeDialog(UiText.needMoreWildCards);
            }
        }
    };

    @Override
    public void onActivate() {
        // Centers the banner again each time the dialog activates.
        Layout.centerOn(panel, this);
    }

}
