/*
 * Paints a ball in mask-plus-frame mode. It uses fixed primary and mask textures, a pattern chosen
 * by the color id clamped to 1..3, and an inner frame animation scaled to 40%. The two static
 * factories load numbered frame files at 0.08 seconds per frame.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.core.AssetCache;
import app.game.AnimatedImage;
import app.game.AnimationCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class JianBallPainter implements BallActor.BallStateHandler {
    /**
     * Indexed by the clamped colorId minus 1, in reverse order, so color 1 gets jian-huawen3 and
     * color 3 gets jian-huawen1.
     */
    private static final String[] jianPatterns = new String[]{"images/game/ball/jian-huawen3.png", "images/game/ball/jian-huawen2.png", "images/game/ball/jian-huawen1.png"};
    AnimatedImage animation;

    public static AnimatedImage createYongpoAnimation() {
        // Frames 1 through 7 are substituted into %d, which gives 7 × 0.08 = 0.56 seconds.
        return AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationRange("images/game/funcball/anime/yongpo%d.png", 1, 7, 0.08F));
    }

    public static AnimatedImage createHudieAnimation() {
        // Frames 1 through 8 are substituted into %d, which gives 8 × 0.08 = 0.64 seconds.
        return AnimatedImage.createOnce(AnimationCache.loadAnimationRange("images/game/funcball/anime/hudie%d.png", 1, 8, 0.08F));
    }

    public JianBallPainter() {
        // One animation is created per painter; every ball it paints gets its own animation.
        AnimatedImage animation = createHudieAnimation();
        this.animation = animation;
        animation.setSize(animation.getWidth() * 0.4F, this.animation.getHeight() * 0.4F);
    }

    @Override
    public void onStateChanged(boolean isActivated) {
    }

    @Override
    public void applyState(BallActor ballActor) {
        int colorId = ballActor.getBallData().getColorId();
        // Clamps to 1..3 so that colorId - 1 is a valid index. For example, 5 becomes 3 and picks
        // jianPatterns[2], while 0 or any negative id becomes 1 and picks jianPatterns[0].
        if (colorId > 3) {
            colorId = 3;
        }

        if (colorId < 1) {
            colorId = 1;
        }

        ballActor.setFaceMode(BallActor.BallFaceMode.UseBallFacePainterMaskWithFramePic);
        TextureRegion faceImg = AssetCache.getLinearAtlas("images/game/ball/jian-di.png");
        TextureRegion shadow = AssetCache.getLinearAtlas(jianPatterns[colorId - 1]);
        TextureRegion mask = AssetCache.getLinearAtlas("images/game/ball/jian-zhezhao.png");
        ballActor.setPrimaryTexture(faceImg);
        ballActor.setFaceTexture(shadow);
        ballActor.setMaskTexture(mask);
        AnimatedImage ballAnimation = createHudieAnimation();
        // The animation is shrunk to 40% on each axis, the same sizing the constructor applies.
        ballAnimation.setSize(ballAnimation.getWidth() * 0.4F, ballAnimation.getHeight() * 0.4F);
        ballActor.setInnerActor(ballAnimation);
        // Only the pattern texture is set to repeat, and the base and mask textures are linearly
        // filtered.
        BallActor.setRepeatWrap(shadow.getTexture());
        BallActor.setLinearFilter(faceImg.getTexture());
        BallActor.setLinearFilter(mask.getTexture());
    }
}
