/*
 * Static drawing helpers for a Batch that tint a region with an actor's color, or a given color,
 * times an extra alpha. Another pair of calls switches to additive blending and back. Each draw
 * helper saves the batch color, sets the shared scratch Color, draws, and then puts the old color
 * back, so the batch tint is left as found. saveAndSetBlend and restoreBlend share the static
 * fields, so they must be called in that order, one restore per save.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BaseActor {
    /**
     * Scratch color reused by every draw helper; its value only matters between its setColor and
     * the following draw.
     */
    private static final Color sharedColor = new Color();
    static boolean blendEnabled;
    static int blendSrc, blendDst;

    public static void restoreBlend(Batch target) {
        // Without an earlier save, the fields hold false, 0 and 0, so blending is turned off and
        // the function set to 0, 0.
        if (!blendEnabled)
            target.disableBlending();
        target.setBlendFunction(blendSrc, blendDst);
    }

    // remembers the current blend state and switches to additive blending
    public static void saveAndSetBlend(Batch p) {
        blendEnabled = p.isBlendingEnabled();
        blendSrc = p.getBlendSrcFunc();
        blendDst = p.getBlendDstFunc();
        // Saves are not stacked: a second save before restoreBlend overwrites the first, and the
        // restore then brings back the additive setting.
        if (!blendEnabled)
            p.enableBlending();
        p.setBlendFunction(770, 1);
    }

    public static void drawWithColorMatrix(Batch batch, float alpha, TextureRegion region, Color color, float x, float y,
            float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        // The old color is copied so it can be set back after drawing.
        Color old = batch.getColor().cpy();
        Color special = BaseActor.sharedColor;
        special.set(color.r, color.g, color.b, color.a * alpha);
        batch.setColor(special);
        batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
        batch.setColor(old);
    }

    public static void drawWithAlpha(Batch batch, float alpha, TextureRegion region, Actor actor, float srcX, float srcY,
            float dstX, float dstY, float progress) {
        // Draws only the lower progress fraction of the region, stretched to that share of the
        // height. srcX and srcY are used as the position, and dstX and dstY as the full size. For
        // example, with progress 0.25 and a region 100 high, the source starts 75 texels down, is
        // 25 texels tall and is drawn dstY times 0.25 high.
        drawRegion(batch, alpha, region, actor, srcX, srcY, dstX, dstY * progress, region.getRegionX(),
                region.getRegionY() + (int) (region.getRegionHeight() * (1.0F - progress)), region.getRegionWidth(),
                (int) (region.getRegionHeight() * progress));
    }

    public static void drawWithTint(Batch batch, float alpha, TextureRegion region, Actor actor) {
        Color old = batch.getColor().cpy();
        Color special = BaseActor.sharedColor;

        special.set(actor.getColor().r, actor.getColor().g, actor.getColor().b, actor.getColor().a * alpha);
        batch.setColor(special);
        batch.draw(region, actor.getX(), actor.getY(), actor.getOriginX(), actor.getOriginY(), actor.getWidth(),
                actor.getHeight(), actor.getScaleX(), actor.getScaleY(), actor.getRotation());
        batch.setColor(old);
    }

    public static void drawWithOffsets(Batch batch, float alpha, TextureRegion region, Actor actor, float[] offsets) {
        Color old = batch.getColor().cpy();
        Color special = BaseActor.sharedColor;
        special.set(actor.getColor().r, actor.getColor().g, actor.getColor().b, actor.getColor().a * alpha);
        batch.setColor(special);
        // offsets must hold at least four values: [0] and [1] widen the draw left and right, and
        // [2] and [3] widen it down and up.
        batch.draw(region, actor.getX() - offsets[0], actor.getY() - offsets[2], actor.getOriginX(), actor.getOriginY(),
                actor.getWidth() + offsets[0] + offsets[1], actor.getHeight() + offsets[2] + offsets[3],
                actor.getScaleX(), actor.getScaleY(), actor.getRotation());
        batch.setColor(old);
    }

    public static void drawRegion(Batch batch, float alpha, TextureRegion region, Actor actor, float x, float y,
            float width, float height, int sx, int sy, int dx, int dy) {
        Color old = batch.getColor().cpy();
        Color special = BaseActor.sharedColor;
        special.set(actor.getColor().r, actor.getColor().g, actor.getColor().b, actor.getColor().a * alpha);
        batch.setColor(special);
        // sx, sy, dx and dy are passed as the source rectangle's x, y, width and height in texels
        // of the region's texture.
        batch.draw(region.getTexture(), x, y, actor.getOriginX(), actor.getOriginY(), width, height, actor.getScaleX(),
                actor.getScaleY(), actor.getRotation(), sx, sy, dx, dy, false, false);
        batch.setColor(old);
    }
}
