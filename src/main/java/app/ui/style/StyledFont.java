package app.ui.style;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * A font made from shared font data and a LabelStyle: the style's size is the line height the
 * glyphs are scaled to, its colour the font colour. The metrics' baseline shifts every text drawn
 * with this font up (positive) or down (negative).
 */
public class StyledFont extends BitmapFont {

    /** Vertical placement of the text; baseline is added to the y of every text drawn. */
    public static class Metrics {
        public float baseline;
    }

    private final LabelStyle style;
    private final Metrics metrics = new Metrics();

    public StyledFont(BitmapFontData data, LabelStyle style) {
        // The cast picks the page-region overload. With null regions the page textures are loaded
        // from the data's image paths; true requests integer positions.
        super(data, (Array<TextureRegion>) null, true);
        this.style = style;
        // Scales so one line is style.getSize() high: line height 40 at scaleY 1 with size 20
        // gives scale 0.5. A zero line height is skipped to avoid dividing by zero.
        if (data.lineHeight > 0) {
            getData().setScale(style.getSize() / (data.lineHeight / data.scaleY));
        }
        // Without a style colour the font keeps its default colour.
        if (style.getColor() != null) {
            setColor(style.getColor());
        }
    }

    public LabelStyle getStyle() {
        return style;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    @Override
    public BitmapFontCache newFontCache() {
        return new BitmapFontCache(this, usesIntegerPositions()) {
            @Override
            public void addText(GlyphLayout layout, float x, float y) {
                // BitmapFont's constructor creates its cache through this method before metrics is
                // assigned. The field is read on each addText, so the baseline applies once
                // construction ends.
                super.addText(layout, x, y + (metrics == null ? 0 : metrics.baseline));
            }
        };
    }
}
