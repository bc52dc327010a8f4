/*
 * Lays out one card group's missing cards as a grid inside a CardExchangeDialog and lets the
 * player choose which ones to pay for with wild cards. A tap toggles a card's blending flag and
 * its checkmark, and updates the parent's shared count and cardList, which the parent reads. The
 * grid, header and progress label are built only for an available group that still has locked
 * cards; otherwise the group stays empty. layoutCards must run before the header is placed,
 * because the header positions depend on the size it sets.
 */
package app.card;

import app.cards.Card;
import app.cards.CardGroup;
import app.cardconfig.CardConfig;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import app.text.UiText;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.widget.AutoFitLabel;
import ui.widget.BlendingGroup;

public class CardExchangeDialog2 extends Group {

    CardGroup cardModel;

    int requiredCount;


    CardExchangeDialog parentDialog;

    AutoFitLabel countLabel;

    CardExchangeDialog2(CardGroup grp, CardExchangeDialog dlg ) {
        cardModel = grp;
        parentDialog = dlg;
        if(grp.isAvailable() && grp.getUnlockedCount() != grp.getCards().length) {
            buildExchangeUi();
        }
    }

    private void layoutCards() {
        // For example, 8 cards with 3 unlocked gives requiredCount 5.
        requiredCount = cardModel.getCards().length -cardModel.getUnlockedCount();
        // sample card actor, only used to measure the card size
        Actor testTag = cardModel.getCards()[0].createActor(true);
        float gapy = 0;
        int h = 300;


        // Above 4 missing cards the panel grows by one row, or by two above 8. Because gapy starts
        // positive, the first row sits higher and each later row steps down. With 5 to 8 missing
        // and a 100-high card, h = 380 and gapy starts at 88.
        if(requiredCount > 4) {
            int y = requiredCount >8? 2: 1;
            h = (int)(300+y*(testTag.getHeight()*0.8f));
            gapy = y*(testTag.getHeight() + 10f) * 0.8f;
        }

        float gapx = 0;
        int idx = 0;
        for(int i = 0; i < cardModel.getCards().length; i ++) {
            Card card = cardModel.getCards()[i];
            // Cards the player already owns are left out of the grid, and idx counts only the
            // cards that are placed.
            if(card.getOwnedCount() > 0) {
                continue;
            }
            Card finalCard = card;

            BlendingGroup cardActor = card.createActor(true);
            card.getNewTag().setVisible(false);
            cardActor.setScale(0.8f);
            GameUtils.scaleToHeight(cardActor, cardActor.getHeight() * 0.8f);
            addActor(cardActor);
            cardActor.setPosition(gapx, gapy);
            // After every fourth placed card, x resets to 0 and y drops by one card height plus
            // 10, which gives four cards per row.
            gapx += (cardActor.getWidth()+10f);
            idx ++;
            if(idx % 4 == 0) {
                gapy -= cardActor.getHeight()+10f;
                gapx = 0;
            }

            Image gou = AssetCache.newTextureImage("images/ui/ty-duihao.png");
            addActor(gou);
            Layout.centerOnActorOffset(gou, cardActor, 25f, 30f);
            gou.setTouchable(Touchable.disabled);
            // The checkmark mirrors the card's blending flag, both here and after every tap.
            gou.setVisible(cardActor.blending);

            // Tapping a selected card deselects it, decreasing the parent's count and removing the
            // card by identity. An unselected card is selected only while the player has wild
            // cards and the parent's count does not exceed that number. Otherwise a notice asks
            // for more wild cards.
            cardActor.addListener(new ClickListener() {
                @Override
                public void onTap(Actor actor) {
                    if(cardActor.blending) {
                        parentDialog.count --;
                        parentDialog.cardList.removeValue(finalCard, true);
                        cardActor.blending = false;
                    } else if(CardConfig.getWildCardCount()>0 && parentDialog.count<= CardConfig.getWildCardCount()) {
                        parentDialog.count ++;
                        parentDialog.cardList.add(finalCard);
                        cardActor.blending = true;
                    } else {
                        GameUtils.showNoticeDialog(UiText.needMoreWildCards);
                    }
                    gou.setVisible(cardActor.blending);
                }
            });
        }

        //add more tips
        if(requiredCount<=CardConfig.getWildCardCount() && requiredCount < 3) {
            Actor tips = AssetCache.newTextureImage("images/ui/newcard/card/pai-wancheng-tishi.png");
            addActor(tips);
            tips.setPosition(gapx + 10f, gapy + testTag.getHeight() * 0.5f, 8);
        }

        // The width is fixed at 630 whatever the number of cards, and the height is the value
        // worked out above.
        setSize(630, h);
    }

    private void buildExchangeUi() {
        layoutCards();
        // Origin 10 is top plus left.
        setOrigin(10);


        Actor namebg2 = AssetCache.newTextureImage("images/ui/newcard/card/pai-wanneng-have-duihuandi.png");
         addActor(namebg2);
         // Align 2 centres the header image horizontally and puts its top edge at the group's top
         // edge.
         namebg2.setPosition(getWidth()*0.5f, getHeight(), 2);

        AutoFitLabel name = WidgetFactory.createLabel(cardModel.getName());
        name.setOutline(1, GameUtils.rgb(24, 56, 81));
        addActor(name);
        name.setPosition(namebg2.getX() + 20f, namebg2.getY(1), 8);

        // Shows unlocked over total, for example 3/8.
        countLabel = WidgetFactory.createLabel(cardModel.getUnlockedCount() + "/" + cardModel.getCards().length);
        countLabel.setOutline(1, GameUtils.rgb(19, 63, 76));
        countLabel.setFontScale(0.45f);
        countLabel.pack();
        addActor(countLabel);
        countLabel.setPosition(getWidth() * 0.7f + 20f, namebg2.getY(1), 8);

    }
}
