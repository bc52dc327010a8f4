/*
 * Takes the pixel size from each Android MeasureSpec and ignores the measure mode.
 */
package app.egl;

import android.view.View;

public class MeasureSpecSizeResolver implements SizeResolver {
    @Override
    public SizeResolver.Size resolve(int widthSpec, int heightSpec) {
        int w = View.MeasureSpec.getSize(widthSpec);
        int h = View.MeasureSpec.getSize(heightSpec);
        return new Size(w, h);
    }
}
