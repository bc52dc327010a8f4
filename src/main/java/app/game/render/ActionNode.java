/*
 * An abstract scene2d Action base class; subclasses must supply act(float).
 */
package app.game.render;

import com.badlogic.gdx.scenes.scene2d.Action;

public abstract class ActionNode extends Action{
}
