package effects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Puts an effect where a target actor is: in the target's parent, just above the target, centred
 * on it.
 */
public class EffectPlacer {

    public static void attach(Actor target, Actor effect) {
        Group parent = target.getParent();
        // A target that has no parent gets no effect, and nothing is added.
        if (parent == null) return;
        // Placed right after the target in child order, so the effect is drawn over it.
        parent.addActorAfter(target, effect);
        Vector2 center = new Vector2(target.getX(1), target.getY(1));
        // Align 1 is centre in libGDX, so the effect's centre lands on the target's centre.
        effect.setPosition(center.x, center.y, 1);
    }
}
