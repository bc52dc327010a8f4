package game.funcball;

import app.game.RandomUtil;

import game.battle.BattleScene;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;

import app.core.AssetCache;

import app.move.CallAction;

import app.board.BallBoard;
import app.board.GameFlow;

import app.ball.BallActor;

import app.ball2.BallType;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.level2.GameState;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Button that spawns near its start, then flies to a random eligible ball, marks it and breaks its
 * bonus effect. state is 0 while spawning, 1 while chasing and 3 once finished.
 */
public class SplitBall extends Image {

    int state;
    BallActor target;
    BattleScene game;
    float speed;

    public SplitBall(BattleScene game) {
        super(AssetCache.getTexture("images/game/funcball/pp-fenlie.png"));

        this.game = game;
        D1(1);
        spawn();
    }

   

    public void update(float deltaTime) {
        if (state == 1) {
            moveToward(deltaTime);
        }
    }

    public void finish() {
        state = 3;
        v0();
    }

    public void moveToward(float deltaTime) {
        if (GameFlow.getLevelRunner().a == GameState.GameOver) {
            returnHome();
            return;
        }

        // A target that is gone from the stage or fails h1() cannot be reached, so the ball
        // returns instead of chasing a stale position.
        if (target == null || target.M0() == null || !target.h1()) {
            returnHome();
            return;
        }

        if (target.isStunned()) {
            returnHome();
            return;
        }

        float dx = target.Z0(1);
        float dy = target.X0(1);
        float sx = Z0(1);
        float sy = X0(1);

        // distance is the step for this frame. At speed 250 and 0.016 s that is 4 units, and
        // arrival counts once the gap is no larger than that step, so the ball never overshoots.
        float distance = speed * deltaTime;
        if (Vector2.len(dy - sy, dx - sx) <= distance) {
            // target reached
            target.showBreakEffect();
            // The mark is cleared before removal so the ball can be picked again by a later
            // SplitBall.
            target.bonusEffect = null;
            p1();
        } else {
            float angle = MathUtils.a(dx - sx, dy - sy);
            l1(MathUtils.f(angle) * distance, MathUtils.u(angle) * distance);
        }
     
    }

    /**
     * Marking actor.bonusEffect makes pickNextTarget skip this ball, so two SplitBalls never share
     * a target.
     */
    public void assignTarget(BallActor actor) {
        target = actor;
        actor.bonusEffect = this;
        state = 1;

        speed = RandomUtil.randomFloat(200, 300);
    }

    /**
     * finish() first sets state to 3, so update stops moving the ball while it scales down to 0
     * and is then removed.
     */
    public void returnHome() {
        finish();
        q0(Actions.P(Actions.L(0, 0, 0.2f), Actions.B()));
    }

    /**
     * Only base-colour balls qualify, and only if they pass h1(), are not stunned or busy and have
     * no other bonus effect. With no candidates the ball returns home.
     */
    public void pickNextTarget() {
        if (game == null) {
            return;
        }

        Array<BallActor> candidates = new Array();

        BallBoard[] boards = game.getAllActors();
        for (BallBoard board : boards) {
            for (BallActor ball : board.getBalls()) {
                if (!ball.h1()) {
                    continue;
                }

                if (ball.isStunned()) {
                    continue;
                }
                if (ball.getType2() != BallType.BaseColor) {
                    continue;
                }

                if (ball.isBusy()) {
                    continue;
                }

                if (ball.bonusEffect != null) {
                    continue;
                }

                candidates.b(ball);
            }
        }

        if (candidates.isEmpty()) {
            returnHome();
            return;
        }

        BallActor next = candidates.get(RandomUtil.randomBelow(candidates.b));
        assignTarget(next);
    }

    @Override
    public void p0(float deltaTime) {
        super.p0(deltaTime);
        this.update(deltaTime);
    }

    
    /**
     * Starts at scale 0, waits 0.2 s, then grows and drifts 30 to 60 units in a random direction.
     * A random pause of up to 0.2 s follows, so several balls don't all choose targets on the same
     * frame.
     */
    public void spawn() {
        state = 0;
        K1(0);

        float radius = RandomUtil.randomFloat(30, 60);
        float angle = RandomUtil.randomFloat(0, 360);
        float ox = MathUtils.g(angle) * radius;
        float oy = MathUtils.v(angle) * radius;

        q0(Actions.R(Actions.h(0.2f), Actions.y( Actions.L(1, 1, 0.2f),Actions.q(ox, oy, 0.2f, Interpolation.v)), Actions.h(RandomUtil.randomFloat(0, 0.2f)), new CallAction() {
            @Override
            public void invoke() {
                pickNextTarget();
            }
        }));
    }
}
