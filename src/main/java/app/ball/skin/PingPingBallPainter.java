/*
 * Shows a single fixed image inside the ball in frame-picture mode, ignoring the color id and
 * activation.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.core.AssetCache;

public class PingPingBallPainter implements BallActor.BallStateHandler {
    public PingPingBallPainter() {
    }

    @Override
    public void onStateChanged(boolean isActivated) {
    }

    @Override
    public void applyState(BallActor ballActor) {
        ballActor.setFaceMode(BallActor.BallFaceMode.FramePic);
        ballActor.setInnerActor(AssetCache.newTextureImage("images/game/effect/ballbomb/ppball/pp-qiushen.png"));
    }
}
