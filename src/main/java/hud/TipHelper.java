package hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;

import app.game.GameUtils;
import game.puzzle.ItemUseEffect;

/**
 * Hint bubbles of the battle screen: the "unlock at" tips shown over locked items.
 */
public class TipHelper {

    /** Removes every hint bubble now on the stage. */
    public static void hideAll() {
        hideIn(GameUtils.getStage().getRoot());
    }

    private static void hideIn(Group group) {
        SnapshotArray<Actor> children = group.getChildren();
        // The begin/end snapshot lets child.remove() change the list during the loop without
        // skipping or shifting items.
        Actor[] items = children.begin();
        for (int i = 0, n = children.size; i < n; i++) {
            Actor child = items[i];
            if (child instanceof ItemUseEffect) {
                child.remove();
            } else if (child instanceof Group) {
                // Nested groups are searched too. A removed bubble's own children are not visited.
                hideIn((Group) child);
            }
        }
        children.end();
    }
}
