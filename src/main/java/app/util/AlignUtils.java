/*
 * Positions and sizes scene2d actors by align points. The alignment methods use AlignFactor to
 * turn an align value into a fraction of a reference size, place the actor's own align point at
 * that spot, and then shift it by an offset. The fit methods scale an actor's width and height by
 * one factor taken from a target width or height.
 */
package app.util;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class AlignUtils {
    public static void align(Actor obj, int halign) {
        alignWithOffsets(obj, halign, halign, 0.0f, 0.0f);
    }

    public static void alignWithOffset(Actor obj, int halign, float xOffset, float yOffset) {
        alignWithOffsets(obj, halign, halign, xOffset, yOffset);
    }

    public static void alignWithOffsets(Actor obj, int childAlign, int parentAlign, float xOffset, float yOffset) {
        Actor parent = obj.getParent();
        // The anchor lies in the parent's local space, between 0 and the parent's size, so the
        // actor must already have a parent. For example, a 200x100 parent with top-right alignment
        // gives an anchor of (200, 100).
        float relX = AlignFactor.horizontalFactor(parentAlign) * parent.getWidth();
        float relY = AlignFactor.verticalFactor(parentAlign) * parent.getHeight();
        obj.setPosition(relX, relY, childAlign);
        obj.moveBy(xOffset, yOffset);
    }

    public static void alignToActor(Actor source, Actor other, int align) {
        alignToActorFull(source, other, align, align, 0.0f, 0.0f);
    }

    public static void alignToActorOffset(Actor source, Actor other, int align, float xOffset, float yOffset) {
        alignToActorFull(source, other, align, align, xOffset, yOffset);
    }

    public static void alignToActorIndex(Actor obj, Actor other, int objAlign, int otherAlign) {
        alignToActorFull(obj, other, objAlign, otherAlign, 0.0f, 0.0f);
    }

    /**
     * The anchor comes from other's align point through getX/getY, not from obj's parent, so
     * both actors must share one coordinate space.
     */
    public static void alignToActorFull(Actor obj, Actor other, int objAlign, int otherAlign, float xOffset, float yOffset) {
        float offX = other.getX(otherAlign);
        float offY = other.getY(otherAlign);
        obj.setPosition(offX, offY, objAlign);
        obj.moveBy(xOffset, yOffset);
    }

    public static Vector2 computeOffset(Actor obj, int align) {
        return new Vector2(AlignFactor.horizontalFactor(align) * obj.getWidth(), AlignFactor.verticalFactor(align) * obj.getHeight());
    }

    public static void fitHeight(Actor obj, float targetHeight) {
        fitSize(obj, targetHeight / obj.getHeight());
    }

    public static void fitSize(Actor obj, float scale) {
        // Always puts the origin at align 12 (bottom left) before scaling.
        fitSizeWithBorder(obj, scale, 12);
    }

    public static void fitSizeWithBorder(Actor obj, float scale, int border) {
        // The origin set here matters for later rotation and scaling, not for this resize: setSize
        // leaves x and y as they are, so the actor grows from its bottom-left corner.
        obj.setOrigin(border);
        obj.setSize(obj.getWidth() * scale, obj.getHeight() * scale);
    }

    public static void fitWidth(Actor obj, float targetWidth) {
        // For example, a width of 50 with a target of 200 gives a scale of 4, and the height is
        // scaled by the same 4, which keeps the aspect ratio.
        fitSize(obj, targetWidth / obj.getWidth());
    }

    public static void fitAspectRatio(Actor obj, float width, float height) {
        // The longer side is fitted: a wide or square actor is fitted to the width, and a tall one
        // is fitted to the height.
        if (obj.getWidth() >= obj.getHeight()) {
            fitWidth(obj, width);
        } else {
            fitHeight(obj, height);
        }
    }

    public static void fitWidthThenHeight(Actor obj, float width, float height) {
        fitWidth(obj, width);
        // The height is raised only if it came out short after the width was fitted, so the result
        // covers at least width by height.
        if (obj.getHeight() < height) {
            fitHeight(obj, height);
        }
    }
}
