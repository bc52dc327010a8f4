/*
 * Builds a buy bar for a subclass: a background, an icon, a buy button and a centred label whose
 * text comes from the subclass through getLabelText. Taps on the background are forwarded to the
 * button's click listener, so the whole bar acts as one buy control, and setBuyAction connects the
 * button to a callback. getLabelText runs inside this constructor, before the subclass's own field
 * initializers, so it must not depend on them.
 */
package activity.ui;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.ui.widget.ToggleButton;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import callback2.Callback;
import app.util.LayoutUtils;

public abstract class BuyPanelBase extends Group {
    protected Image background;
    ToggleButton buyButton;
    protected AutoFitLabel label;

    protected BuyPanelBase(Image icon, float iconSize, float iconOffsetX, float iconOffsetY) {
        background = AssetCache.newTextureImage("images/ui/bgbox/ty-coindi.png");
        LayoutUtils.fitTo(this, background);
        Layout.disableTouch(icon);
        GameUtils.fitSize(icon, iconSize, iconSize);
        LayoutUtils.alignToIndexOffset(this, icon, 8, iconOffsetX, iconOffsetY);
        buyButton = new ToggleButton("images/ui/btns/ty-buy-anniu.png");
        addActor(buyButton);
        // Align 1 is libGDX's center, so the button's centre sits 30 left of and 20 below the
        // bar's centre.
        buyButton.setPosition(getWidth() / 2 - 30, getHeight() / 2 - 20, 1);
        buyButton.setScale(0.7f);
        // touches on the background are passed on to the buy button
        background.addListener(new InputListener() {
            // Lets one touch drive the button at a time: a second touchDown while one is held
            // returns false, so that pointer gets no touchUp here.
            boolean handled;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (handled) return false;
                handled = true;
                if (buyButton.isTouchable()) {
                    buyButton.clickListener.touchDown(event, x - buyButton.getX(), y - buyButton.getY(), pointer, button);
                }
                // The touch is claimed even when the button is not touchable, so the background
                // still swallows it.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (buyButton.isTouchable()) {
                    buyButton.clickListener.touchUp(event, x - buyButton.getX(), y - buyButton.getY(), pointer, button);
                    // fireClick follows the forwarded touchUp only while the button is touchable;
                    // handled is reset either way so the next touch is accepted.
                    buyButton.fireClick();
                }
                handled = false;
            }
        });

        label = LabelFactory.createPlainLabel("9999");
        label.getStyle().fontColor = GameUtils.rgb(132, 52, 26);
        label.setFontScale(0.55f);
        label.setAlignment(1);
        LayoutUtils.alignToIndexOffset(this, label, 1, 15, 2);
        Layout.disableTouch(label);
        label.setText(getLabelText());
    }

    protected void setBuyAction(final Callback action) {
        // The listener ignores which button was pressed and just runs action.call(), so taps
        // forwarded from the background reach the same callback.
        buyButton.setListener(source -> action.call());
    }

    /**
     * Read once, from the constructor, to fill the label; later changes are not picked up here.
     */
    protected abstract String getLabelText();
}
