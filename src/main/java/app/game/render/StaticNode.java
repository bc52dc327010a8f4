package app.game.render;

/**
 * Empty subclass; adds nothing to Node.
 */
public class StaticNode extends Node{
}
