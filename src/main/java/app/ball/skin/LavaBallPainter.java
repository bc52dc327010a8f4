/*
 * Paints every ball with the same fixed primary, pattern and glow textures in face-painter mode,
 * whatever its color id. createLavaEffect loads a skeleton straight from AssetCache, with none of
 * the anchor or bone setup the other factories do, and applyState does not call it.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.actor.SkeletonActor;
import app.core.AssetCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class LavaBallPainter implements BallActor.BallStateHandler {
    public LavaBallPainter() {
    }

    public static SkeletonActor createLavaEffect() {
        return AssetCache.loadTexture("images/game/effect/ballbomb/lava/rongyan-po.json");
    }

    @Override
    public void onStateChanged(boolean isActivated) {
    }

    @Override
    public void applyState(BallActor ballActor) {
        ballActor.setFaceMode(BallActor.BallFaceMode.UseBallFacePainter);
        TextureRegion faceImg = AssetCache.getLinearAtlas("images/game/ball/ball_r-di.png");
        TextureRegion faceShadow = AssetCache.getLinearAtlas("images/game/ball/z-rongyan1.png");
        TextureRegion faceGlow = AssetCache.getLinearAtlas("images/game/ball/z-rongyan2.png");
        ballActor.setPrimaryTexture(faceImg);
        ballActor.setFaceTexture(faceShadow);
        ballActor.setMaskTexture(faceGlow);
        // The pattern texture repeats, while the primary and glow textures get linear filtering,
        // the same split the other face-painter skins use.
        BallActor.setRepeatWrap(faceShadow.getTexture());
        BallActor.setLinearFilter(faceImg.getTexture());
        BallActor.setLinearFilter(faceGlow.getTexture());
    }
}
