/*
 * Shows the card collection: a horizontally scrolling board of 48 group slots, plus a header with
 * progress, a counter and a free-fragment button. On opening, claimRewards turns duplicate cards
 * into wildcard fragments. tryExchangeCards then turns whole multiples of the fragment threshold
 * into wildcards. Each grant plays through SequenceBuilder before refreshState redraws the header,
 * the counter and every slot. Tapping an unlocked slot opens a CardOpenScene for that group; its
 * hide callbacks, like FreeCardDialog's, call tryExchangeCards and refreshState here.
 */
package cards.ui;

import callback.ActionCallback;
import app.card.CardCounterDialog;
import app.card.CardProgressDialog;
import app.card.ChapterCardPanel;
import app.cardconfig.CardConfig;
import app.cards.Card;
import app.cards.CardGroup;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SequenceBuilder;
import app.game.WidgetFactory;
import game.item.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import app.resource.TextureCache;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import callback2.Listener;
import app.text.UiText;
import app.ui.widget.ToggleButton;
import ui.touch.ClickListener;
import app.ui.touch.ClickableButton;
import ui.widget.AutoFitLabel;
import app.ui2.BaseDialog;

public class CardPackScene extends BaseDialog {
    Image background;
    Group slotRoot;
    CardProgressDialog headerBar;
    CardCounterDialog drawButton;
    Group rewardGroup;
    /**
     * One panel per group; layoutCardSlots fills every entry from CardConfig.getCardGroups(), so
     * that array needs at least 48 groups.
     */
    ChapterCardPanel[] cardSlots = new ChapterCardPanel[48];
    ClickableButton clickHandler = new ClickableButton(new Listener<Actor>() {
        @Override
        public void accept(Actor actor) {
            // the slot's user object is its 1-based index
            int index = (Integer) actor.getUserObject();
            // openCardAt subtracts one again to index the group array.
            CardPackScene.this.openCardAt(index);
        }
    });
    ToggleButton closeButton;

    public CardPackScene() {
        this.mask.setColor(GameUtils.rgb(125, 60, 58));
        this.closeOnBack = true;
        this.background = new Image(TextureCache.getInstance().getColorTexture(GameUtils.rgba(81, 33, 55, 255)));
        this.background.setSize(getWidth(), getHeight());
        content.addActor(background);
        // buildHeader runs first so headerBar exists and the scroll pane can be inserted beneath
        // it.
        buildHeader();
        layoutCardSlots();
        closeButton = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
        content.addActor(closeButton);
        CardPackScene self = this;
        closeButton.setListener(button -> self.onClickOutside());
        // Claims last, since the refresh that follows touches the reward group, the counter, the
        // header and every slot built above.
        claimRewards();
    }

    private void layoutCardSlots() {
        this.slotRoot = Layout.newHiddenGroup();
        this.slotRoot.setSize(background.getWidth(), background.getHeight() - 200.0f);
        Group root = this.slotRoot;
        int column = 0;
        // two rows; the column advances after every second slot
        for (int i = 0; i < this.cardSlots.length; i++) {
            ChapterCardPanel item = new ChapterCardPanel(CardConfig.getCardGroups()[i]);
            this.cardSlots[i] = item;
            item.setUserObject(i + 1);
            root.addActor(item);
            // Even indices go on the top row at y 300 and odd ones on the bottom row at y 10,
            // anchored bottom-center. For example, i 0 and 1 both sit at x 0.5 * 242 + 45 = 166,
            // and i 2 moves to x 408.
            int row = i % 2;
            item.setPosition((column + 0.5F) * 242.0F + 45.0F, 300.0F - 290.0F * row, 4);
            // Grows the content width with each column; after the last slot (column 23) it is 45 +
            // 24 * 242 = 5853.
            root.setSize(45.0F + (column + 1) * 242.0F, this.getHeight());
            if (row == 1) {
                column++;
            }
            // Locked slots get no click listener, so they cannot open a group.
            if (!item.isLocked()) {
                item.addListener(this.clickHandler);
            }
        }

        ScrollPane scroll = new ScrollPane(this.slotRoot);
        // Only horizontal scrolling is allowed.
        scroll.setScrollingDisabled(false, true);
        scroll.setSize(this.getWidth(), this.getHeight());
        if (this.headerBar == null) {
            content.addActor(scroll);
        } else {
            // Placed before the header so the header draws over the scrolling slots.
            content.addActorBefore(this.headerBar, scroll);
        }

    }

    private void buildHeader() {
        AutoFitLabel title = LabelFactory.createSmallOffsetLabel(UiText.collection, GameUtils.rgb(253, 230, 100), 350.0F, 56.0F);
        title.setOutline(2, GameUtils.rgb(240, 105, 24));
        title.setFontScale(0.8F);
        content.addActor(title);
        // Anchored top-right, 50 units in from the right edge; the header bar below is anchored
        // top-center.
        title.setPosition(this.background.getWidth() - 50.0F, this.background.getHeight() - 16.0f, 18);
        this.headerBar = new CardProgressDialog(false, this);
        content.addActor(this.headerBar);
        this.headerBar.setPosition(this.background.getWidth() * 0.5F, this.background.getHeight() - 16.0f, 2);
        this.drawButton = new CardCounterDialog(false, this);
        // Added to the dialog rather than to content, at the header's vertical center.
        this.addActor(this.drawButton);
        this.drawButton.setPosition(50.0F, this.headerBar.getY(1), 8);

        this.rewardGroup = Layout.newHiddenGroup();
        this.addActor(this.rewardGroup);
        Actor freeIcon = AssetCache.newTextureImage("images/ui/newcard/dlg/pai-freecard.png");
        GameUtils.scaleToHeight(freeIcon, freeIcon.getHeight() * 0.9F);
        rewardGroup.addActor(freeIcon);
        // The icon's right edge sits 30 units left of the header.
        freeIcon.setPosition(this.headerBar.getX() - 30.0F, this.headerBar.getY(1), 16);

        AutoFitLabel countLabel = WidgetFactory.createLabel("+" + CardConfig.getCardAfMax());
        countLabel.pack();
        countLabel.setOutline(2, Color.BLACK);
        this.rewardGroup.addActor(countLabel);
        countLabel.setPosition(freeIcon.getRight(), freeIcon.getY(), 20);
        CardPackScene self = this;
        this.rewardGroup.addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                // The free dialog's own hide callback later runs tryExchangeCards.
                new FreeCardDialog(self).openNow();
            }
        });
    }

    @Override
    public boolean onClickOutside() {
        return super.onClickOutside();
    }

    @Override
    public void onActivate() {
        Layout.centerOn(this.background, this);
        Layout.centerOn(this.slotRoot, this);
        this.closeButton.setPosition(this.getWidth() - 15.0f - closeButton.getWidth() / 2.0F, this.getHeight() - 15.0f - closeButton.getHeight() / 2.0F,
                1);
    }

    /**
     * Each card owned more than once is cut back to one copy and pays (count - 1) times a rate:
     * the star-1 rate for one-star cards, otherwise the other rate. For example, three copies of a
     * one-star card give 2 * getCardCtMax() fragments. Both paths end in tryExchangeCards, after
     * the reward sequence when anything was earned.
     */
    public void claimRewards() {
        int wildCardFragment = 0;

        // every duplicate card is turned into wildcard fragments
        for (int groupIndex = 0; groupIndex < 48; ++groupIndex) {
            CardGroup group = CardConfig.getCardGroups()[groupIndex];

            for (int cardIndex = 0; cardIndex < group.getCards().length; ++cardIndex) {
                Card card = group.getCards()[cardIndex];
                if (card.getOwnedCount() > 1) {
                    wildCardFragment += (card.getOwnedCount() - 1)
                            * (card.getStar() == 1 ? CardConfig.getCardCtMax() : CardConfig.getCardUtMax());
                    CardConfig.setCardCount(card.getId(), card.getGroupId(), 1);
                }
            }
        }

        if (wildCardFragment > 0) {
            Array rewards = new Array();
            rewards.add(new RewardEntry(CoinWallet.WildCardFragment, wildCardFragment));
            // The reward plays after 0.5 s, and tryExchangeCards runs when it completes.
            SequenceBuilder.buildSequence(0.5F, null, this::tryExchangeCards, new ReportEvent("", ""), rewards);
        } else {
            this.tryExchangeCards();
        }

    }

    /**
     * Converts fragments in whole multiples of getCardMaxCount(), which must be above zero because
     * it is a divisor. With 25 fragments and a threshold of 10, 2 wildcards are granted, 20
     * fragments are spent and 5 are kept.
     */
    public void tryExchangeCards() {
        this.refreshState();
        int wildCardFragmentMax = CardConfig.getCardMaxCount();
        if (CardConfig.getWildCardFragmentCount() >= wildCardFragmentMax) {
            int wildCardCount = CardConfig.getWildCardFragmentCount() / wildCardFragmentMax;
            CardConfig.useWildCardFragment(wildCardFragmentMax * wildCardCount);
            Array rewards = new Array();
            rewards.add(new RewardEntry(CoinWallet.WildCard, wildCardCount));
            SequenceBuilder.buildSequence(0.5F, null, this::refreshState, new ReportEvent("", ""), rewards);
        } else {
            this.refreshState();
        }

    }

    public void refreshState() {
        // The free-fragment button shows only while the ad watch check reports expired.
        this.rewardGroup.setVisible(CardConfig.checkWatchExpired());
        this.drawButton.refreshCount();
        this.headerBar.refreshProgress(false);
        for (ChapterCardPanel slot : this.cardSlots) {
            slot.refresh();
        }

    }

    protected void openCardAt(int i) {
        CardGroup group = CardConfig.getCardGroups()[i - 1];
        // The scene registers its own hide callback that runs tryExchangeCards; the one added here
        // also runs refreshState.
        BaseDialog gaoPaiScene = new CardOpenScene(group, this);

        gaoPaiScene.addAction(new ActionCallback(ActionCallback.Phase.HideCalled) {
            @Override
            public void run(BaseDialog dialog) {
                CardPackScene.this.refreshState();
            }
        });
        gaoPaiScene.openNow();
    }
}
