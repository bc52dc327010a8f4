/*
 * Gives a ball of one of the first four colours an animated face that switches between two
 * textures with random hold times.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.ball2.BallType;
import app.game.AnimatedImage;
import app.game.FrameDelayAnimation;
import app.game.RandomUtil;
import app.core.AssetCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 小球样式：功能球-猫头鹰花纹，两帧交替，停留时间随机
 */
public class FuncBallHuawenSkin implements BallActor.BallStateHandler {
    /**
     * There is one row per colour index from 0 to 3, and each row holds the two alternating frame
     * paths.
     */
    static final String[][] huawenPaths = {
            {"images/game/funcball/z-maotouying1-huawen1.png", "images/game/funcball/z-maotouying1-huawen2.png",},
            {"images/game/funcball/z-maotouying2-huawen1.png", "images/game/funcball/z-maotouying2-huawen2.png",},
            {"images/game/funcball/z-maotouying3-huawen1.png", "images/game/funcball/z-maotouying3-huawen2.png",},
            {"images/game/funcball/z-maotouying4-huawen1.png", "images/game/funcball/z-maotouying4-huawen2.png",},
    };

    @Override
    public void onStateChanged(boolean willStart) {
    }

    @Override
    public void applyState(BallActor ballActor) {
        int colorIndex = BallType.getColorIndex(ballActor.getBallData().getColorId());
        // A colour index outside 0 to 3, such as -1, leaves the ball's face mode and inner actor
        // unchanged.
        if (colorIndex >= 0 && colorIndex < 4) {
            String[][] paths = huawenPaths;
            TextureRegion tex1 = AssetCache.getLinearAtlas(paths[colorIndex][0]);
            TextureRegion tex2 = AssetCache.getLinearAtlas(paths[colorIndex][1]);
            FrameDelayAnimation frames = new FrameDelayAnimation(tex1, tex2, tex1, tex2);
            // Each call draws new random holds: 1 to 3 on the first frame and 0.4 to 1 on its
            // repeat, with brief 0.1 flashes of the second frame. As a result, balls do not blink
            // in step.
            frames.setFrameDelays(RandomUtil.randomFloat(1f, 3f), 0.1f, RandomUtil.randomFloat(0.4f, 1f), 0.1f);
            ballActor.setFaceMode(BallActor.BallFaceMode.FramePic);
            ballActor.setInnerActor(new AnimatedImage(frames));
        }
    }
}
