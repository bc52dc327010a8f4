/*
 * Runs when the projectile started by ChainAdvanceTask arrives, and animates chain[2] so its
 * progress lands on 6 over 0.4 seconds.
 */
package app.scene.loading;

import app.ball.BallActor;
import app.ball.SkillBase;

import callback2.Listener;

// moves chain[2] back along the path until its progress reaches 6
class ChainPullCallback implements Listener<SkillBase> {

    final ChainAdvanceTask task;

    ChainPullCallback(ChainAdvanceTask task) {
        this.task = task;
    }

    @Override
    public void accept(SkillBase skill) {
        ChainAdvanceTask advanceTask = this.task;
        final ZumaLevel zuma = advanceTask.zuma;
        BallActor pullTarget =  advanceTask.chain[2];
        // Offset is the target minus the current value, e.g. progress 200 gives -194, so pushBall
        // ends at 200 - 194 = 6.
        int offset = -pullTarget.getProgress() + 6;
        zuma.pushBall(pullTarget, offset, 0.4f);
    }
}
