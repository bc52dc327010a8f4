/*
 * Gives a ball of one of four colours an animated web face that flips between two textures. Balls
 * of other colours are left unchanged.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.ball2.BallType;
import app.core.AssetCache;
import app.game.AnimatedImage;
import app.game.FrameDelayAnimation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SpiderWebSkin implements BallActor.BallStateHandler {
    /**
     * Indexed by colour index 0 to 3. Each row lists the two frames in the order they play.
     */
    static final String[][] webColorPaths = {
            {"images/game/funcball/zhizhu-hong1.png", "images/game/funcball/zhizhu-hong2.png",},
            {"images/game/funcball/zhizhu-lan1.png", "images/game/funcball/zhizhu-lan2.png",},
            {"images/game/funcball/zhizhu-huang1.png", "images/game/funcball/zhizhu-huang2.png",},
            {"images/game/funcball/zhizhu-zi1.png", "images/game/funcball/zhizhu-zi2.png",},
    };

    @Override
    public void onStateChanged(boolean willStart) {
    }

    @Override
    public void applyState(BallActor ballActor) {
        int colorIndex = BallType.getColorIndex(ballActor.getBallData().getColorId());
        // An index outside 0 to 3 skips everything, so neither the face mode nor the inner actor
        // changes.
        if (colorIndex >= 0 && colorIndex < 4) {
            String[][] paths = webColorPaths;
            TextureRegion tex1 = AssetCache.getLinearAtlas(paths[colorIndex][0]);
            TextureRegion tex2 = AssetCache.getLinearAtlas(paths[colorIndex][1]);
            FrameDelayAnimation frames = new FrameDelayAnimation(tex1, tex2);
            // Both frames hold for 0.1, giving a steady cycle of 0.2 with no randomness, unlike
            // FuncBallHuawenSkin.
            frames.setFrameDelays(0.1f,0.1f);
            ballActor.setFaceMode(BallActor.BallFaceMode.FramePic);
            ballActor.setInnerActor(new AnimatedImage(frames));
        }
    }
}
