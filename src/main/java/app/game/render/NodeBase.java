package app.game.render;

/**
 * Empty subclass; adds nothing to Node.
 */
public class NodeBase extends Node {
}
