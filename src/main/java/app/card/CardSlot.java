/*
 * Shows a card group's reward as a 50-unit icon with its label, plus an optional badge that
 * appears once every card in the group is unlocked. A tap claims the first reward entry once, only
 * when the group is complete and not yet rewarded, and records the claim in CardConfig before the
 * reward sequence runs. The overridden setSize keeps the icon, label and badge aligned to the
 * slot's bounds, whenever it is resized. Slots for already collected groups build nothing and
 * remove themselves.
 */
package app.card;

import app.cardconfig.CardConfig;
import app.cards.CardGroup;
import app.game.GameUtils;
import app.game.SequenceBuilder;
import app.game.WidgetFactory;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import app.text.UiText;
import cards.ui.CardOpenScene;
import com.badlogic.gdx.utils.Array;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.widget.AutoFitLabel;

/**
 * @Despciption 集卡小槽
 */
public class CardSlot extends Group {

    CardGroup cardModel;

    Image icon;
    AutoFitLabel nameLabel;
    Image ownedBadge;

    public CardSlot(CardGroup card) {
        cardModel = card;
        // An already collected group builds no children, so icon, nameLabel and ownedBadge stay
        // null. buildBadge returns early for it, and setSize skips the nulls.
        if(card.isCollected()) {
            remove();
            return;
        }
        initCard();
    }

    private void initCard() {
        // Only the first entry of the group's card reward is shown and later claimed.
        RewardEntry item = cardModel.getReward().cards.entries.get(0);
        icon = item.getType().getIcon();
        addActor(icon);

        nameLabel = WidgetFactory.createLabel(item.getLabel());
        nameLabel.pack();
        addActor(nameLabel);

        nameLabel.setOutline(2, GameUtils.rgb(13, 58, 55));
        // The width is still 0 here, so this first placement is redone by the setSize call below
        // through the override.
        nameLabel.setPosition(getWidth(), -3f, 20);
        setSize(50f, 50f);
    }

    public void setOnTapListener(CardOpenScene scene) {
        addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                // Claiming needs every card unlocked and no reward recorded yet. The flag is set
                // before the sequence is built, so a second tap reaches the notice branch. After
                // the sequence, scene.refreshProgress is passed as its callback.
                if(cardModel.getUnlockedCount() == cardModel.getCards().length
                        && !CardConfig.hasReward(cardModel.getId())) {
                    CardConfig.setCardReward(cardModel.getId(), true);
                    RewardEntry item = cardModel.getReward().cards.entries.get(0);
                    Array rewardList = new Array<>();
                    rewardList.add(item);
                    SequenceBuilder.buildSequence(0.5f,
                            null,
                            scene::refreshProgress,
                            new ReportEvent("Card", "cardGroup" + cardModel.getId()),
                            rewardList);
                } else {
                    GameUtils.showNoticeDialog(UiText.cardsNotCollected);
                }
            }
        });
    }

    public void buildBadge() {
        if(cardModel.isCollected()) {
            return;
        }

        ownedBadge = GameUtils.createMapIcon();
        GameUtils.scaleToHeight(ownedBadge, 20f);
        addActor(ownedBadge);
        // Align 18 is right plus top, so the badge's top-right corner sits on the slot's top-right
        // corner.
        ownedBadge.setPosition(getWidth(), getHeight(), 18);
        ownedBadge.setVisible(cardModel.getUnlockedCount() ==cardModel.getCards().length);
    }

    /**
     * Needs buildBadge to have created ownedBadge whenever the group is complete. A group that is
     * now collected loses its children and is taken off the stage.
     */
    public void refreshCard() {
        if(cardModel.getUnlockedCount() == cardModel.getCards().length) {
            ownedBadge.setVisible(true);
        }
        if(cardModel.isCollected()) {
            clear();
            remove();
        }
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        if(icon != null) {
            // Keeps the icon as tall as the slot, for example 50 after initCard.
            GameUtils.scaleToHeight(icon, getHeight());
        }
        if(nameLabel !=null) {
            nameLabel.setPosition(getWidth(), -3f, 20);
        }
        if(ownedBadge != null) {
            ownedBadge.setPosition(getWidth(), getHeight(), 18);
        }
    }
}
