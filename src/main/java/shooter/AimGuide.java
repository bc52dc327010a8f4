package shooter;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Aiming guide of the shooter.
 */
public class AimGuide extends Actor {
}
