/*
 * Builds a badge that shows a spend amount as a negative number over a background image, with a
 * coin icon placed near its top. setCost only rewrites the label text, so the layout set in the
 * constructor stays fixed.
 */
package app.zenvivia;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;

public class CostLabel extends Group {

    AutoFitLabel costLabel;

    public CostLabel() {
        setTransform(false);
        GameUtils.addImage(this, "images/ui/activeWelviDor/lhj.png");

        Color labelColor = GameUtils.parseColor("#760000");
        // The label starts as "-1" and keeps that text until setCost is called.
        addActor(costLabel = LabelFactory.createSizedLabel("-1", 40, 34, Color.WHITE, 2, labelColor));
        Layout.centerOn(costLabel, this);
        costLabel.moveBy(17, 10);

        Image coinIcon = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-xiaohaobi.png");
        addActor(coinIcon);
        GameUtils.scaleToHeight(coinIcon, 34);
        // Align 4 is bottom-centre, so the icon's bottom middle starts at the badge's horizontal
        // centre and is then shifted 26 left and 55 up.
        coinIcon.setPosition(getWidth() / 2, 0, 4);
        coinIcon.moveBy(-26, 55);

    }

    public void setCost(int cost) {
        costLabel.setText("-" + cost);
    }
}
