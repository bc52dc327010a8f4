/*
 * Declares an empty final render class that holds no state or behavior.
 */
package app.render;

public final class RenderSpec {
}
