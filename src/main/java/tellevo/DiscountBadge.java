/*
 * Builds a tilted discount sticker: a background image whose size becomes the group's size, with
 * the discount text wrapped and centered on it, and the whole group rotated 15 degrees about its
 * center.
 */
package tellevo;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.Color;
import ui.widget.AutoFitLabel;

public class DiscountBadge extends Group {
    /**
     * Left public so callers can restyle the text after construction; the tellevo dialog recolors
     * it, outlines it and turns its shadow off.
     */
    public AutoFitLabel label;

    public DiscountBadge(String discountLabel) {
        buildBadge(discountLabel, "images/ui/ty-zhekoudi.png");
    }

    public DiscountBadge(String discountLabel, String backgroundImage) {
        buildBadge(discountLabel, backgroundImage);
    }

    private void buildBadge(String discountLabel, String backgroundImage) {
        Actor background = AssetCache.newTextureImage(backgroundImage);
        addActor(background);
        setSize(background.getWidth(), background.getHeight());

        label = LabelFactory.createSmallOffsetLabel(
                discountLabel, Color.WHITE, getWidth() - 20.0F, getHeight() - 20.0F);
        // The fixed width of 110 replaces the width passed at creation, and with wrapping on it
        // sets where lines break before the height check below.
        label.setWidth(110.0F);
        label.setAutoFit(false);
        label.setWrap(true);
        label.setFontScale(0.5f);
        // Long texts get a slightly larger scale
        if (label.getPrefHeight() > 65.0F) {
            label.setFontScale(0.6f);
        }
        label.setShadow(0.0F, -2.0F, GameUtils.rgb(191, 48, 34));
        addActor(label);
        Layout.centerOn(label, this);

        // Tilt the badge around its center
        setOrigin(1);
        setRotation(15.0F);
    }
}
