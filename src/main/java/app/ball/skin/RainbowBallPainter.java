/*
 * Paints a ball in face-painter mode with fixed primary and mask textures and a pattern texture
 * chosen from the ball's color id. Only some ids have a pattern.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.core.AssetCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class RainbowBallPainter implements BallActor.BallStateHandler {
    public RainbowBallPainter() {
    }

    @Override
    public void onStateChanged(boolean isActivated) {
    }

    @Override
    public void applyState(BallActor ballActor) {
        ballActor.setFaceMode(BallActor.BallFaceMode.UseBallFacePainter);
        TextureRegion faceImg = AssetCache.getLinearAtlas("images/game/ball/ball_g-di.png");
        TextureRegion faceShadow = null;
        TextureRegion faceGlow = AssetCache.getLinearAtlas("images/game/ball/sanse-zhezhao.png");
        ballActor.setPrimaryTexture(faceImg);
        ballActor.setMaskTexture(faceGlow);
        // Only ids 3, 5, 6 and 7 map to a pattern, so for example 6 selects sanse-huawen2. Any
        // other id leaves faceShadow null.
        switch (ballActor.getBallData().getColorId()) {
            case 3:
                faceShadow = AssetCache.getLinearAtlas("images/game/ball/sanse-huawen3.png");
                break;
            case 5:
                faceShadow = AssetCache.getLinearAtlas("images/game/ball/sanse-huawen4.png");
                break;
            case 6:
                faceShadow = AssetCache.getLinearAtlas("images/game/ball/sanse-huawen2.png");
                break;
            case 7:
                faceShadow = AssetCache.getLinearAtlas("images/game/ball/sanse-huawen1.png");
                break;
        }

        // When no pattern was chosen, no face texture is set and repeat wrapping is skipped, but
        // the primary and mask textures still get linear filtering.
        if (faceShadow != null) {
            ballActor.setFaceTexture(faceShadow);
            BallActor.setRepeatWrap(faceShadow.getTexture());
        }

        BallActor.setLinearFilter(faceImg.getTexture());
        BallActor.setLinearFilter(faceGlow.getTexture());
    }
}
