/*
 * Provides a static release method whose body performs no work.
 */
package app.render;

public final class RenderHelper {
    public static void release() {
    }
}
