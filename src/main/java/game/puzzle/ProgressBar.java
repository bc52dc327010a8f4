/*
 * Abstract vertical stacker. Each added actor goes into root at itemX and currentY, the next slot
 * moves below it by spacing, and subclasses get onFull when the fourth item arrives.
 */
package game.puzzle;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

public abstract class ProgressBar {
    public int spacing;
    public int count;
    public final Array<Float> stepWidths;
    public final Group root;
    public float startY;
    public float currentY;
    public float padding;
    public float itemX;

    public ProgressBar(Group parent, float rootY) {
        spacing = 20;
        count = 0;
        stepWidths = new Array<>();
        root = parent;
        startY = rootY;
        currentY = rootY;
        padding = 3F;
        itemX = 3F;
    }

    public void setCurrentY(float v) {
        currentY = v;
    }

    public void addItem(Actor actor) {
        if (actor == null) {
            return;
        }

        root.addActor(actor);
        int i = ++count;
        // The first item is centred on currentY (align 1); later items hang with their top edge at
        // it (align 2).
        actor.setPosition(itemX, currentY, i != 1 ? 2 : 1);
        // Stores each item's top edge Y.
        stepWidths.add(actor.getY(2));
        // For example, an item spanning Y 160 to 200 with spacing 20 sets the next slot at 140.
        double nextY = actor.getY() - spacing;
        setCurrentY((float) nextY);
        // Only the fourth item triggers it; a null actor returns early and is not counted.
        if (count == 4) {

            onFull();
        }
    }

    public abstract void onFull();
}
