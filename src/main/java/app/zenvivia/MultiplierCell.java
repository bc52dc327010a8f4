/*
 * Draws one multiplier option as a pair of background images with an "x" label, and setHighlighted
 * shows exactly one of the two images. The constructor argument is both the shown factor and the
 * stored index, so a cell built with 20 reads "x20" and reports 20.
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

public class MultiplierCell extends Group {

    public final int index;

    Image normalImage;
    Image highlightImage;
    AutoFitLabel label;

    public MultiplierCell(int index) {
        this.index = index;
        setTransform(false);

        normalImage = AssetCache.newTextureImage("images/ui/activeWelviDor/zp-fanbei3.png");
        highlightImage = AssetCache.newTextureImage("images/ui/activeWelviDor/zp-fanbei4.png");
        GameUtils.addAndResize(this, normalImage);
        addActor(highlightImage);
        Color labelColor = GameUtils.parseColor("#bfb27b");
        Color labelFillColor = GameUtils.parseColor("#fce4a6");
        addActor(label = LabelFactory.createBarLabel("x" + index, 42, labelFillColor, 2, labelColor));
        Layout.centerOn(label, this);
        // Cells start un-highlighted. The highlight image is stacked above the normal one, so only
        // its visibility flag decides which image shows.
        highlightImage.setVisible(false);
    }

    public void setHighlighted(boolean highlighted) {
        normalImage.setVisible(!highlighted);
        highlightImage.setVisible(highlighted);
    }

}
