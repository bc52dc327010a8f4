/*
 * Click listener for an unowned card tile. A tap moves the shared wildcard panel 120 units below
 * the tile's center and sets the panel's use action to spend a wildcard on this card, revealing it
 * inside the stored tile group.
 */
package cards.ui;

import app.cards.Card;
import app.card.WildcardCardPanel;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.touch.ClickListener;

class CardRevealCallback extends ClickListener {
    final CardOpenScene scene;
    final Group parent;
    final Card card;

    CardRevealCallback(CardOpenScene scene, Group parent, Card card) {
        this.scene = scene;
        this.parent = parent;
        this.card = card;
    }

    @Override
    public void onTap(Actor actor) {
        WildcardCardPanel panel = WildcardCardPanel.consumeInstance();
        actor.getParent().addActor(panel);
        Layout.centerOnActorOffset(panel, actor, 0.0F, -120.0F);
        CardRevealCallback self = this;
        WildcardCardPanel.setOnUse(() -> self.scene.spendCardAndReveal(self.parent, self.card));
    }
}
