/*
 * Paints every ball the same way whatever its color: fixed primary, pattern and glow textures in
 * face-painter mode, with circle values 0.6 and 0.5, the same setup as CrystalBallPainter with
 * other images.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.core.AssetCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ZhaoziBallPainter implements BallActor.BallStateHandler {
    public ZhaoziBallPainter() {
    }

    @Override
    public void onStateChanged(boolean isActivated) {
    }

    @Override
    public void applyState(BallActor ballActor) {
        ballActor.setFaceMode(BallActor.BallFaceMode.UseBallFacePainter);
        TextureRegion faceImg = AssetCache.getLinearAtlas("images/game/ball/ball_p-di.png");
        TextureRegion faceShadow = AssetCache.getLinearAtlas("images/game/ball/z-zhaozi-huawen.png");
        TextureRegion faceGlow = AssetCache.getLinearAtlas("images/game/ball/z-zhaozi-zezhao.png");
        ballActor.setPrimaryTexture(faceImg);
        ballActor.setFaceTexture(faceShadow);
        ballActor.setMaskTexture(faceGlow);
        ballActor.setCircleA(0.6F);
        ballActor.setCircleB(0.5F);
        // Only the pattern texture repeats, and the primary and glow textures are linearly
        // filtered.
        BallActor.setRepeatWrap(faceShadow.getTexture());
        BallActor.setLinearFilter(faceImg.getTexture());
        BallActor.setLinearFilter(faceGlow.getTexture());
    }
}
