/*
 * Provides a cached frame animation built from a numbered file pattern, and gives a function ball
 * a fixed face image.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.core.AssetCache;
import app.game.AnimationCache;
import app.game.FrameAnimation;

/**
 * 功能球-爆炸，特效层动画
 */
public class BombPoEffectPainter implements BallActor.BallStateHandler {
    /**
     * The pattern string serves as both the cache key and the source passed to
     * FrameAnimation.create, so later calls reuse the animation built on the first call.
     */
    public static FrameAnimation loadBombPoAnimation() {
        FrameAnimation animation = AnimationCache.get("images/game/funcball/anime/kaichang-zhadan-po%d.png");
        if (animation == null) {
            animation = FrameAnimation.create("images/game/funcball/anime/kaichang-zhadan-po%d.png",
                    1, 4, 0.06f);
            AnimationCache.put("images/game/funcball/anime/kaichang-zhadan-po%d.png", animation);
        }
        return animation;
    }


    @Override
    public void onStateChanged(boolean state) {

    }

    @Override
    public void applyState(BallActor ball) {
        ball.setFaceMode(BallActor.BallFaceMode.FramePic);
        ball.setInnerActor(AssetCache.newTextureImage("images/game/funcball/kaichang-huojian.png"));
    }
}
