package app.scene.loading;

import app.actor.SkeletonActor;
import app.ball.BallActor;
import app.ball.SkillBase;
import app.move.CallAction;

// projectile travels the chain, then invokes a callback to detonate the bomb
class BombSequenceTask extends CallAction {

    final ZumaLevel zuma;
    final SkillBase ball;
    final BallActor[] chain;
    final BallActor bomb;
    final SkeletonActor effect;

    BombSequenceTask(ZumaLevel zuma, SkillBase skillBase, BallActor[] ballActorArr, BallActor ballActor, SkeletonActor skeletonActor) {
        this.zuma = zuma;
        this.ball = skillBase;
        this.chain = ballActorArr;
        this.bomb = ballActor;
        this.effect = skeletonActor;
    }

    /**
     * Used by the magic demo; chain needs at least four balls.
     */
    @Override
    public void invoke() {
        // fly the projectile along the path to just past chain[3]
        SkillBase skillBase = this.ball;
        final ZumaLevel zuma = this.zuma;
        // The target is 15 past chain[3]; chain[2] and chain[3] burst in chain[2]'s color on
        // arrival.
        zuma.runBallSequence(skillBase, this.chain[3].getProgress() + 15, this.chain, new BombDetonateCallback(this), this.chain[2], this.chain[3]);
    }
}
