/*
 * Places and draws a Spine skeleton as a scene2d actor. The skeleton's position is the actor
 * position plus offset, which moves the lower-left bounds corner onto the actor, plus extraOffset,
 * which setAnchor derives from the actor size. Drawing goes through the stage batch or a separate
 * effect batch, with an optional shader swap. The animation helpers all use track 0 and pose the
 * skeleton at once.
 */
package app.actor;

import com.badlogic.gdx.utils.FloatArray;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.Batch;

public class SkeletonActor extends ActorBase {
    /**
     * Scratch buffer shared by all instances for Spine's bounds computation.
     */
    static final FloatArray tmpVector = new FloatArray();
    boolean scaleRootBone;
    public Actor followTarget;
    public Batch effect;
    public ShaderProgram blend;
    Vector2 offset = new Vector2();
    Vector2 extraOffset = new Vector2();
    int anchor = 12;
    public boolean needsRefresh = false;
    public boolean keepBlend = true;

    public SkeletonActor(SkeletonRenderer renderer, Skeleton skeleton, AnimationState data) {
        super(renderer, skeleton, data);
        // The world transform must be current before bounds are read; Spine's getBounds fills
        // boundsMin with the lower-left corner and boundsMax with the width and height.
        skeleton.updateWorldTransform();
        updateBounds();
        setSize(boundsMax.x, boundsMax.y);
        // Negating the corner shifts the skeleton so its bounds start at the actor's origin, e.g.
        // a corner of (-40, -10) gives offset (40, 10).
        offset.set(-boundsMin.x, -boundsMin.y);
    }

    public static boolean matricesEqual(Matrix4 first, Matrix4 second) {
        matchIndex = 0;
        while (true) {
            if (matchIndex >= first.val.length) {
                return true;
            }
            if (first.val[matchIndex] != second.val[matchIndex]) {
                return false;
            }
            matchIndex++;
        }
    }

    public static void copyTransform(Batch dest, Batch src) {
        // Matrices are set on dest only when one differs, so an unchanged transform is not pushed
        // again.
        if (!matricesEqual(dest.getProjectionMatrix(), src.getProjectionMatrix())
                || !matricesEqual(dest.getTransformMatrix(), src.getTransformMatrix())) {
            dest.setProjectionMatrix(src.getProjectionMatrix());
            dest.setTransformMatrix(src.getTransformMatrix());
        }
    }

    Vector2 boundsMin = new Vector2();
    Vector2 boundsMax = new Vector2();
    Color tempTint = new Color();

    @Override
    public void draw(final Batch batch, final float alpha) {
        final Skeleton skeleton = getSkeleton();
        // Saves the skeleton's own tint so the alpha and actor-colour multiply below is undone at
        // the end and does not compound frame after frame.
        tempTint.set(skeleton.getColor());
        skeleton.setPosition(getX() + offset.x + extraOffset.x,
                getY() + offset.y + extraOffset.y);
        skeleton.updateWorldTransform();
        skeleton.getColor().a *= alpha;
        Color n = skeleton.getColor().mul(getColor());
        skeleton.setColor(n);
        if (effect != null) {
            // The stage batch is ended so its pending draws are flushed before the effect batch
            // renders, and it is begun again afterwards so later actors draw normally.
            batch.end();
            copyTransform(effect, batch);
            if (keepBlend) {
                // With keepBlend the effect batch mirrors the stage batch's blend function, colour
                // and shader.
                effect.setBlendFunction(batch.getBlendSrcFunc(), batch.getBlendDstFunc());
                effect.setColor(batch.getColor());
                if (effect.getShader() != batch.getShader()) {
                    effect.setShader(batch.getShader());
                }
                effect.begin();
                getRenderer().draw(effect, skeleton);
                effect.end();
            } else {
                // Otherwise the effect batch's shader is swapped for blend only during this draw
                // and restored after.
                ShaderProgram before = effect.getShader();
                if (blend != null) {
                    effect.setShader(blend);
                }
                effect.begin();
                getRenderer().draw(effect, skeleton);
                effect.end();
                if (blend != null) {
                    effect.setShader(before);
                }
            }
            batch.begin();
        } else {
            // Without an effect batch the skeleton goes straight into the stage batch, with blend
            // swapped in temporarily when set.
            ShaderProgram before = batch.getShader();
            if (blend != null) {
                batch.setShader(blend);
            }
            getRenderer().draw(batch, skeleton);
            if (blend != null) {
                batch.setShader(before);
            }
        }
        skeleton.getColor().set(tempTint);
    }

    @Override
    public void setScale(float factor) {
        setScale(factor, factor);
    }

    @Override
    public void setScale(float xFactor, float yFactor) {
        super.setScale(xFactor, yFactor);
        if (scaleRootBone) {
            // The root bone is scaled only while scaleRootBone is set.
            getSkeleton().getRootBone().setScale(xFactor, yFactor);
        }
    }

    @Override
    protected void sizeChanged() {
        // Reapplies the stored anchor so extraOffset follows the new width and height; offset is
        // kept.
        setAnchor(anchor, false);
    }

    public float getAnimationDuration(int id) {
        Animation animation = getSkeleton().getData().getAnimations().get(id);
        return animation.getDuration();
    }

    public float getTrackTime(int id) {
        // Returns 0 when track id has no entry or no animation, otherwise that animation's
        // duration.
        AnimationState.TrackEntry entry = getAnimState().getCurrent(id);
        if (entry == null) {
            return 0;
        }
        Animation animation = entry.getAnimation();
        if (animation == null) {
            return 0;
        }
        return animation.getDuration();
    }

    public void setAnimation(int id, boolean loop) {
        getAnimState().setAnimation(0, getSkeleton().getData().getAnimations().get(id), loop);
        // Updating by zero and applying poses the skeleton on the new animation at once, instead
        // of waiting for the next act.
        animState.update(0);
        animState.apply(getSkeleton());
    }

    public void setAnimationByName(String name, boolean loop) {
        getAnimState().setAnimation(0, name, loop);
        animState.update(0);
        animState.apply(getSkeleton());
    }

    public void playAnimation(int id) {
        playAnimationFrom(id, false);
    }

    public void playAnimationFrom(int id, boolean to) {
        // Starts the animation at its last frame with time scale -1, so it plays backwards toward
        // the start; the boolean is the loop flag.
        AnimationState.TrackEntry entry = getAnimState().setAnimation(0, getSkeleton().getData().getAnimations().get(id), to);
        entry.setTrackTime(entry.getAnimation().getDuration());
        entry.setTimeScale(-1);
        animState.update(0);
        animState.apply(getSkeleton());
    }

    // Alignment flags: 1 center, 2 top, 4 bottom, 8 left, 16 right; sums pick corners
    public void setAnchor(int anchor, boolean adjustOffset) {
        // adjustOffset drops the bounds-corner offset so the anchor is measured from the skeleton
        // origin. Example: width 100, height 50 and anchor 1 give extraOffset (50, 25); values
        // without a case keep the previous extraOffset.
        if (adjustOffset) {
            offset.set(0, 0);
        }
        this.anchor = anchor;
        switch (anchor) {
            case 1:
                extraOffset.set(getWidth() / 2, getHeight() / 2);
                break;
            case 2:
                extraOffset.set(getWidth() / 2, getHeight());
                break;
            case 4:
                extraOffset.set(getWidth() / 2, 0);
                break;
            case 8:
                extraOffset.set(0, getHeight() / 2);
                break;
            case 10:
                extraOffset.set(0, getHeight());
                break;
            case 12:
                extraOffset.set(0, 0);
                break;
            case 16:
                extraOffset.set(getWidth(), getHeight() / 2);
                break;
            case 18:
                extraOffset.set(getWidth(), getHeight());
                break;
            case 20:
                extraOffset.set(getWidth(), 0);
                break;
        }
    }

    @Override
    protected void positionChanged() {
        getSkeleton().setPosition(getX() + offset.x + extraOffset.x,
                getY() + offset.y + extraOffset.y);
    }

    public void setScaleRootBone(boolean scale) {
        this.scaleRootBone = scale;
    }

    public boolean isActive() {
        return scaleRootBone;
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        if (needsRefresh) {
            updateBounds();
        }
    }

    public void setSkin(int id) {
        // The id is clamped into the skin list, e.g. 7 with three skins selects index 2.
        if (id < 0) {
            id = 0;
        }
        int skins = getSkeleton().getData().getSkins().size;
        if (id >= skins) {
            id = skins - 1;
        }
        Skin skin = getSkeleton().getData().getSkins().get(id);
        getSkeleton().setSkin(skin);
    }

    public void setTrackSpeed(int id) {
        Animation animation = getSkeleton().getData().getAnimations().get(id);
        animState.update(animation.getDuration());
        animState.apply(getSkeleton());
    }

    public void updateBounds() {
        // Bounds are measured at the skeleton's current world position; a follow target is placed
        // on the lower-left corner and sized to the width and height.
        getSkeleton().getBounds(boundsMin, boundsMax, tmpVector);
        if (followTarget != null) {
            followTarget.setPosition(boundsMin.x, boundsMin.y);
            followTarget.setSize(boundsMax.x, boundsMax.y);
        }
    }

    private static int matchIndex;

}
