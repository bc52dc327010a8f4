/*
 * Plays a star that pops up at a start point, spins and shrinks while flying to a target, then
 * leaves a particle sprite where it lands. The source image is reused and only starts when it is
 * hidden and has no actions, so a repeat call during a flight does nothing.
 */
package app.game;

import app.core.AssetCache;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.widget.TransformGroup;

public class ScoreStarEffect {
    public static void spawn(final Group root, final int spriteIndex, final Image source, float startX, float startY, float targetX, float targetY) {
        if (source.isVisible() || source.hasActions()) {
            return;
        }
        source.setPosition(startX, startY, 1);
        source.setScale(0.0f);
        source.setVisible(true);
        source.toFront();
        float distance = new Vector2(startX, startY).dst(targetX, targetY);
        // Flight time scales with distance, and 150 units gives 0.5 s; it is clamped between 0.5
        // and 1 s, and the move waits 0.4 s, so it lasts scale minus 0.4, at least 0.1 s.
        float scale = distance / 300.0f;
        if (scale < 0.5f) {
            scale = 0.5f;
        }
        if (scale > 1.0f) {
            scale = 1.0f;
        }
        source.addAction(Actions.sequence(Actions.scaleTo(2.5f, 2.5f, 0.2f, com.badlogic.gdx.math.Interpolation.pow2), Actions.parallel(Actions.rotateTo(360.0f, scale), Actions.scaleTo(0.3f, 0.3f, scale), Actions.sequence(Actions.delay(0.4f), Actions.moveToAligned(targetX, targetY, 1, scale - 0.4f, com.badlogic.gdx.math.Interpolation.pow2))), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The particle is added to root at the star's final center, with touch turned off.
                TransformGroup particle = AssetCache.newSpriteImage("images/particles/score-getstar-lizi");
                root.addActor(particle);
                particle.setPosition(source.getX(1), source.getY(1), 1);
                particle.resetSkeleton();
                Layout.disableTouch(particle);
            }
        })));
    }
}
