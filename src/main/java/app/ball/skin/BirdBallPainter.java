/*
 * Picks one of two bird images from the ball's color id and sets it as the inner actor in
 * frame-picture mode. Nothing is kept between calls.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.core.AssetCache;

public class BirdBallPainter implements BallActor.BallStateHandler {
    String[] birdImages = new String[]{"images/game/funcball/z-niao3.png", "images/game/funcball/z-niao1.png"};

    public BirdBallPainter() {
    }

    @Override
    public void onStateChanged(boolean isActivated) {
    }

    @Override
    public void applyState(BallActor ballActor) {
        app.ball.BallActor ball = ballActor.getBallData();
        int color = ball.getColorId();
        // Ids up to 1 and the remaining id 2 both use birdImages[0], and ids of 3 or more use
        // birdImages[1]. For example, id 2 fails both tests and falls to the else branch, which
        // shows the first image.
        if (color <= 1) {
            ballActor.setFaceMode(BallActor.BallFaceMode.FramePic);
            ballActor.setInnerActor(AssetCache.newTextureImage(this.birdImages[0]));
        } else if (color >= 3) {
            ballActor.setFaceMode(BallActor.BallFaceMode.FramePic);
            ballActor.setInnerActor(AssetCache.newTextureImage(this.birdImages[1]));
        } else {
            ballActor.setFaceMode(BallActor.BallFaceMode.FramePic);
            ballActor.setInnerActor(AssetCache.newTextureImage(this.birdImages[0]));
        }

    }
}
