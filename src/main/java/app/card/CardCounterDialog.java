/*
 * Builds a small tappable card-counter widget: a looping sweep animation and, when dlg is false, a
 * backing image with the current wild-card count. A tap on the widget opens a CardExchangeDialog,
 * and the constructor chosen decides whether the tap passes a CardPackScene on to that dialog.
 * refreshCount rereads the count from CardConfig and can only run on instances built with dlg
 * false, because only that branch creates countLabel.
 */
package app.card;

import app.actor.SkeletonActor;
import app.cardconfig.CardConfig;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import cards.ui.CardPackScene;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;

public class CardCounterDialog extends Group {
    AutoFitLabel countLabel;

    public CardCounterDialog(boolean dlg) {
        buildLayout(dlg);
        addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                CardExchangeDialog exchangeDialog = new CardExchangeDialog(dlg);
                exchangeDialog.openNow();
            }
        });
    }

    private void buildLayout(boolean dlg) {
        SkeletonActor effectActor = AssetCache.loadTexture("images/dbres/Card_sweep.json");
        effectActor.setAnimation(0, true);
        GameUtils.scaleToHeight(effectActor, 100f);
        addActor(effectActor);

        // With dlg true only the animation is added, so countLabel stays null.
        if (!dlg) {
            Actor counter = AssetCache.newTextureImage("images/ui/newcard/dlg/pai-wannengdi.png");

            // addActorBefore puts the backing image below the animation in draw order, so the
            // sweep plays on top of it.
            addActorBefore(effectActor, counter);

            // Rescales the animation to 30 units shorter than the backing image, replacing the 100
            // set above, and then centres it on that image.
            GameUtils.scaleToHeight(effectActor, counter.getHeight() - 30f);
            Layout.centerOnActor(counter, effectActor);

            countLabel = WidgetFactory.createLabel("" + CardConfig.getWildCardCount());
            addActor(countLabel);
            countLabel.setFontScale(0.6f);
            countLabel.pack();
            // Align 20 is right plus bottom, so the label's bottom-right corner sits on the
            // backing image's right edge and bottom edge.
            countLabel.setPosition(counter.getX(16), counter.getY(), 20);
        }

        // The group's bounds come from the animation, not the backing image, so the tap area
        // follows the animation's size.
        setSize(effectActor.getWidth(), effectActor.getHeight());
    }

    public void refreshCount() {
        countLabel.setText("" + CardConfig.getWildCardCount());
    }

    /**
     * Same layout as the first constructor, but the tap handler passes scene on to the exchange
     * dialog it opens.
     */
    public CardCounterDialog(boolean dlg, CardPackScene scene) {
        buildLayout(dlg);
        addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                CardExchangeDialog exchangeDialog = new CardExchangeDialog(dlg, scene);
                exchangeDialog.openNow();
            }
        });
    }
}
