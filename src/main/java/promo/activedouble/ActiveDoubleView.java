/*
 * Builds a strip of x2 badges, one for each open activity among GarnoDor, Candy, ObteVo and
 * TelbeZo. Tapping a badge opens ActiveDoubleRewardDialog for that activity. iconNames keeps four
 * slots, with null for a closed activity, so slot i always maps to index i + 1. Badges are packed
 * left to right, 10 apart, and the group width ends at the last badge.
 */
package promo.activedouble;

import app.obtevo.ObteVoManager;
import app.candy.CandyConfigManager;
import app.telbezo.TelbeZoManager;
import app.garnodor.GarnoDorManager;

import app.game.GameUtils;
import app.game.Layout;

import app.core.AssetCache;
import app.core.LabelFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.utils.Array;

import ui.touch.ClickListener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import ui.widget.AutoFitLabel;

public class ActiveDoubleView extends Group {

    Array<String> iconNames;

    public ActiveDoubleView() {
        setTransform(false);
        
        iconNames = new Array<>();
        if (GarnoDorManager.isActivityOpen()) {
            iconNames.add("images/ui/activedouble/sb-icon1.png");
        } else {
            iconNames.add(null);
        }

        if (CandyConfigManager.isActive()) {
            iconNames.add("images/ui/activedouble/sb-icon2.png");
        } else {
            iconNames.add(null);
        }

        if (ObteVoManager.isActive()) {
            iconNames.add("images/ui/activedouble/sb-icon3.png");
        } else {
            iconNames.add(null);
        }

        if (TelbeZoManager.isActive()) {
            iconNames.add("images/ui/activedouble/sb-icon4.png");
        } else {
            iconNames.add(null);
        }

        // The first size assumes four slots: 4 × 76 = 304 wide and 66 high.
        this.setSize(iconNames.size * 76, 66);

        float lastWidth = 0;
        float lastX = 0;
        for (int i = 0; i < this.iconNames.size; ++i) {
            if (iconNames.get(i) != null) {
                Group container = Layout.newHiddenGroup();
                addActor(container);

                Actor bg = AssetCache.newTextureImage("images/ui/common/ty-xiaodiban.png");
                container.addActor(bg);

                container.setSize(bg.getWidth(), bg.getHeight());
                // Align 8 is left, so each badge starts at lastX and is centred on the group's
                // mid-height of 33.
                container.setPosition(lastX, getHeight() / 2, 8);

                Image icon = AssetCache.newCenteredImage(iconNames.get(i), 45, 45);
                container.addActor(icon);

                Layout.centerOnActorOffset(icon, bg, 0, 2);

                // value is fixed per slot. With only Candy and TelbeZo open, the second badge
                // opens the dialog with 4 and sb-icon4.png.
                int value = i + 1;
                container.addListener(new ClickListener() {
                    @Override
                    public void onTap(Actor source) {
                        new ActiveDoubleRewardDialog(value, iconNames.get(value - 1)).openNow();
                    }
                });

                AutoFitLabel xText = LabelFactory.createPlainLabel("x2");
                container.addActor(xText);
                xText.setFontScale(0.35F);

                Layout.centerOnActorOffset(xText, icon, 5, -16);
                xText.setOutline(3, GameUtils.rgb(167, 81, 52));

                // Align 16 reads the right edge. A first badge 60 wide ends at 60, so the next one
                // starts at 70.
                lastWidth = container.getX(16);
                lastX = lastWidth + 10;
            }
        }

        // With no open activity lastWidth stays 0 and the group has zero width.
        setWidth(lastWidth);
    }
}
