package testsupport;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import java.util.ArrayList;
import java.util.List;

/** Looks up actors the way a player finds them: anywhere under a group. */
public final class Find {

    private Find() {
    }

    /** All actors of the type under the group, in drawing order. */
    public static <T extends Actor> List<T> all(Group group, Class<T> type) {
        // Depth first, a parent before its children. A match that is a Group is searched too.
        List<T> found = new ArrayList<>();
        Array<Actor> children = group.getChildren();
        for (Actor child : children) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Group) {
                found.addAll(all((Group) child, type));
            }
        }
        return found;
    }

    /** Taps the middle of the actor: a touch down and up fired on it, as the stage would. */
    public static void tap(Actor actor) {
        // The centre in stage coordinates. The event goes straight to the actor with no hit test,
        // so covered or hidden actors still get it.
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            // getStage() is null for an actor that is not on a stage.
            event.setStage(actor.getStage());
            event.setStageX(at.x);
            event.setStageY(at.y);
            actor.fire(event);
        }
    }

    /** Lets the stage play its animations for the given seconds (in quarter-second steps). */
    public static void settle(float seconds) {
        // Whole quarter steps, rounding up: 1 runs 4 steps, 1.25 runs 5, 1.1 also runs 5.
        for (float t = 0; t < seconds; t += 0.25f) {
            // Only act, with no draw and no posted runnables run, so network replies are not
            // handled here.
            app.ui2.GameApp.getStage().act(0.25f);
        }
    }
}
