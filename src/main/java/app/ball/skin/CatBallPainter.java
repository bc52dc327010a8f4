/*
 * Shows a looping cat skeleton inside the ball and scales it with activation. Activation snaps it
 * to full size, and deactivation shrinks it to zero over 0.2 seconds.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.actor.SkeletonActor;
import app.core.AssetCache;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class CatBallPainter implements BallActor.BallStateHandler {
    SkeletonActor catEffect;

    public static SkeletonActor createCatAnimation() {
        SkeletonActor catActor = AssetCache.loadTexture("images/dbres/cat.json");
        catActor.setAnchor(1, true);
        // The root bone X is written back unchanged, unlike the 3-unit shift used by
        // BeeBombPainter and BeikeBallPainter.
        catActor.getSkeleton().getRootBone().setX(catActor.getSkeleton().getRootBone().getX());
        return catActor;
    }

    public CatBallPainter() {
    }

    /**
     * This reads catEffect, which only applyState assigns, so applyState must have run on this
     * painter first.
     */
    @Override
    public void onStateChanged(boolean isActivated) {
        if (isActivated) {
            this.catEffect.setScale(1.0F);
        } else {
            this.catEffect.addAction(Actions.scaleTo(0.0F, 0.0F, 0.2F));
        }

    }

    @Override
    public void applyState(BallActor ballActor) {
        ballActor.setFaceMode(BallActor.BallFaceMode.FramePic);
        // Each call replaces catEffect, so later activation changes act on the skeleton of the
        // ball painted most recently.
        this.catEffect = createCatAnimation();
        this.catEffect.setScaleRootBone(true);
        this.catEffect.setAnimation(1, true);
        ballActor.setInnerActor(this.catEffect);
    }
}
