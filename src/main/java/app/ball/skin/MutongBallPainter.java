/*
 * Sets a ball up for the ball face painter with three textures: a base, a pattern and a mask. The
 * pattern and mask are chosen by colour.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.core.AssetCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 功能球： 木桶球
 */
public class MutongBallPainter implements BallActor.BallStateHandler {

    @Override
    public void onStateChanged(boolean state) {

    }

    @Override
    public void applyState(BallActor ball) {
        int colorId = ball.getBallData().getColorId();

        ball.setFaceMode(BallActor.BallFaceMode.UseBallFacePainter);

        TextureRegion netTex = AssetCache.getLinearAtlas("images/game/ball/mutong-di.png");
        TextureRegion diTex;
        TextureRegion maskTex;
        // Colour id 1 selects the first pattern and mask. Every other id, including 0, gets the
        // second set.
        if (colorId == 1) {
            diTex = AssetCache.getLinearAtlas("images/game/ball/mutong-huawen1.png");
            maskTex = AssetCache.getLinearAtlas("images/game/ball/mutong-zhezhao1.png");
        } else {
            diTex = AssetCache.getLinearAtlas("images/game/ball/mutong-huawen2.png");
            maskTex = AssetCache.getLinearAtlas("images/game/ball/mutong-zhezhao2.png");
        }

        ball.setPrimaryTexture(netTex);
        ball.setFaceTexture(diTex);
        ball.setMaskTexture(maskTex);
        ball.setCircleA(0.7f);
        ball.setCircleB(0.3f);
        ball.setMirrored(true);

        // These calls receive whole Texture objects, so the filter and wrap settings apply to
        // every region that shares those textures.
        BallActor.setLinearFilter(diTex.getTexture());
        BallActor.setRepeatWrap(netTex.getTexture());
        BallActor.setRepeatWrap(maskTex.getTexture());
    }
}
