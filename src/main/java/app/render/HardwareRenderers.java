/*
 * Wraps the platform HardwareRenderer constructor, so each call yields a new renderer.
 */
package app.render;

import android.graphics.HardwareRenderer;

/**
 * Creates HardwareRenderers.
 */
public final class HardwareRenderers {
    public static HardwareRenderer create() {
        return new HardwareRenderer();
    }
}
