/*
 * Shows a looping shell skeleton as the ball's inner actor, built the same way as the bee effect
 * but playing animation 3.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.actor.SkeletonActor;
import app.core.AssetCache;

public class BeikeBallPainter implements BallActor.BallStateHandler {
    SkeletonActor effect;

    public static SkeletonActor createBeikeBall() {
        SkeletonActor ballEffect = AssetCache.loadTexture("images/dbres/Beike_ball.json");
        ballEffect.setAnchor(1, true);
        ballEffect.getSkeleton().getRootBone().setX(ballEffect.getSkeleton().getRootBone().getX() - 3.0F);
        return ballEffect;
    }

    public BeikeBallPainter() {
    }

    @Override
    public void onStateChanged(boolean isActivated) {
    }

    @Override
    public void applyState(BallActor ballActor) {
        ballActor.setFaceMode(BallActor.BallFaceMode.FramePic);
        // The field keeps only the skeleton made most recently, so painting a second ball with
        // this painter replaces the reference to the first one.
        this.effect = createBeikeBall();
        this.effect.setAnimation(3, true);
        ballActor.setInnerActor(this.effect);
    }
}
