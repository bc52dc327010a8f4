/*
 * Offers a static warm-up hook whose body has no effect when called.
 */
package app.render;

public final class RenderWarmup {
    public static void warmUp() {
        // Noop
    }
}
