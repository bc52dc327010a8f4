/*
 * A homing rocket that targets the highest-ranked free ball on any track, flies to it, and removes
 * it with a hit effect. rankTarget scores balls, collectBest keeps only the balls tied for the top
 * score across all tracks, and findTarget picks one at random and claims it through controlSprite.
 * During NormalPlay, act steps the actions, homes in, and keeps the trail attached. Near the
 * target the rocket glides in over 0.2 s, then fireAtTarget and finish run; finish also runs when
 * no target is left.
 */
package app.ball;

import app.core.AssetCache;

import app.game.AnimatedImage;
import app.game.FrameAnimation;
import app.game.Layout;
import app.game.RandomUtil;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.board.BallBoard;
import app.board.GameFlow;

import app.level2.GameState;

import app.move.CallAction;

import app.ball.skin.BombPoEffectPainter;

import app.ball2.BallType;
import app.ball2.BallState;

import carousel.SpinnerActor;

import game.battle.BattleScene;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Array;

public class ScarabRocket extends Group {
    BallActor target;
    Image body;
    float speed;
    Array<BallActor> candidates = new Array<>();

    float minSpeed = 10;
    float maxSpeed = 1000;
    boolean active;
    BattleScene game;
    SpinnerActor trail;
    /**
     * This only chooses between the two body textures.
     */
    boolean isLeftSide;
    /**
     * A reused scratch vector for syncTrail.
     */
    Vector2 offset = new Vector2();

    public ScarabRocket(BattleScene game, boolean isLeftSide) {
        setTransform(false);
        this.game = game;
        this.isLeftSide = isLeftSide;
        if (isLeftSide) {
            body = AssetCache.newTextureImage("images/game/funcball/anime/huojian-zhen2.png");
        } else {
            body = AssetCache.newTextureImage("images/game/funcball/anime/huojian-zhen.png");
        }
        addActor(body);
        // The group size follows the body texture, and this size sets the arrival radius.
        setSize(body.getWidth(), body.getHeight());
        setOrigin(1);
        trail = AssetCache.newRenderableWithKey("images/particles/scarabRocket/zuma2_tuowei", "scarabRocket/");
        addActor(trail);
        trail.setPosition(0, getHeight()/2, 1);
        trail.setZIndex(0);
        // The trail stays hidden for the first 0.15 s while the body scales in over 0.2 s.
        trail.setVisible(false);
        trail.addAction(Actions.delay(0.15f, Actions.visible(true)));
        trail.start();
        body.setScale(0);
        body.addAction(Actions.scaleTo(1, 1, 0.2f));
        active = true;
        // With false, an empty board leaves the rocket waiting for updateHoming to search again
        // with true.
        findTarget(false);
        if (target != null) {
            // 修正旋转方向
            float angle = MathUtils.atan2(target.getY(1) - getY(1), target.getX(1) - getX(1)) * 57.295776f;
            setRotation(angle);
        }
    }

    private int rankTarget(BallActor ball) {
        // Covers are counted first: one point for ice cover, one for a cage, and one for each ice
        // layer.
        int rank = ball.hasIceCover() ? 1 : 0;

        if (ball.isCaged()) {
            rank++;
        }

        if (ball.hasIceLayer()) {
            rank += ball.getIceLayers();
        }

        // 普通色球：带状态时加一
        if (ball.getType2() == BallType.BaseColor) {
            // For example, a caged base-colour ball with a state scores 1 + 1 = 2.
            return ball.getBallState() != BallState.None ? rank + 1 : rank;
        }

        // Special balls outside the excluded kinds score their covers plus one. Butterflies add
        // their colour id instead, and multicolour balls add 2, or 3 when the colour id is 7.
        if (!ball.isGhost() && !ball.isBlueStoneFree(true) && !ball.isCatBesom() && !ball.isPassBomb()
                && !ball.isRocket() && !ball.isBomb()) {
            // 蝴蝶由数量决定
            if (ball.isButterfly()) {
                return rank + ball.getColorId();
            }
            if (ball.isMultColor()) {
                if (ball.getColorId() == 7) {
                    rank += 3;
                    return rank;
                }
                rank += 2;
                return rank;
            }
            return rank + 1;
        }

        if (ball.hasIceLayer()) {
            return rank + 1;
        }
        // A bare excluded ball scores -1, and collectBest never accepts it because its grade
        // starts at 0.
        rank--;
        return rank;
    }

    private void fireAtTarget() {
        // Aborts if the target was stunned or detached during the glide.
        if (target == null || target.isStunned() || !target.hasParent()) {
            return;
        }

        // 发射子弹
        target.controlSprite = null;
        BallBoard[] roads = game.getTracks();
        for (int i = 0; i < roads.length; i++) {
            int index = roads[i].getBalls().indexOf(target, true);
            if (index >= 0) {
                // Index and progress are read before removeBall is called.
                int progress = target.getProgress();
                roads[i].attachEffect(index, progress, AssetCache.newRenderableWithKey("images/particles/scarabRocket/zuma2_hj", "scarabRocket/"));

                // 移除目标
                roads[i].removeBall(target, true);
                break;
            }
        }
    }

    /**
     * @param dead 寻求失败，是否结束
     */
    private void findTarget(boolean dead) {
        candidates.clear();
        BallBoard[] boards = game.getTracks();
        for (int m = 0; m < boards.length; m++) {
            Array<BallActor> source = boards[m].getBalls();
            collectBest(source);
        }
        if (candidates.isEmpty()) {
            // Only the search made during flight passes true.
            if (dead) {
                active = false;
                // 不发射
                finish();
            }
        } else {
            // 在最高等级的候选中随机选一个
            target = candidates.get(RandomUtil.randomBelow(candidates.size));
            target.controlSprite = this;
        }
    }

    private void collectBest(Array<BallActor> source) {
        if (source.isEmpty()) {
            return;
        }
        // grade carries over from earlier tracks through the first candidate, so only balls tied
        // for the best rank remain. For example, ranks 1, 3 and 3 on one track and 2 on the next
        // leave the two rank-3 balls.
        int grade = 0;
        if (!candidates.isEmpty()) {
            grade = rankTarget(candidates.get(0));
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

            // 已经有人追了
            if (ball.controlSprite != null) {
                // A claim held by a rocket that has left the stage is cleared in the same pass.
                if (ball.controlSprite.getParent() == null) {
                    ball.controlSprite = null;
                } else {
                    continue;
                }
            }
            int temp = rankTarget(ball);
            if (temp >= grade) {
                // A higher rank clears the list, and an equal rank joins it.
                if (temp > grade) {
                    // drop
                    candidates.clear();
                }
                grade = temp;
                candidates.add(ball);
            }
        }
    }

    private void updateHoming(float delta) {
        if (!active) {
            return;
        }
        // A stunned or detached target is dropped, and the rocket searches again with true.
        if (target != null && (target.isStunned() || !target.hasParent() || target.getParent() == null)) {
            target = null;
        }

        if (target == null) {
            findTarget(true);
            if (!active) {
                return;
            }
        }
        turnToward(delta);
        accelerate(delta);
    }

    private void syncTrail() {
        if (getParent() == null) {
            return;
        }
        // The point at the left edge and half height of this group is converted to root
        // coordinates, and the trail is placed there.
        offset.set(0, getHeight() / 2);
        localToAscendantCoordinates(getStage().getRoot(), offset);
        trail.setPosition(offset.x, offset.y);
    }

    private void accelerate(float delta) {
        // speed grows by real time, so the curve reaches 1000 after one second. For example, at
        // 0.5, a = 10 + 990 * 0.25 = 257.5.
        float v = !(speed / 1f > 1) ? speed / 1f : 1;
        float a = Interpolation.pow2In.apply(minSpeed, maxSpeed, v);
        speed += delta;
        float dt = delta * a;
        moveBy(dt * MathUtils.cosDeg(getRotation()), dt * MathUtils.sinDeg(getRotation()));

        float dis = Vector2.len(target.getX(1) - getX(1), target.getY(1) - getY(1));
        // The arrival radius is half the body width plus 30.
        if (dis <= getWidth() / 2 + 30) {
            // Clearing active first stops steering during the glide and queues this sequence only
            // once.
            active = false;
            final float duration = 0.2f;
            addAction(Actions.sequence(new Action() {
                float s = 0;
                float startX = ScarabRocket.this.getX(1);
                float startY = ScarabRocket.this.getY(1);

                @Override
                public boolean act(float delta) {
                    s += delta;
                    Actor target = ScarabRocket.this.target;
                    // If the target is null the glide ends, and fireAtTarget returns early.
                    if (target == null) {
                        return true;
                    }

                    float p = s / duration;
                    p = p > 1 ? 1 : p;
                    float x = Interpolation.pow2Out.apply(startX, target.getX(1), p);
                    float y = Interpolation.pow2Out.apply(startY, target.getY(1), p);

                    ScarabRocket.this.setPosition(x, y, 1);
                    return s >= duration;
                }
            }, new CallAction() {
                @Override
                public void invoke() {
                    fireAtTarget();
                    finish();
                }
            }
            ));
        }
    }

    private void turnToward(float delta) {
        // The atan2 angle in degrees is moved into 0..360. The current rotation is taken modulo
        // 360, which in Java keeps the sign, and the difference is then wrapped into -180..180.
        float tar = MathUtils.atan2(target.getY(1) - getY(1), target.getX(1) - getX(1)) * 57.295776f;
        if (tar < 0) {
            tar+=360;
        }
        float current = getRotation() % 360;

        float left = tar - current;
        if (left > 180) {
            left = left - 360;
        }
        if (left < -180) {
            left = 360 + left;
        }
        if (left != 0) {
            // The turn rate is 360 degrees per second, and a remaining angle under one step snaps
            // to the target.
            float step = delta * 360;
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

        // Transform is off, so this group's rotation is not drawn on its children; the body is
        // turned directly.
        body.setRotation(getRotation());
    }

    public void finish() {
        // With no parent, the rocket only unregisters from ballActions.
        if (getParent() == null) {
            // not in stage
            GameFlow.getLevelRunner().ballActions.removeValue(this, true);
            return;
        }
        FrameAnimation anim = BombPoEffectPainter.loadBombPoAnimation();
        AnimatedImage boom = AnimatedImage.createSelfRemoving(anim);
        getParent().addActor(boom);
        Layout.centerOnActor(boom, this);

        if (trail.hasParent()) {
            // The trail moves to the parent, stops emitting and is removed after 0.2 s, so it
            // fades out after the rocket is gone.
            getParent().addActor(trail);
            trail.setDuration(0.2f);
            trail.setContinuous(false);
            trail.addAction(Actions.delay(0.2f, Actions.removeActor()));
        }
        GameFlow.getLevelRunner().ballActions.removeValue(this, true);
        remove();
    }

    @Override
    public void act(float delta) {
        if (GameFlow.getLevelRunner().state == GameState.NormalPlay) {
            super.act(delta);
            // accelerate and turn toward target
            updateHoming(delta);
            // The trail is synced after homing, so it follows this frame's position.
            syncTrail();
        }
    }

}
