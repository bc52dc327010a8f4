package app.game.render;

/**
 * Empty subclass; adds nothing to Action.
 */
public class ActionNode extends Action{
}
