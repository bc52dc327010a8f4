/*
 * Holds a Spine renderer, skeleton and animation state for a scene2d actor, and advances the
 * animation each frame; subclasses draw the skeleton through the getters.
 */
package app.actor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

public class ActorBase extends Actor {
    private boolean visible = true;
    private SkeletonRenderer renderer;
    private Skeleton skeleton;
    AnimationState animState;

    public ActorBase(SkeletonRenderer renderer, Skeleton skeleton, AnimationState animState) {
        this.renderer = renderer;
        this.skeleton = skeleton;
        this.animState = animState;
    }

    public AnimationState getAnimState() {
        return animState;
    }

    public SkeletonRenderer getRenderer() {
        return renderer;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    @Override
    public void act(float v) {
        // Advances the animation by the frame delta, then poses the skeleton with it before the
        // actor's own actions run.
        animState.update(v);
        animState.apply(skeleton);
        super.act(v);
    }
}
