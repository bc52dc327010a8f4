package testsupport;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import java.util.ArrayList;
import java.util.List;

/** Looks up actors the way a player finds them: anywhere under a group. */
public final class Find {

    private Find() {
    }

    /** All actors of the type under the group, in drawing order. */
    public static <T extends Actor> List<T> all(Group group, Class<T> type) {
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

    /** Lets the stage play its animations for the given seconds (in quarter-second steps). */
    public static void settle(float seconds) {
        for (float t = 0; t < seconds; t += 0.25f) {
            app.ui2.GameApp.getStage().act(0.25f);
        }
    }
}
