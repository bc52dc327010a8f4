package app.context;

/**
 * Context of the off-ticket activity that app.guard.Analytics looks up by time; it never hands
 * one out (current() and lookupAt() return null), and the ticket panels only take it as a
 * constructor argument.
 */
public class GameContext {
}
