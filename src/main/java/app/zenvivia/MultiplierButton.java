/*
 * Implements a button that cycles a bet multiplier. Each tap advances a MultiplierRing shown above
 * the button and reads the ring's newly selected value. setMultiplier then stores that value,
 * updates the "x" label and passes it to the optional listener. The ring is created hidden and is
 * attached to the button's parent only on the first tap.
 */
package app.zenvivia;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import callback2.Listener;
import com.badlogic.gdx.graphics.Color;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;

public class MultiplierButton extends Group {

    int multiplier = 1;
    AutoFitLabel label;
    public Listener<Integer> listener;
    MultiplierRing ring;

    public MultiplierButton() {
        setTransform(false);
        GameUtils.addImage(this, "images/ui/activeWelviDor/lhj-anniu2.png");

        Color labelColor = GameUtils.parseColor("#2775b8");
        addActor(label = LabelFactory.createSizedLabel("x1", 70, 34, Color.WHITE, 2, labelColor));
        Layout.centerOn(label, this);
        label.moveBy(0, 15);

        Layout.disableTouch(ring = new MultiplierRing());
        ring.setVisible(false);
        // Children ignore touches, so every tap on the label or background reaches this group's
        // listener.
        GameUtils.disableChildren(this);
        addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                // The ring is added lazily to the parent, which must already exist when the button
                // is tapped. It is placed with its bottom centre 40 units above the button's top.
                if (ring.getParent() == null) {
                    getParent().addActor(ring);
                    ring.setPosition(getX(1), getTop() + 40, 4);
                }
                // Clearing actions restarts the 1.5 s hide timer on every tap, so rapid taps keep
                // the ring visible and fully opaque.
                ring.clearActions();
                ring.setVisible(true);
                ring.getColor().a = 1;
                ring.addAction(Actions.sequence(Actions.delay(1.5f), Actions.fadeOut(0.1f), Actions.visible(false)));
                ring.advance();
                setMultiplier(ring.getSelectedMultiplier());
            }
        });
    }

    public int getMultiplier() {
        return multiplier;
    }

    /**
     * The listener fires even when the value is unchanged. For example, a tap during the ring's
     * slide is ignored by advance, and the same multiplier is sent again.
     */
    public void setMultiplier(int multiplier) {
        label.setText("x" + multiplier);
        this.multiplier = multiplier;
        if (listener != null) {
            listener.accept(multiplier);
        }
    }
}
