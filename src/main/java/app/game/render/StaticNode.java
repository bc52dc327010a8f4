/*
 * A plain scene2d Actor subclass with no added fields or methods.
 */
package app.game.render;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class StaticNode extends Actor{
}
