/*
 * Shows one of two key images depending on whether the ball's color id is -1 or 1. Each image is
 * loaded the first time it is needed and then kept in a field, and later calls with the same value
 * hand that same Image to the ball.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.core.AssetCache;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class KeyBallPainter implements BallActor.BallStateHandler {
    Image negativeImage;
    Image positiveImage;

    public KeyBallPainter() {
    }

    @Override
    public void onStateChanged(boolean isActivated) {
    }

    @Override
    public void applyState(BallActor ballActor) {
        int value = ballActor.getBallData().getColorId();
        ballActor.setFaceMode(BallActor.BallFaceMode.FramePic);
        // Any other value sets frame-picture mode but leaves the inner actor untouched.
        if (value == -1) {
            if (this.negativeImage == null) {
                this.negativeImage = AssetCache.newTextureImage("images/game/funcball/yaoshi-2.png");
            }

            ballActor.setInnerActor(this.negativeImage);
        } else if (value == 1) {
            if (this.positiveImage == null) {
                this.positiveImage = AssetCache.newTextureImage("images/game/funcball/yaoshi-1.png");
            }

            ballActor.setInnerActor(this.positiveImage);
        }

    }
}
