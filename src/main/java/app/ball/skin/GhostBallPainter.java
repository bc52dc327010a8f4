package app.ball.skin;

import app.actor.SkeletonActor;
import app.core.AssetCache;

/**
 * 幽灵球 effect: the skeleton of the ghost ball's burst (the ghost ball's face uses the same "pp"
 * textures, see YoulingBallPainter), centred on its anchor.
 */
public class GhostBallPainter {

    public static SkeletonActor createGhostEffect() {
        SkeletonActor effect = AssetCache.loadTexture("images/game/effect/ballbomb/ppball/pp-qiu-po.json");
        // The anchor is set here, so callers only position the effect.
        effect.setAnchor(1, true);
        return effect;
    }
}
