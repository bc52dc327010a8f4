/*
 * Keeps one lazily created map of animations keyed by frame path, and registers that map's holder
 * with AssetCache for disposal when it is first built. The loaders build an animation once per
 * path and give each caller a copy, so every caller has its own frame position and timer while
 * sharing the cached frames.
 */
package app.game;

import java.util.HashMap;
import java.util.Map;

import app.core.AssetCache;
import com.badlogic.gdx.utils.Disposable;

public class AnimationCache implements Disposable {
    private static AnimationCache instance;

    Map<Object, FrameAnimation> animations = new HashMap<Object, FrameAnimation>();

    private AnimationCache() {
    }

    /**
     * Lookup uses the path alone, so a later call with the same path but a different range or
     * different delays gets the frames cached first. Fewer than two delays means one uniform
     * duration, taken from frameDelays[0].
     */
    private FrameAnimation getOrCreate(String path, int startNum, int endNum, float... frameDelays) {
        FrameAnimation animation = animations.get(path);
        if (animation == null) {
            if (frameDelays.length < 2) {
                animation = new FrameAnimation(path, startNum, endNum, frameDelays[0]);
            } else {
                animation = new FrameDelayAnimation(path, startNum, endNum, frameDelays);
            }
            animations.put(path, animation);
        }
        return animation.copy();
    }

    /**
     * Returns the stored object itself rather than a copy, so advancing it changes the state that
     * every caller of get sees.
     */
    public static FrameAnimation get(Object id) {
        return getInstance().animations.get(id);
    }

    public static FrameAnimation loadAnimation(String name, int totalFrame) {
        return getInstance().getOrCreate(name, 1, totalFrame, 0.08f);
    }

    public static FrameAnimation loadAnimationRange(String name, int startNum, int endNum, float... frameDelays) {
        return getInstance().getOrCreate(name, startNum, endNum, frameDelays);
    }

    public static FrameAnimation loadAnimationDelays(String name, int totalFrame, float... frameDelays) {
        return getInstance().getOrCreate(name, 1, totalFrame, frameDelays);
    }

    private static AnimationCache getInstance() {
        if (instance == null) {
            instance = new AnimationCache();
            AssetCache.registerDisposableStatic(instance, instance);
        }
        return instance;
    }

    public static FrameAnimation put(Object id, FrameAnimation animation) {
        getInstance().animations.put(id, animation);
        return animation;
    }

    @Override
    public void dispose() {
        animations.clear();
    }
}
