/*
 * Shows a bee skeleton animation inside the ball in frame-picture mode instead of a painted face.
 * createBeeBomb is public and static, so the same effect can be built without a painter instance.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.actor.SkeletonActor;
import app.core.AssetCache;

public class BeeBombPainter implements BallActor.BallStateHandler {
    public static SkeletonActor createBeeBomb() {
        SkeletonActor beeEffect = AssetCache.loadTexture("images/game/effect/ballbomb/bee/zuma2-bee.json");
        beeEffect.setAnchor(1, true);
        // Moves the root bone 3 units left of its loaded position.
        beeEffect.getSkeleton().getRootBone().setX(beeEffect.getSkeleton().getRootBone().getX() - 3.0F);
        return beeEffect;
    }

    @Override
    public void onStateChanged(boolean isActivated) {
    }

    @Override
    public void applyState(BallActor ballActor) {
        ballActor.setFaceMode(BallActor.BallFaceMode.FramePic);
        // A new skeleton is built on every call, so each painted ball gets its own instance.
        SkeletonActor beeEffect = createBeeBomb();
        beeEffect.setAnimation(1, true);
        ballActor.setInnerActor(beeEffect);
    }
}
