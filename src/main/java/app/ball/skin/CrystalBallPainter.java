/*
 * Paints every ball the same way whatever its color id: fixed primary, pattern and glow textures
 * in face-painter mode, plus two circle values.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.core.AssetCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class CrystalBallPainter implements BallActor.BallStateHandler {
    public CrystalBallPainter() {
    }

    @Override
    public void onStateChanged(boolean isActivated) {
    }

    @Override
    public void applyState(BallActor ballActor) {
        ballActor.setFaceMode(BallActor.BallFaceMode.UseBallFacePainter);
        TextureRegion faceImg = AssetCache.getLinearAtlas("images/game/ball/ball_b-di.png");
        TextureRegion faceShadow = AssetCache.getLinearAtlas("images/game/ball/z-shuijinshitou-huawen.png");
        TextureRegion faceGlow = AssetCache.getLinearAtlas("images/game/ball/z-shuijinshitou-zezhao.png");
        ballActor.setPrimaryTexture(faceImg);
        ballActor.setFaceTexture(faceShadow);
        ballActor.setMaskTexture(faceGlow);
        // Among these painters, only this one and ZhaoziBallPainter set the circle values, and
        // both use 0.6 and 0.5.
        ballActor.setCircleA(0.6F);
        ballActor.setCircleB(0.5F);
        // The pattern texture repeats, and the other two are linearly filtered, which matches the
        // color-based painter.
        BallActor.setRepeatWrap(faceShadow.getTexture());
        BallActor.setLinearFilter(faceImg.getTexture());
        BallActor.setLinearFilter(faceGlow.getTexture());
    }
}
