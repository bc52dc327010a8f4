/*
 * Runs when the projectile started by BombSequenceTask arrives: it hides chain[1], shows the bomb
 * ball and plays the effect skeleton once, centered on chain[1].
 */
package app.scene.loading;

import app.actor.SkeletonActor;
import app.ball.SkillBase;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.game.Layout;

import callback2.Listener;

// triggers the bomb animation at the target ball's position
class BombDetonateCallback implements Listener<SkillBase> {

    final BombSequenceTask task;

    BombDetonateCallback(BombSequenceTask task) {
        this.task = task;
    }

    @Override
    public void accept(SkillBase skill) {
        BombSequenceTask bombTask = this.task;

        bombTask.chain[1].setVisible(false);
        bombTask.bomb.setVisible(true);
        final ZumaLevel zuma = bombTask.zuma;
        SkeletonActor effect = bombTask.effect;
        zuma.addActor(effect);
        effect.setAnimation(0, false);
        // The removal delay is whatever getTrackTime(0) returns right after the non-looping
        // animation 0 is set, so the effect leaves the level once that wait passes.
        effect.addAction(Actions.delay(effect.getTrackTime(0), Actions.removeActor()));
        Layout.centerOnActor(effect, bombTask.chain[1]);
    }
}
