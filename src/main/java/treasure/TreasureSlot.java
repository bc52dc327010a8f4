/*
 * One map slot: a numbered frame image with a shade and a question mark centred over it. setFrame
 * hides both overlays and reloads the frame for a given number.
 */
package treasure;

import app.core.AssetCache;
import app.game.TextUtils2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class TreasureSlot extends Group {

    Image frameImage;
    Image shadeImage;
    Image questionImage;

    public TreasureSlot(int index) {
        this.frameImage = AssetCache
                .newTextureImage(TextUtils2.format("images/ui/activetreasure/cbt-%d.png", index));
        this.setSize(this.frameImage.getWidth(), this.frameImage.getHeight());
        this.addActor(this.frameImage);
        this.shadeImage = AssetCache
                .newTextureImage(TextUtils2.format("images/ui/activetreasure/zhezhao-%d.png", index));
        this.addActor(this.shadeImage);
        // Alignment 1 centres the shade, offset 1 px left and 1 px up from the slot's middle.
        this.shadeImage.setPosition(this.getWidth() / 2.0F - 1.0F, this.getHeight() / 2.0F + 1.0F, 1);
        this.shadeImage.setOrigin(1);
        this.shadeImage.setScale(1.0F);
        // Slot 5's shade gets an extra half-pixel shift down.
        if (index == 5) {
            this.shadeImage.moveBy(0.0F, -0.5F);
        }

        this.questionImage = AssetCache.newTextureImage("images/ui/activetreasure/wenhao.png");
        this.addActor(this.questionImage);
        this.questionImage.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
    }

    /**
     * Callers pass the slot's own 1-based number, so this usually reloads the same image as the
     * constructor while removing the overlays.
     */
    public void setFrame(int index) {
        this.shadeImage.setVisible(false);
        this.questionImage.setVisible(false);
        this.frameImage.setDrawable(AssetCache.getTexture(TextUtils2.format("images/ui/activetreasure/cbt-%d.png", index)));
    }
}
