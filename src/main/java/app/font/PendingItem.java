package app.font;

/**
 * Entry of ResourceManager's pending-load list; the list is declared there but never filled.
 */
public class PendingItem {
}
