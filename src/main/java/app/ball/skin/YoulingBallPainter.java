/*
 * Sets a ball up for the face painter with a base, a pattern and a mask texture, and builds a
 * numbered-frame animation when asked.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.core.AssetCache;
import app.game.FrameAnimation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 功能球： 幽灵球
 */
public class YoulingBallPainter implements BallActor.BallStateHandler {
    /**
     * The animation is not cached. Each call builds a new one from the pattern, with arguments 0
     * and 16 and a timing value of 0.03.
     */
    public static FrameAnimation loadBoliAnimation() {
        return FrameAnimation.create("images/game/effect/ballbomb/boli/boli_%d.png",
                0, 16, 0.03f);
    }

    @Override
    public void onStateChanged(boolean state) {

    }

    @Override
    public void applyState(BallActor ball) {
        ball.setFaceMode(BallActor.BallFaceMode.UseBallFacePainter);

        TextureRegion netTex = AssetCache.getLinearAtlas("images/game/ball/z-youlingqiu-di.png");

        TextureRegion diTex = AssetCache.getLinearAtlas("images/game/ball/pp-ditu.png");

        TextureRegion maskTex = AssetCache.getLinearAtlas("images/game/ball/pp-zezhao.png");

        ball.setPrimaryTexture(netTex);
        ball.setFaceTexture(diTex);
        ball.setMaskTexture(maskTex);
        // These circle values differ from the 0.7 and 0.3 used by MutongBallPainter, and
        // setMirrored is not called here.
        ball.setCircleA(0.6f);
        ball.setCircleB(0.5f);

        BallActor.setLinearFilter(diTex.getTexture());
        BallActor.setRepeatWrap(netTex.getTexture());
        BallActor.setRepeatWrap(maskTex.getTexture());
    }
}
