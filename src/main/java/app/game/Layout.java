/*
 * Static helpers for scene2d placement, touch toggling, group creation, clamping and label sizing.
 * The centering helpers pass align 1 (center) to setPosition, so the helpers place the actor's
 * center rather than its corner.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class Layout {
    /**
     * Uses only target's size, so the point is in target's local coordinates, which suits an actor
     * added as a child of target.
     */
    public static void centerOn(Actor actor, Actor target) {
        actor.setPosition(target.getWidth() / 2.0f, target.getHeight() / 2.0f, 1);
    }

    public static void centerOnOffset(Actor actor, Group target, float x, float y) {
        actor.setPosition((target.getWidth() / 2.0f) + x, (target.getHeight() / 2.0f) + y, 1);
    }

    /**
     * Adds target's position, which places actor at target's center in the coordinates of their
     * shared parent.
     */
    public static void centerOnActor(Actor actor, Actor target) {
        actor.setPosition(target.getX() + (target.getWidth() / 2.0f), target.getY() + (target.getHeight() / 2.0f), 1);
    }

    public static void centerOnActorOffset(Actor actor, Actor target, float x, float y) {
        actor.setPosition((target.getX() + (target.getWidth() / 2.0f)) + x, (target.getY() + (target.getHeight() / 2.0f)) + y, 1);
    }

    public static void disableTouch(Actor actor) {
        actor.setTouchable(Touchable.disabled);
    }

    public static void enableTouch(Actor actor) {
        actor.setTouchable(Touchable.enabled);
    }

    /**
     * With transform off, the group's own rotation and scale are not applied to its children when
     * drawn.
     */
    public static Group newHiddenGroup() {
        Group group = new Group();
        group.setTransform(false);
        return group;
    }

    public static int clampNonNegative(int max, int value) {
        return clampInt(0, max, value);
    }

    /**
     * clampInt(0, 10, 12) returns 10; when min is greater than max, values below min still return
     * min.
     */
    public static int clampInt(int min, int max, int value) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    public static float clampFloat(float min, float max, float value) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }

    /**
     * Resizes the label to its preferred size for its current text and style.
     */
    public static void snapToSize(Label widget) {
        widget.setSize(widget.getPrefWidth(), widget.getPrefHeight());
    }
}
