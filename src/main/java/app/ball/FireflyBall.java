/*
 * A homing projectile that picks a random eligible ball from all tracks, flies to it, and on
 * arrival re-adds that ball and its same-colour neighbours to their track before bursting. Chosen
 * balls get ballSource set to this firefly, and other fireflies skip them until this one leaves
 * the stage. act runs only in NormalPlay and splits each frame into ten sub-steps; each sub-step
 * drops a stunned or detached target, searches again, turns and accelerates. Near the target it
 * glides in over 0.2 s, and then attachToCluster and explode run.
 */
package app.ball;

import app.core.SoundManager;
import app.core.AssetCache;

import app.game.AnimatedImage;
import app.game.AnimationCache;
import app.game.FrameAnimation;
import app.game.GameUtils;
import app.game.Layout;
import app.game.RandomUtil;

import app.board.BallBoard;
import app.board.GameFlow;

import app.ball2.BallType;

import app.level2.GameState;

import game.battle.BattleScene;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.move.CallAction;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import callback2.Listener;

import carousel.SpinnerActor;

import ui.widget.TransformGroup;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Array;

public class FireflyBall extends Group {
    /**
     * The number of sub-steps per frame, so that turning and the arrival check run on a finer time
     * step.
     */
    private final int maxSteps = 10;
    BallActor target;
    BattleScene game;
    TransformGroup sprite;
    /**
     * Accumulates twice the elapsed time; once it reaches 1, the speed curve stays at maxSpeed.
     */
    float speed;
    Array<BallActor> candidates = new Array<>();

    float minSpeed = 10;
    float maxSpeed = 1700;
    /**
     * Cleared on arrival or explosion; updateSeek does nothing afterwards.
     */
    boolean active;

    public FireflyBall(BattleScene game) {
        setTransform(false);
        // This width sets the arrival radius: 5 / 2 + 30 = 32.5.
        setSize(5, 5);
        this.game = game;
        this.sprite = AssetCache.newSpriteImage("images/particles/yinghuochong-yundong");
        sprite.clipping = true;
        addActor(sprite);
        Layout.centerOn(sprite, this);
        sprite.start();
        active = true;
        // With false, an empty board leaves the firefly alive, and updateSeek searches again with
        // true.
        findTarget(false);
        if (target != null) {
            // 修正旋转方向，使精灵朝向目标
            float angle = MathUtils.atan2(target.getY(1) - getY(1), target.getX(1) - getX(1)) * 57.295776f;
            setRotation(angle);
        }
        SoundManager.playSound("sound/se/yinghuochong-fei.mp3");
    }

    /**
     * 到达目标后，把目标及相连的同色球重新加入其所在的球道
     */
    private void attachToCluster() {
        if (target == null || target.isStunned() || !target.hasParent()) {
            return;
        }

        // This releases the target's claim; the loop below releases the neighbours' claims.
        target.ballSource = null;
        BallBoard[] roads = game.getTracks();
        for (int i = 0; i < roads.length; i++) {
            Array<BallActor> cluster = roads[i].getBalls();
            int index = cluster.indexOf(target, true);
            if (index >= 0) {
                // 连携
                Array<BallActor> connected = collectChain(target);
                connected.add(target);
                for (BallActor ball : connected) {
                    roads[i].addBall(ball, -1, true, 0f);
                    ball.ballSource = null;
                }
                break;
            }
        }
    }

    /**
     * 寻找目标前后相邻且间距不超过 32 的同色普通球
     */
    private Array<BallActor> collectChain(BallActor origin) {
        // Returns an empty list for a ball that is not BaseColor or is on no track; the origin
        // itself is never included.
        Array<BallActor> list = new Array<>();
        if (origin.getType2() != BallType.BaseColor) {
            return list;
        }
        BallBoard[] roads = game.getTracks();
        Array<BallActor> cluster = null;
        for (BallBoard board : roads) {
            if (board.getBalls().contains(origin, true)) {
                cluster = board.getBalls();
                break;
            }
        }
        if (cluster == null) {
            return list;
        }
        int cursor = cluster.indexOf(origin, true);

        // Each ball is compared with the last accepted ball, not with the origin. For example,
        // balls at 100, 70, 40 and 5 behind an origin at 130 give 100, 70 and 40, and the scan
        // stops at 5 because 40 - 5 = 35 is more than 32.
        int prev = origin.getProgress();
        for (int i = cursor - 1; i >= 0; i--) {
            BallActor pre = cluster.get(i);
            if (Math.abs(pre.getProgress() - prev) > 32 || !pre.sameColorAs(origin)) {
                break;
            }
            list.add(pre);
            prev = pre.getProgress();
        }

        // prev is reset so the forward scan measures from the origin again.
        prev = origin.getProgress();
        for (int i = cursor + 1; i < cluster.size; i++) {
            BallActor pre = cluster.get(i);
            if (Math.abs(pre.getProgress() - prev) > 32 || !pre.sameColorAs(origin)) {
                break;
            }
            list.add(pre);
            prev = pre.getProgress();
        }
        return list;

    }

    /**
     * @param dead 寻求失败，是否爆炸
     */
    private void findTarget(boolean dead) {
        candidates.clear();
        BallBoard[] boards = game.getTracks();
        for (int m = 0; m < boards.length; m++) {
            Array<BallActor> source = boards[m].getBalls();
            collectCandidates(source);
        }
        if (candidates.isEmpty()) {
            // Only the search made during flight passes true.
            if (dead) {
                active = false;
                // 爆炸
                explode();
            }
        } else {
            target = candidates.get(RandomUtil.randomBelow(candidates.size));
            // The target and its chain are all claimed by this firefly.
            target.ballSource = this;
            for (BallActor chain : collectChain(target)) {
                chain.ballSource = this;
            }
        }
    }

    private void collectCandidates(Array<BallActor> source) {
        if (source.isEmpty()) {
            return;
        }
        int range = source.size;
        for (int n = 0; n < range; n++) {
            BallActor ball = source.get(n);
            if (ball.isStunned()) {
                continue;
            }
            if (!ball.hasParent()) {
                continue;
            }

            // These four kinds are excluded only when the ball has no status.
            if (!ball.hasStatus()) {
                if (ball.isGhost() || ball.isBlueStoneFree(true) || ball.isCatBesom() || ball.isPassBomb()) {
                    continue;
                }
            }
            // 已经有人追了
            if (ball.ballSource != null) {
                // A claim held by a firefly that has left the stage is stale; it is cleared, and
                // the ball becomes a candidate in this same pass.
                if (ball.ballSource.getParent() == null) {
                    ball.ballSource = null;
                } else {
                    continue;
                }
            }
            candidates.add(ball);
        }
    }

    private void updateSeek(float delta) {
        if (!active) {
            return;
        }
        if (target != null && (target.isStunned() || !target.hasParent() || target.getParent() == null)) {
            target = null;
        }

        if (target == null) {
            findTarget(true);
            // If nothing was found, findTarget has exploded the firefly, and the steps below must
            // not run with a null target.
            if (!active) {
                return;
            }
        }
        turnToward(delta);
        accelerate(delta);
    }

    private void accelerate(float delta) {
        float dt = delta * 2;

        // v is the speed value read before it grows, capped at 1. For example, at 0.5, a = 10 +
        // 1690 * 0.25 = 432.5, and the move covers 2 * a per second.
        float v = !(speed / 1f > 1) ? speed / 1f : 1;
        float a = Interpolation.pow2In.apply(minSpeed, maxSpeed, v);
        speed += dt;
        dt = dt * a;
        moveBy(dt * MathUtils.cosDeg(getRotation()), dt * MathUtils.sinDeg(getRotation()));

        float dis = Vector2.len(target.getX(1) - getX(1), target.getY(1) - getY(1));
        if (dis <= getWidth() / 2 + 30) {
            // Clearing active first stops steering during the glide and queues this sequence only
            // once.
            active = false;
            final float duration = 0.2f;
            addAction(Actions.sequence(new Action() {
                float s = 0;
                // The start point is fixed here, but the end follows the target's current centre
                // on each step.
                float startX = FireflyBall.this.getX(1);
                float startY = FireflyBall.this.getY(1);

                @Override
                public boolean act(float delta) {
                    s += delta;
                    Actor target = FireflyBall.this.target;
                    // If the target is null the glide ends at once, and attachToCluster then
                    // returns early.
                    if (target == null) {
                        return true;
                    }

                    // At s = 0.1 s, p is 0.5 and pow2Out covers 75% of the way.
                    float p = s / duration;
                    p = p > 1 ? 1 : p;
                    float x = Interpolation.pow2Out.apply(startX, target.getX(1), p);
                    float y = Interpolation.pow2Out.apply(startY, target.getY(1), p);

                    FireflyBall.this.setPosition(x, y, 1);
                    return s >= duration;
                }
            }, new CallAction() {
                @Override
                public void invoke() {
                    attachToCluster();
                    explode();
                }
            }
            ));
        }
    }

    private void turnToward(float delta) {
        float dx = target.getX(1) - getX(1);
        float dy = target.getY(1) - getY(1);
        float tar = GameUtils.normalizeAngle(MathUtils.atan2(dy, dx) * 57.295776f);

        float current = GameUtils.normalizeAngle(getRotation());

        // The difference is wrapped into -180..180 so the turn takes the shorter way. For example,
        // a target of 10 and a current rotation of 350 give -340, which wraps to +20.
        float left = tar - current;
        if (left > 180) {
            left = left - 360;
        }
        if (left < -180) {
            left = 360 + left;
        }
        // The turn rate is at most 1440 degrees per second, and a remaining angle smaller than one
        // step snaps to the target.
        float step = delta * 1440;
        if (left > 0) {
            if (left - step <= 0) {
                // turn to target
                setRotation(tar);
            } else {
                setRotation(current + step);
            }
        } else {
            if (left + step >= 0) {
                setRotation(tar);
            } else {
                setRotation(current - step);
            }
        }
    }

    public void explode() {
        // With no parent, the firefly only unregisters from animActions.
        if (getParent() == null) {
            // not in stage
            GameFlow.getLevelRunner().animActions.removeValue(this, true);
            return;
        }
        FrameAnimation anim = AnimationCache.loadAnimationRange("images/game/effect/ballbomb/glowworm/kaichang-zhadan-xiao%d.png", 1, 7, 0.06f);
        AnimatedImage boom = AnimatedImage.createSelfRemoving(anim);
        // The burst is added to the parent, so it keeps playing after remove().
        getParent().addActor(boom);
        Layout.centerOnActor(boom, this);
        // The sprite is moved to the parent and its emitters stop being continuous, so the
        // existing particles finish; finishListener then removes it.
        if (sprite.hasParent()) {
            getParent().addActor(sprite);
            // disable bones
            for (ParticleEmitter bone : sprite.getSkeleton().getEmitters()) {
                bone.setContinuous(false);
            }
            sprite.finishListener = new Listener<SpinnerActor>() {
                @Override
                public void accept(SpinnerActor event) {
                    sprite.remove();
                }
            };
        }

        GameFlow.getLevelRunner().animActions.removeValue(this, true);
        remove();
    }

    @Override
    public void act(float delta) {
        if (GameFlow.getLevelRunner().state == GameState.NormalPlay) {
            super.act(delta);
            // Actions get one full-delta pass, then ten passes at a tenth of delta, each followed
            // by a seek step.
            float segDelta = delta / maxSteps;
            for (int i = 0; i < maxSteps; i++) {
                // accelerate and turn toward target
                super.act(segDelta);
                updateSeek(segDelta);
            }
        }
    }

}
