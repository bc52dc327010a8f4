/*
 * Turns width and height measure specs into a plain, immutable width-and-height pair.
 */
package app.egl;

public interface SizeResolver {
    Size resolve(int widthSpec, int heightSpec);

    public static class Size {
        public final int width;
        public final int height;

        public Size(int w, int h) {
            this.width = w;
            this.height = h;
        }
    }
}
