/*
 * Shows a lightning idle frame animation inside the ball in frame-picture mode. Two static
 * factories build that idle animation and a separate burst animation from numbered frame files.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.game.AnimatedImage;
import app.game.AnimationCache;

public class LightningBallPainter implements BallActor.BallStateHandler {
    public static AnimatedImage createLightningBoom() {
        // Frames "bz (1).png" through "bz (17).png" play at 0.045 seconds each, which is about
        // 0.77 seconds in total.
        return AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationRange("images/game/effect/ballbomb/lightning_boom/bz (%d).png", 1, 17, 0.045F));
    }

    public static AnimatedImage createLightningIdle() {
        // Frames "dj (1).png" through "dj (22).png" play at 0.03 seconds each, which is 0.66
        // seconds in total.
        return AnimatedImage.createOnce(AnimationCache.loadAnimationRange("images/game/effect/ballbomb/lightning_idle/dj (%d).png", 1, 22, 0.03F));
    }

    public LightningBallPainter() {
    }

    @Override
    public void onStateChanged(boolean isActivated) {
    }

    @Override
    public void applyState(BallActor ballActor) {
        // A new animation is built for each ball that gets painted.
        AnimatedImage animationImage = createLightningIdle();
        ballActor.setFaceMode(BallActor.BallFaceMode.FramePic);
        ballActor.setInnerActor(animationImage);
    }
}
