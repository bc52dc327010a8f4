/*
 * Gives a ball a painted face built from three atlas textures that are chosen by the ball's color,
 * and switches the ball to face-painter mode. All the work happens in applyState. onStateChanged
 * is empty, so activation changes nothing here. The three path arrays run in parallel: one color
 * index picks the matching entry from each of them.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.ball2.BallType;
import app.core.AssetCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BallFacePainter implements BallActor.BallStateHandler {
    /**
     * All three arrays are indexed by BallType.getColorIndex and hold eight entries each, so the
     * index must be 0..7 or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] baseImages = new String[]{"images/game/ball/ball_r-di.png", "images/game/ball/ball_b-di.png", "images/game/ball/ball_y-di.png", "images/game/ball/ball_p-di.png", "images/game/ball/ball_g-di.png", "images/game/ball/ball_o-di.png", "images/game/ball/ball_pink-di.png", "images/game/ball/ball_c-di.png"};
    private static final String[] patternImages = new String[]{"images/game/ball/ball_all-huawen1.png", "images/game/ball/ball_all-huawen2.png", "images/game/ball/ball_all-huawen3.png", "images/game/ball/ball_all-huawen4.png", "images/game/ball/ball_all-huawen5.png", "images/game/ball/ball_all-huawen6.png", "images/game/ball/ball_all-huawen7.png", "images/game/ball/ball_all-huawen8.png"};
    private static final String[] glowImages = new String[]{"images/game/ball/ball_r-guang.png", "images/game/ball/ball_b-guang.png", "images/game/ball/ball_y-guang.png", "images/game/ball/ball_p-guang.png", "images/game/ball/ball_g-guang.png", "images/game/ball/ball_o-guang.png", "images/game/ball/ball_pink-guang.png", "images/game/ball/ball_c-guang.png"};

    public BallFacePainter() {
    }

    @Override
    public void onStateChanged(boolean isActivated) {
    }

    @Override
    public void applyState(BallActor ballActor) {
        int colorIndex = BallType.getColorIndex(ballActor.getBallData().getColorId());
        // The mode is set before the textures are assigned, and the textures are read through the
        // ball's data on every call, so repainting a ball after its color changes picks up the new
        // set.
        ballActor.setFaceMode(BallActor.BallFaceMode.UseBallFacePainter);
        TextureRegion faceImg = AssetCache.getLinearAtlas(baseImages[colorIndex]);
        TextureRegion faceShadow = AssetCache.getLinearAtlas(patternImages[colorIndex]);
        TextureRegion faceGlow = AssetCache.getLinearAtlas(glowImages[colorIndex]);
        ballActor.setPrimaryTexture(faceImg);
        ballActor.setFaceTexture(faceShadow);
        ballActor.setMaskTexture(faceGlow);
        // Only the pattern texture gets repeat wrapping, while the primary and glow textures get
        // linear filtering.
        BallActor.setRepeatWrap(faceShadow.getTexture());
        BallActor.setLinearFilter(faceImg.getTexture());
        BallActor.setLinearFilter(faceGlow.getTexture());
    }
}
