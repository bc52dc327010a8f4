/*
 * Variant of FrameAnimation in which each frame has its own delay. setFrameDelays stores the
 * delays and puts their sum into frameDuration, which advance uses as the cycle length. Until
 * delays are set, advance does nothing.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FrameDelayAnimation extends FrameAnimation {

    float[] frameDelays;
    float elapsed;

    public FrameDelayAnimation(TextureRegion... customTexs) {
        super(0.08f, customTexs);
    }

    @Override
    public FrameAnimation copy() {
        // Delays are copied over only when they are set, and looping resets to true as in the base
        // copy.
        FrameDelayAnimation copy = new FrameDelayAnimation(textures);
        if (frameDelays != null) copy.setFrameDelays(frameDelays);
        return copy;
    }

    @Override
    public void advance(float delta) {
        if (this.frameDelays == null) return;
        elapsed += delta;
        // Wrap elapsed into one full cycle
        elapsed -= (int) (elapsed / this.frameDuration) * this.frameDuration;

        // Negative time walks backwards through the delays and wraps to the last frame when
        // looping.
        if (elapsed < 0)
            while (elapsed < -this.frameDelays[this.frameIndex]) {
                elapsed += this.frameDelays[this.frameIndex];
                this.frameIndex--;
                if (this.frameIndex < 0) {
                    if (looping) {
                        this.frameIndex = this.textures.length - 1;
                    } else {
                        this.frameIndex = 0;
                    }
                    this.finished = true;
                }
            }
        else if (elapsed > 0)
            while (elapsed > this.frameDelays[this.frameIndex]) {
                elapsed -= this.frameDelays[this.frameIndex];
                this.frameIndex++;
                if (this.frameIndex >= this.frameDelays.length) {
                    if (looping) {
                        this.frameIndex = 0;
                    } else {
                        this.frameIndex = this.textures.length - 1;
                    }
                    this.finished = true;
                }
            }
    }

    /**
     * The number of delays must equal the number of regions, or a RuntimeException is thrown.
     */
    public void setFrameDelays(float... delays) {
        this.frameDelays = delays;
        this.frameDuration = 0;
        for (int i = 0; i < delays.length; i++) {
            this.frameDuration += delays[i];
        }
        if (frameDelays.length != this.textures.length)
            throw new RuntimeException("FrameDelays is not same count of region's count");
    }

    /**
     * Passes zero as the base duration; setFrameDelays then replaces it with the sum of the
     * delays.
     */
    public FrameDelayAnimation(String regionName, int startNum, int endNum, float... frameDelays) {
        super(regionName, startNum, endNum, 0);
        setFrameDelays(frameDelays);
    }

}
