/*
 * Declares an empty final utility class with no members.
 */
package app.ui.common;

public final class CommonUi {
}
