package ui.widget;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

/**
 * An image that stretches horizontally without stretching its ends: the left and right parts of
 * the region keep their width, the middle is stretched.
 */
public class NinePatchImage extends Image {

    public NinePatchImage(TextureRegion region, int left, int right) {
        // Top and bottom are 0, so height scales the whole region. left and right are the pixel
        // widths of the fixed ends.
        super(new NinePatchDrawable(new NinePatch(region, left, right, 0, 0)));
    }
}
