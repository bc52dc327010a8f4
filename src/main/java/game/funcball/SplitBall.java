/*
 * A short-lived sprite that flies from its spawn point to a base-colour ball and adds a bubble to
 * it. spawn grows it from zero scale while it drifts 30 to 60 units in a random direction, then
 * picks a target. assignTarget claims that ball through bonusEffect and sets state 1, and act then
 * steers the sprite toward it each frame. State 0 is spawning, 1 is flying and 3 is finished.
 * returnHome ends any run by shrinking and removing the sprite.
 */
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

public class SplitBall extends Image {

    int state;
    BallActor target;
    BattleScene game;
    float speed;

    public SplitBall(BattleScene game) {
        super(AssetCache.getTexture("images/game/funcball/pp-fenlie.png"));

        this.game = game;
        setOrigin(1);
        spawn();
    }

   

    public void update(float deltaTime) {
        // Only state 1 moves. Once finish sets state 3 this stops, so returnHome is not queued
        // again every frame.
        if (state == 1) {
            moveToward(deltaTime);
        }
    }

    public void finish() {
        state = 3;
        clearActions();
    }

    public void moveToward(float deltaTime) {
        // Game over sends the sprite back even when its target is still valid.
        if (GameFlow.getLevelRunner().state == GameState.GameOver) {
            returnHome();
            return;
        }

        // A target that is gone from the stage or is not visible cannot be reached, so the ball
        // returns instead of chasing a stale position.
        if (target == null || target.getParent() == null || !target.isVisible()) {
            returnHome();
            return;
        }

        if (target.isStunned()) {
            returnHome();
            return;
        }

        // dx and sx hold the centre Y of the target and the sprite; dy and sy hold the centre X.
        float dx = target.getY(1);
        float dy = target.getX(1);
        float sx = getY(1);
        float sy = getX(1);

        // The step is speed times deltaTime, for example 250 × 0.016 = 4 units. A remaining gap of
        // 4 or less counts as arrival, so the sprite never overshoots.
        float distance = speed * deltaTime;
        if (Vector2.len(dy - sy, dx - sx) <= distance) {
            // target reached
            target.addBubble();
            // Clearing the claim lets another split ball choose this ball later.
            target.bonusEffect = null;
            remove();
        } else {
            // atan2 of the vertical gap over the horizontal gap gives the heading. cos and sin
            // then split the step into x and y.
            float angle = MathUtils.atan2(dx - sx, dy - sy);
            moveBy(MathUtils.cos(angle) * distance, MathUtils.sin(angle) * distance);
        }
     
    }

    public void assignTarget(BallActor actor) {
        target = actor;
        // The claim makes other split balls' pickNextTarget skip this ball.
        actor.bonusEffect = this;
        state = 1;

        // Speed is drawn once per target, between 200 and 300 units per second.
        speed = RandomUtil.randomFloat(200, 300);
    }

    public void returnHome() {
        // finish clears pending actions, such as the spawn sequence, before the shrink is queued.
        finish();
        addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f), Actions.removeActor()));
    }

    /**
     * Only base-colour balls qualify, and only if they are visible, are not stunned or busy and have
     * no other bonus effect. With no candidates the ball returns home.
     */
    public void pickNextTarget() {
        if (game == null) {
            return;
        }

        Array<BallActor> candidates = new Array();

        BallBoard[] boards = game.getTracks();
        for (BallBoard board : boards) {
            for (BallActor ball : board.getBalls()) {
                if (!ball.isVisible()) {
                    continue;
                }

                if (ball.isStunned()) {
                    continue;
                }
                if (ball.getType2() != BallType.BaseColor) {
                    continue;
                }

                if (ball.hasStatus()) {
                    continue;
                }

                if (ball.bonusEffect != null) {
                    continue;
                }

                candidates.add(ball);
            }
        }

        if (candidates.isEmpty()) {
            returnHome();
            return;
        }

        BallActor next = candidates.get(RandomUtil.randomBelow(candidates.size));
        assignTarget(next);
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        this.update(deltaTime);
    }

    
    public void spawn() {
        state = 0;
        setScale(0);

        float radius = RandomUtil.randomFloat(30, 60);
        float angle = RandomUtil.randomFloat(0, 360);
        float ox = MathUtils.cosDeg(angle) * radius;
        float oy = MathUtils.sinDeg(angle) * radius;

        // Waits 0.2 s, then grows and moves out together over 0.2 s, waits up to 0.2 s more, and
        // finally picks a target.
        addAction(Actions.sequence(Actions.delay(0.2f), Actions.parallel( Actions.scaleTo(1, 1, 0.2f),Actions.moveBy(ox, oy, 0.2f, Interpolation.pow5In)), Actions.delay(RandomUtil.randomFloat(0, 0.2f)), new CallAction() {
            @Override
            public void invoke() {
                pickNextTarget();
            }
        }));
    }
}
