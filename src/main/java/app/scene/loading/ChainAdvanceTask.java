package app.scene.loading;

import app.ball.BallActor;
import app.ball.SkillBase;
import app.move.CallAction;

// sends a projectile along the chain, clearing chain[0] and chain[1], then runs the join callback
class ChainAdvanceTask extends CallAction {

    final ZumaLevel zuma;
    final SkillBase ball;
    final BallActor[] chain;

    ChainAdvanceTask(ZumaLevel zuma, SkillBase skillBase, BallActor[] ballActorArr) {
        this.zuma = zuma;
        this.ball = skillBase;
        this.chain = ballActorArr;
    }

    /**
     * Only chain[0] and chain[1] burst on arrival; the projectile bursts in chain[0]'s color.
     */
    @Override
    public void invoke() {
        SkillBase skillBase = this.ball;
        final ZumaLevel zuma = this.zuma;
        zuma.runBallSequence(skillBase, this.chain[1].getProgress() + 15, this.chain, new ChainPullCallback(this), this.chain[0], this.chain[1]);
    }
}
