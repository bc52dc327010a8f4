/*
 * Places scene2d actors relative to a Group or the Stage through AlignFactor. An align value picks
 * a point as a fraction of the container's size, the target's own align point is moved to it, and
 * then an offset is added. The alignTo and alignPair methods first add the target to the group,
 * the alignWith methods only position it, and fitTo sizes the group to its contents.
 */
package app.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class LayoutUtils {
    public static void alignTo(Group source, Actor target) {
        // In libGDX, align 1 is Align.center, so the target is centred in the group.
        alignToIndex(source, target, 1);
    }

    public static void alignToOffset(Group group, Actor target, float xOffset, float yOffset) {
        alignToIndexOffset(group, target, 1, xOffset, yOffset);
    }

    public static void alignToIndex(Group group, Actor target, int align) {
        alignToFull(group, target, align, align, 0.0f, 0.0f);
    }

    public static void alignToIndexOffset(Group group, Actor target, int align, float xOffset, float yOffset) {
        alignToFull(group, target, align, align, xOffset, yOffset);
    }

    public static void alignToIndexes(Group group, Actor target, int align1, int align2) {
        alignToFull(group, target, align1, align2, 0.0f, 0.0f);
    }

    public static void alignToFull(Group group, Actor target, int align1, int align2, float xOffset, float yOffset) {
        // Adding the target first makes it a child, so the position below is in the group's local
        // space. For example, a 300x200 group with Align.right as align1 and Align.left as align2
        // puts the target's left-centre at (300, 100).
        group.addActor(target);
        float relX = AlignFactor.horizontalFactor(align1) * group.getWidth();
        float relY = AlignFactor.verticalFactor(align1) * group.getHeight();
        target.setPosition(relX, relY, align2);
        target.moveBy(xOffset, yOffset);
    }

    public static void fitTo(Group group, Actor contents) {
        group.addActor(contents);
        // The group takes the current size of its contents, while the contents keep their own
        // position within the group.
        group.setSize(contents.getWidth(), contents.getHeight());
    }

    public static void alignPair(Group group, Actor child1, Actor child2, int align) {
        alignPairFull(group, child1, child2, align, align, 0.0f, 0.0f);
    }

    /**
     * child2 is added just before child1, so it is drawn under it, and only child2 is positioned;
     * child1 keeps its own position.
     */
    public static void alignPairFull(Group group, Actor child1, Actor child2, int align1, int align2, float xOffset, float yOffset) {
        group.addActorBefore(child1, child2);
        float relX = AlignFactor.horizontalFactor(align1) * group.getWidth();
        float relY = AlignFactor.verticalFactor(align1) * group.getHeight();
        child2.setPosition(relX, relY, align2);
        child2.moveBy(xOffset, yOffset);
    }

    public static void alignAll(Group group, int align, Actor... children) {
        for (Actor actor : children) {
            group.addActor(actor);
            float relX = AlignFactor.horizontalFactor(align) * group.getWidth();
            float relY = AlignFactor.verticalFactor(align) * group.getHeight();
            // Each child uses the same align value on both sides, so with Align.topRight every
            // child's top-right corner meets the group's top-right corner.
            actor.setPosition(relX, relY, align);
        }
    }

    public static void alignAllDefault(Group group, Actor... children) {
        // Align 12 is Align.bottomLeft (bottom 4 plus left 8), so every child is placed at (0, 0).
        alignAll(group, 12, children);
    }

    public static void alignWith(Group source, Actor target, int align) {
        alignWithFull(source, target, align, align, 0.0f, 0.0f);
    }

    public static void alignWithOffsets(Group source, Actor target, int align, float xOffset, float yOffset) {
        alignWithFull(source, target, align, align, xOffset, yOffset);
    }

    public static void alignWithIndexes(Group group, Actor target, int align1, int align2) {
        alignWithFull(group, target, align1, align2, 0.0f, 0.0f);
    }

    public static void alignWithFull(Group group, Actor target, int align1, int align2, float xOffset, float yOffset) {
        // Unlike alignToFull, this does not add the target to the group, so the position matches
        // the group's frame only if the target is already a child of it.
        float relX = AlignFactor.horizontalFactor(align1) * group.getWidth();
        float relY = AlignFactor.verticalFactor(align1) * group.getHeight();
        target.setPosition(relX, relY, align2);
        target.moveBy(xOffset, yOffset);
    }

    /**
     * As alignWithFull, with the stage's size as the frame: places target's align2 point at the
     * stage's align1 point, then applies the offset.
     */
    public static void alignOnStage(Stage stage, Actor target, int align1, int align2, float xOffset, float yOffset) {
        float relX = AlignFactor.horizontalFactor(align1) * stage.getWidth();
        float relY = AlignFactor.verticalFactor(align1) * stage.getHeight();
        target.setPosition(relX, relY, align2);
        target.moveBy(xOffset, yOffset);
    }
}
