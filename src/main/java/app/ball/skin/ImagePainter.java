/*
 * Gives a function ball a single static image as its face; the image path is fixed when the
 * painter is created.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.core.AssetCache;

/**
 * 功能球，显示图片
 */
public class ImagePainter implements BallActor.BallStateHandler {
    /**
     * This path is passed to AssetCache each time applyState runs.
     */
    String imagePath;


    public ImagePainter(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void onStateChanged(boolean state) {

    }

    @Override
    public void applyState(BallActor ball) {
        ball.setFaceMode(BallActor.BallFaceMode.FramePic);
        ball.setInnerActor(AssetCache.newTextureImage(imagePath));
    }
}
