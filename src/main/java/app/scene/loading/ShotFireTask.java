/*
 * Queued 0.1 s after ShotCallback, it bursts the launched ball in the color of chain[1], and
 * spawnEffect hides that ball as it bursts.
 */
package app.scene.loading;

import app.ball.SkillBase;
import app.move.CallAction;

// spawns the particle effect in the color of chain[1]
class ShotFireTask extends CallAction {

    final ShotCallback callback;
    final SkillBase ball;

    ShotFireTask(ShotCallback shotCallback, SkillBase skillBase) {
        this.callback = shotCallback;
        this.ball = skillBase;
    }

    @Override
    public void invoke() {
        callback.launch.zuma.spawnEffect(callback.launch.chain[1].getColorCode(), this.ball);
    }
}
