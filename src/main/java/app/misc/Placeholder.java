package app.misc;

/**
 * A placeholder class.
 */
public final class Placeholder {
}
