/*
 * Builds and caches an eight-frame animation from one sprite sheet. It also gives a function ball
 * its face image, which depends on the ball's step count.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.core.AssetCache;
import app.game.AnimationCache;
import app.game.FrameAnimation;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 功能球-爆炸b，特效层动画
 */
public class BaopoEffectPainter implements BallActor.BallStateHandler {
    /**
     * The animation is cached under the sheet path, so the sheet is only split on the first call.
     * The sheet is cut into 300 by 300 cells, and the first eight cells, taken four per row,
     * become the frames.
     */
    public static FrameAnimation loadBaopoAnimation() {
        FrameAnimation animation = AnimationCache.get("images/game/baopo-texiao.png");
        if (animation == null) {
            TextureRegion[][] regions = AssetCache.getLinearAtlas("images/game/baopo-texiao.png").split(300, 300);

            TextureRegion[] frames = new TextureRegion[8];
            for (int i = 0; i < 8; i++) {
                // The index maps to rows of four columns: i = 5 gives row 1, column 1.
                int row = i / 4;
                int col = i % 4;
                frames[i] = regions[row][col];
            }
            animation = new FrameAnimation(0.06f, frames);
            AnimationCache.put("images/game/baopo-texiao.png", animation);
        }
        return animation;
    }


    @Override
    public void onStateChanged(boolean state) {

    }

    @Override
    public void applyState(BallActor ball) {
        ball.setFaceMode(BallActor.BallFaceMode.FramePic);
        // A step count of exactly 1 shows an image framed in a 60 by 60 group. Any other count
        // shows a plain image.
        if (ball.getBallData().getStepCount() == 1) {
            final Group inner = Layout.newHiddenGroup();
            inner.setSize(60f, 60f);

            Image boluo = AssetCache.newTextureImage("images/ui/gamestart/kaishi-daoju1-guidaoxianshi.png");
            boluo.setScaling(Scaling.stretch);
            boluo.setSize(65f, 65f);
            // Align value 1 centres the image. The 65 size hangs over the edge of the 60 group,
            // and the image is shifted 2 units left.
            boluo.setAlign(1);
            boluo.moveBy(-2f, 0f);
            inner.addActor(boluo);
            ball.setInnerActor(inner);
        } else {
            ball.setInnerActor(AssetCache.newTextureImage("images/game/funcball/kaichang-zhadan.png"));
        }
    }
}
