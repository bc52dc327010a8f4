package app.scene.loading;

import app.ball.SkillBase;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import callback2.Listener;

// on projectile arrival: flash the ball and spawn its particle effect
class ShotCallback implements Listener<SkillBase> {

    final LaunchSequence launch;

    ShotCallback(LaunchSequence launch) {
        this.launch = launch;
    }

    /**
     * Runs on arrival; the particle burst follows after a 0.1 s delay.
     */
    @Override
    public void accept(SkillBase skill) {
        launch.chain[1].fireCageEffect();
        skill.clearActions();
        skill.addAction(Actions.sequence(Actions.delay(0.1f), new ShotFireTask(this, skill)));
    }
}
