/*
 * Steps through an array of texture regions with a fixed duration per frame. advance adds up time
 * and moves frameIndex by whole frames, wrapping or clamping at either end. It also raises a
 * finished flag, which stays set until setFinished(false) clears it.
 */
package app.game;

import app.core.AssetCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FrameAnimation {
    protected TextureRegion[] textures;
    protected int frameIndex = 0;
    protected float frameTimer;
    protected float frameDuration;
    protected boolean looping = true;
    protected boolean finished = false;

    public FrameAnimation() {
    }

    public static FrameAnimation create(String name, int startNum, int endNum, float frameDuration) {
        return new FrameAnimation(name, startNum, endNum, frameDuration);
    }

    /**
     * The copy shares the regions array but starts fresh: frame 0, zero timer, finished false and
     * looping true, whatever this animation's looping was.
     */
    public FrameAnimation copy() {
        return new FrameAnimation(frameDuration, textures);
    }

    public FrameAnimation(String regionName, int startNum, int endNum, float frameDuration) {
        if (endNum < startNum) {
            throw new RuntimeException("EndNum must bigger than StartNum");
        }
        // Regions are looked up by formatting regionName with each number from startNum to endNum
        // inclusive, so startNum 1 and endNum 8 give eight frames.
        textures = new TextureRegion[endNum - startNum + 1];
        for (int i = startNum; i <= endNum; i++) {
            textures[i - startNum] = AssetCache.getLinearAtlas(TextUtils2
                    .format(regionName, i));
        }

        this.frameDuration = frameDuration;
    }

    public FrameAnimation(float frameDuration, TextureRegion... customTexs) {
        if (customTexs == null) {
            throw new RuntimeException("CustomTexs can't be Null!");
        }
        if (customTexs.length < 1) {
            throw new RuntimeException("CustomTexs can't be empty!");
        }
        this.textures = customTexs;
        this.frameDuration = frameDuration;
    }

    public TextureRegion currentTexture() {
        return textures[frameIndex];
    }

    /**
     * An out-of-range frame clamps to the nearest end instead of throwing.
     */
    public TextureRegion getTexture(int frame) {
        if (frame < 0) frame = 0;
        if (frame >= textures.length)
            frame = textures.length - 1;
        return textures[frame];
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Wraps any index into range, counting negative ones from the end: with four frames, -1
     * becomes 3 and 9 becomes 1. A single-frame animation returns early without resetting the
     * timer.
     */
    public void setFrame(int frame) {
        if (textures.length == 1) return;
        if (frame < 0) {
            frame = frame % textures.length + textures.length;
        }
        frame = frame % textures.length;
        frameIndex = frame;
        frameTimer = 0;
    }

    public void setLooping(boolean value) {
        looping = value;
    }

    /// Updates this FrameAnimation
    public void advance(float delta) {
        // Leftover time carries over to the next call. With a 0.08 duration and 0.05 pending, a
        // delta of 0.2 makes 0.25, so three frames advance and 0.01 remains. A negative delta
        // steps backwards.
        frameTimer += delta;
        int frameCount = (int) (frameTimer / frameDuration);
        if (frameCount == 0) return;
        frameIndex += frameCount;
        frameTimer -= frameCount * frameDuration;
        if (frameIndex < 0) {
            if (looping) {
                frameIndex = (frameIndex % textures.length + textures.length) % textures.length;
            } else {
                frameIndex = 0;
            }
            finished = true;
            return;
        }
        // Without looping the index stops on the last frame; finished is set in both cases.
        if (frameIndex >= textures.length) {
            if (looping) {
                frameIndex %= textures.length;
            } else {
                frameIndex = textures.length - 1;
            }
            finished = true;
        }
    }
}
