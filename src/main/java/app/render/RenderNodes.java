/*
 * Wraps the platform RenderNode constructor and passes the given name through unchanged.
 */
package app.render;

import android.graphics.RenderNode;

/**
 * Creates RenderNodes.
 */
public final class RenderNodes {
    public static RenderNode create(String name) {
        return new RenderNode(name);
    }
}
