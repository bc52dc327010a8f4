package app.scene.loading;

import app.ball.BallActor;
import app.ball.SkillBase;
import app.move.CallAction;

// launched ball flies along chain path, then invokes a callback on arrival
class LaunchSequence extends CallAction {

    final ZumaLevel zuma;
    final SkillBase ball;
    final BallActor[] chain;

    LaunchSequence(ZumaLevel zuma, SkillBase skillBase, BallActor[] ballActorArr) {
        this.zuma = zuma;
        this.ball = skillBase;
        this.chain = ballActorArr;
    }

    /**
     * Used by the freeze demo; chain needs at least two balls.
     */
    @Override
    public void invoke() {
        // fly the projectile along the path to just past chain[1]
        zuma.runBallSequence(ball, chain[1].getProgress() + 15, chain, new ShotCallback(this));
    }
}
