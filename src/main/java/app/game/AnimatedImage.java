/*
 * Shows a FrameAnimation as a scene2d actor: each act call advances the animation while the actor
 * is visible, and draw renders the current frame through BaseActor's tinted drawing. The factories
 * choose what happens when the animation reports it has finished: the actor stays on stage, or it
 * removes itself and optionally notifies a listener.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import callback2.Listener;
import com.badlogic.gdx.graphics.g2d.Batch;

public class AnimatedImage extends Actor {
    protected FrameAnimation animation;
    public boolean removeOnFinish;
    public Listener<AnimatedImage> finishListener;
    public boolean inverted;

    /**
     * Keeps the actor on stage after the animation finishes and leaves the animation's looping
     * setting unchanged.
     */
    public static AnimatedImage createOnce(FrameAnimation animation) {
        AnimatedImage image = new AnimatedImage(animation);
        image.removeOnFinish = false;
        return image;
    }

    /**
     * Turns looping off and removes the actor after one play-through.
     */
    public static AnimatedImage createSelfRemoving(FrameAnimation animation) {
        return createWithListener(animation, null);
    }

    /**
     * setLooping(false) changes the passed animation object itself, so any other holder of that
     * object stops looping too.
     */
    public static AnimatedImage createWithListener(FrameAnimation animation, Listener<AnimatedImage> finishListener) {
        animation.setLooping(false);
        AnimatedImage image = new AnimatedImage(animation);
        image.removeOnFinish = true;
        image.finishListener = finishListener;
        return image;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // When inverted is set, BaseActor swaps the batch blend state around the draw and restores
        // it right after, so later actors draw with the earlier blending.
        if (this.inverted) {
            BaseActor.saveAndSetBlend(batch);
            BaseActor.drawWithTint(batch, parentAlpha, animation.currentTexture(), this);
            BaseActor.restoreBlend(batch);
        } else {
            BaseActor.drawWithTint(batch, parentAlpha, animation.currentTexture(), this);
        }
    }

    public FrameAnimation getAnimation() {
        return animation;
    }

    /**
     * Sizes the actor to the first frame's region and rewinds to frame 0; it must run before act
     * or draw, because the no-argument constructor leaves the animation null.
     */
    public void setAnimation(FrameAnimation animation) {
        this.animation = animation;
        this.setSize(animation.getTexture(0).getRegionWidth(),
                animation.getTexture(0).getRegionHeight());
        animation.setFrame(0);
    }

    public AnimatedImage() {
    }

    public AnimatedImage(FrameAnimation animation) {
        setAnimation(animation);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Advance the animation
        if (this.isVisible()) {
            animation.advance(delta);
        }
        // The flag is cleared first so each finish is handled once; a looping animation raises it
        // again on every wrap, so the listener fires once per cycle. Removal runs before the
        // listener, so the listener receives an actor already detached from its parent.
        if (animation.isFinished()) {
            animation.setFinished(false);
            if (removeOnFinish) {
                remove();
            }
            if (finishListener != null) {
                finishListener.accept(this);
            }
        }
    }
}
