/*
 * Keeps reusable scene actors in one shared map of lists, keyed by a string, so effects and
 * skeleton sprites are handed out again instead of rebuilt. obtainEffect scans the key's list for
 * an inactive SceneGroup and reactivates it with a fresh finish listener. It builds a new group
 * from the cached model and atlas only when none is free, and the listener marks the group
 * inactive again when the group invokes it. obtainSprite does the same lookup for SkeletonActor
 * entries, and recycleAll detaches every pooled actor and empties the map so later requests start
 * from scratch.
 */
package app.core;

import app.actor.SkeletonActor;
import callback2.Callback;
import callback2.Listener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import ui.widget.SceneGroup;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class EffectPool {
    /**
     * Created lazily by getInstance, which attaches the pool map at the same time.
     */
    static EffectPool instance;
    /**
     * Holds every object handed out under a key, active or not; effects and sprites share this
     * map, and each list is read back with a cast to the type its obtain method expects.
     */
    HashMap<String, Array<Object>> pool;

    /**
     * On the first call this creates the singleton and its map together; later calls return the
     * same instance.
     */
    public static EffectPool getInstance() {
        if (instance == null) {
            instance = new EffectPool();
            instance.pool = new HashMap<>();
        }
        return instance;
    }

    /**
     * 回收特效
     */
    public void recycleAll() {
        // Each pooled actor is removed from its parent before the map is cleared, so objects
        // handed out earlier are no longer tracked and the next request builds new ones.
        if (!pool.isEmpty()) {
            for (Map.Entry<String, Array<Object>> entry : pool.entrySet()) {
                entry.getKey();
                Array<Object> list = entry.getValue();
                if (list != null && list.size > 0) {
                    for (int i = 0; i < list.size; i++) {
                        ((Actor) list.get(i)).remove();
                    }
                }
            }
            pool.clear();
        }
    }

    public SceneGroup obtainEffect(String key, String texturePath, Callback callback) {
        SceneGroup effect;
        // Reuse path: the first entry that is non-null and inactive wins. For example, a list
        // holding [active, inactive] returns the second element.
        if (pool.get(key) != null) {
            Array<Object> list = pool.get(key);
            for (int i = 0; i < list.size; i++) {
                effect = (SceneGroup) list.get(i);
                if (effect == null || effect.isActive()) {
                    continue;
                }
                // A reused group is reactivated and given this caller's listener, then gets
                // finishStage; only newly built groups reach endStage at the bottom.
                effect.setActive(true);
                effect.listener = finishListener(callback);
                effect.finishStage();
                return effect;
            }

            // Every entry is busy, so a new group is built and appended, and the list grows by
            // one.
            effect = new SceneGroup(AssetCache.getModel(key));
            TextureRegion reg1 = new TextureRegion(AssetCache.getLinearAtlas(texturePath));
            effect.notifyActors(reg1);
            // The callback captured on creation is replaced whenever this effect is reused, so each
            // caller's own callback fires.
            effect.listener = finishListener(callback);
            list.add(effect);
        } else {
            Array<Object> list = new Array<>();
            pool.put(key, list);
            effect = new SceneGroup(AssetCache.getModel(key));
            TextureRegion reg1 = new TextureRegion(AssetCache.getLinearAtlas(texturePath));
            effect.notifyActors(reg1);
            effect.listener = finishListener(callback);
            list.add(effect);
        }
        // Only freshly built groups get here, because the reuse branch returns early.
        effect.endStage();
        return effect;
    }

    /** Sets the effect inactive when it finishes, then calls the caller's callback, if any. */
    private static Listener<SceneGroup> finishListener(final Callback callback) {
        return new Listener<SceneGroup>() {
            @Override
            public void accept(SceneGroup g) {
                g.setActive(false);
                if (callback != null) {
                    callback.call();
                }
            }
        };
    }

    public SkeletonActor obtainSprite(String path) {
        SkeletonActor sprite;
        if (pool.get(path) != null) {
            Array<Object> list = pool.get(path);
            for (int i = 0; i < list.size; i++) {
                sprite = (SkeletonActor) list.get(i);
                // isActive() reads the flag that setScaleRootBone(true) sets below; sprites get no
                // listener here and nothing clears it, so a sprite once handed out is not reused.
                if (sprite == null || sprite.isActive()) {
                    continue;
                }
                sprite.setScaleRootBone(true);
                return sprite;
            }
            // New sprites are appended and returned without the setScaleRootBone(true) call that
            // reused ones get.
            sprite = AssetCache.loadTexture(path);
            list.add(sprite);
        } else {
            Array<Object> list = new Array<>();
            pool.put(path, list);
            sprite = AssetCache.loadTexture(path);
            list.add(sprite);
        }
        return sprite;
    }

}
