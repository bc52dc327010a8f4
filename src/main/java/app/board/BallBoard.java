/*
 * Runs one ball chain on a track. balls is ordered by progress, with index 0 at the entrance and
 * the last index at the exit hole. Pending work moves through shared lists: a shot waits in
 * inserting until insertBall places it, a matched ball waits in deaths until advanceDeaths takes
 * it off, a gap whose two sides can merge goes into linked and rolls shut, and each closed
 * junction lands in joined. processRemovals checks each junction in joined for chain matches, then
 * judges loss and win. isDying and isIdle read these lists, so the order of these steps decides
 * what the rest of the board sees.
 */
package app.board;

import app.ball.BallActor;
import app.ball.PropRainbowEffect;
import app.ball.SkillBase;
import app.ball2.BallType;
import app.core.SoundManager;
import app.level2.GameState;
import app.level2.LevelBallQueue;
import app.level2.TrackController;
import app.move.PathMoveAction;
import game.battle.BattleScene;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * 一条轨道上的球链。球按进度（轨道采样点下标，每点约 2 像素）排列：下标 0 是最后出洞的球，
 * 末尾是最靠近终点洞口的球。球宽 60，相邻两球相差 GAP 个采样点即为贴紧。
 * TrackController 每帧按队列状态调用这里的步进方法；发射的球由 hitBall 接住并经 PathMoveAction
 * 插入，三个及以上相连的同色球被消除，两侧同色的断口会回滚合拢并可连锁消除。
 */
public class BallBoard {
    /** 回滚合拢、消除计时的速度倍率，每关开始时重置为 1。 */
    public static float timeScale = 1.0f;
    /** Boss 关由关卡自己判定胜负，球链清空时不报告胜利。 */
    public static boolean bossModeEnabled;

    /** Two touching balls are 30 points apart: 60 pixels at the 2 pixel sampling step. */
    static final int GAP = 30;
    /** Points a rolling-back segment moves per frame. */
    static final int ROLL_SPEED = 6;
    /** Points every ball moves per step while rolling into the hole after a loss. */
    static final int ROLL_OUT_SPEED = 10;
    /** Below this progress a ball is still inside the entrance and is neither drawn nor hit. */
    static final int HIDDEN = 5;

    public boolean featureEnabled;

    final BattleScene game;
    final TrackController track;
    /**
     * Number of balls the opening roll-in spawns before it hands over to the scene.
     */
    final int ballNum;
    final Array<BallActor> balls = new Array<>();
    /** Shot balls still flying to their insert point. */
    final Array<BallActor> inserting = new Array<>();
    /** Tail balls of segments that roll back toward the ball before the gap. */
    final Array<BallActor> linked = new Array<>();
    /** Balls where a rolled-back segment has just joined, to be checked for a match. */
    final Array<BallActor> joined = new Array<>();
    /**
     * Pending removals; a ball counts as dying exactly while it has an entry here.
     */
    final Array<Death> deaths = new Array<>();

    /**
     * Balls taken from the queue so far; only updateRescue reads it.
     */
    int spawned;
    boolean rollInDone;
    /**
     * Makes pauseGame fire once per arrival at the hole; it is cleared on a later normal-play pass
     * with the front short of the hole.
     */
    boolean lostReported;
    boolean finishReported;
    /**
     * One-shot guard for onBallDone, never reset on this board.
     */
    boolean winReported;
    /**
     * Combo depth of the current chain reaction: each rolled-back join that matches raises it by
     * one, and insertBall and clearAll reset it to 0.
     */
    int chainLevel;
    /**
     * Points still to roll back after a revive, set to a third of the track when the loss is
     * reported.
     */
    int rollbackLeft;
    float tallyTimer;
    /**
     * -1 means the particle run has not started; once set it holds the seconds to wait for the
     * particle.
     */
    float tallyWait = -1;
    boolean tallyStarted;
    boolean tallyDone;

    /** A ball waiting for its removal; it leaves the chain when delay runs out. */
    static class Death {
        BallActor ball;
        float delay;
        /**
         * Passed to removeBallWithEffect for both of its flags when the ball finally leaves.
         */
        boolean scored;
    }

    public BallBoard(BattleScene game, int ballNum, TrackController track) {
        this.game = game;
        this.ballNum = ballNum;
        this.track = track;
    }

    public Array<BallActor> getBalls() {
        return balls;
    }

    public TrackController getBoard() {
        return track;
    }

    public int getTrackLengthFrames() {
        return track.getPointCount();
    }

    public int getBallCount() {
        return balls.size;
    }

    public BallActor getFrontBall() {
        // The last element is the ball nearest the exit; null when the chain is empty.
        return balls.isEmpty() ? null : balls.peek();
    }

    /**
     * 球走完整条轨道所需的秒数：每步的秒数取自关卡速度（与 TrackController.advanceNormal 相同）。
     */
    public float getLengthInSeconds() {
        // Multiplies the point count by the level's speed scale: 1500 points at 0.02 give 30
        // seconds.
        return track.getPointCount() * GameFlow.getLevel().getSpeedScale();
    }

    /** Share of the track, in percent, that the front ball has reached. */
    public int getProgress() {
        BallActor front = getFrontBall();
        if (front == null || track.getPointCount() < 1) {
            return 0;
        }
        // Integer percentage, so progress 450 on a 1500 point track gives 30; the guard above
        // avoids dividing by zero.
        return front.getProgress() * 100 / track.getPointCount();
    }

    public int countBalls(BallType type) {
        int count = 0;
        for (int i = 0; i < balls.size; i++) {
            if (balls.get(i).getType2() == type) {
                count++;
            }
        }
        return count;
    }

    /** Up to needed balls of the type, taken from the front of the chain. */
    public Array<BallActor> findBalls(BallType type, int needed) {
        Array<BallActor> result = new Array<>();
        // Scans from the front backward and skips dying balls, so the result is ordered front
        // first and can hold fewer than needed.
        for (int i = balls.size - 1; i >= 0 && result.size < needed; i--) {
            BallActor ball = balls.get(i);
            if (ball.getType2() == type && !isDying(ball)) {
                result.add(ball);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- 每帧步进

    /** 正常推进一步：链尾前进一个采样点，贴紧的球被推着走；链尾离开入口一个球位后出新球。 */
    public void updateBoard() {
        // A new ball enters once the tail is a ball width (GAP points) out of the entrance, or at
        // once on an empty chain; spawnBall does nothing when the queue is out.
        if (balls.isEmpty() || balls.first().getProgress() >= GAP) {
            spawnBall();
        }
        if (balls.isEmpty()) {
            return;
        }
        BallActor tail = balls.first();
        // Only the tail moves; pushFrom carries each ball it now crowds, so segments with a gap in
        // front stay still until reached.
        tail.setProgress(tail.getProgress() + 1);
        pushFrom(1);
    }

    /** 开局快速滚入：每步前进两个采样点，滚入 ballNum 个球（或队列出完）后通知场景。 */
    public void updateRescue() {
        if (rollInDone) {
            return;
        }
        // Two steps per call double the roll-in speed, and rollBalls then places the balls, since
        // updateBoard only changes progress.
        updateBoard();
        updateBoard();
        rollBalls();
        // rollInDone makes onLoadComplete fire once, even when the queue runs dry before ballNum
        // balls.
        if (spawned >= ballNum || !hasBallsToSpawn()) {
            rollInDone = true;
            game.onLoadComplete();
        }
    }

    /** 回退道具：整条链后退一个采样点，退回入口的链尾球放回队列。 */
    public void shiftFromEnd() {
        // Tail balls at 0 or below would go negative, so they go back to the queue first; the loop
        // repeats while the new tail is also at 0.
        while (!balls.isEmpty() && balls.first().getProgress() <= 0) {
            returnToQueue(balls.first());
        }
        for (int i = 0; i < balls.size; i++) {
            BallActor ball = balls.get(i);
            // Every remaining ball moves back by the same point, so gaps between segments are
            // kept.
            ball.setProgress(ball.getProgress() - 1);
        }
    }

    /** 复活回滚：整条链每次后退若干采样点，共退回轨道长度的三分之一；退进入口的球放回队列。 */
    public void rollBack() {
        if (isRollbackDone()) {
            return;
        }
        // Moves at most ROLL_OUT_SPEED points per call and never more than is left: on a 1500
        // point track the 500 points go back in 50 calls of 10.
        int step = Math.min(ROLL_OUT_SPEED, rollbackLeft);
        rollbackLeft -= step;
        // Runs from the front down, so returnToQueue removing index i does not shift the balls
        // still to visit.
        for (int i = balls.size - 1; i >= 0; i--) {
            BallActor ball = balls.get(i);
            int p = ball.getProgress() - step;
            // A ball that would go below 0 goes back to the queue instead of stopping at the
            // entrance.
            if (p < 0) {
                returnToQueue(ball);
            } else {
                ball.setProgress(p);
            }
        }
        rollBalls();
    }

    public void shiftAllBack() {
        rollBack();
    }

    public boolean isRollbackDone() {
        return rollbackLeft <= 0 || balls.isEmpty();
    }

    /** 失败后所有球加速滚进终点洞口，全部落入后通知场景一次。 */
    public void checkBottom() {
        // The hole is the last sampling point; each call moves every ball ROLL_OUT_SPEED points
        // and drops the ones that reach it, iterating backward so removeIndex is safe.
        int end = track.getPointCount() - 1;
        for (int i = balls.size - 1; i >= 0; i--) {
            BallActor ball = balls.get(i);
            int p = ball.getProgress() + ROLL_OUT_SPEED;
            if (p >= end) {
                balls.removeIndex(i);
                ball.remove();
            } else {
                ball.setProgress(p);
            }
        }
        // finishReported keeps onBallFinished to one call while checkBottom goes on running on an
        // empty chain.
        if (balls.isEmpty() && !finishReported) {
            finishReported = true;
            game.onBallFinished();
        }
    }

    /**
     * 胜利结算：mode 1 时剩余的球从前端起每 0.15 秒消除一个并显示结算分；球链空后粒子沿剩余轨道
     * 跑到终点，跑完后所有轨道都结算完毕才离开关卡。
     */
    public void updateScoreTick(float delta, int mode) {
        if (tallyDone) {
            return;
        }
        if (!tallyStarted) {
            tallyStarted = true;
            SoundManager.playSound("sound/se/win_balls_out.mp3");
        }
        // The timer runs at timeScale, so a faster game also speeds up the tally.
        tallyTimer += delta * timeScale;
        // In mode 1 the front ball (pop takes the last element) goes every 0.15 seconds, and the
        // return holds off the particle phase until the chain is empty; other modes go straight to
        // the particle with balls still on the track.
        if (mode == 1 && !balls.isEmpty()) {
            if (tallyTimer >= 0.15f) {
                tallyTimer = 0;
                BallActor ball = balls.pop();
                game.removeBallWithEffect(ball, false, false);
                ball.remove();
                SoundManager.playSound("sound/se/ball_point_score_append.mp3");
            }
            return;
        }
        if (tallyWait < 0) {
            // The particle starts at the front ball if any remain, else at the entrance; from
            // point 500 of 1500 the wait is 1000 × 0.0025 + 0.5 = 3 seconds.
            int start = balls.isEmpty() ? 0 : balls.peek().getProgress();
            track.spawnParticles(start);
            // The particle takes one point per 0.0025 s.
            tallyWait = (track.getPointCount() - start) * 0.0025f + 0.5f;
            tallyTimer = 0;
            return;
        }
        // This chain marks itself done first, then leaves the level only when every track's chain
        // is done, so the last one to finish calls leaveLevel.
        if (tallyTimer >= tallyWait) {
            tallyDone = true;
            TrackController[] players = game.getPlayers();
            for (int i = 0; i < players.length; i++) {
                if (!players[i].getBallChain().tallyDone) {
                    return;
                }
            }
            game.leaveLevel();
        }
    }

    /** Drops removals whose ball has already left the chain some other way. */
    public void refreshDeathStates() {
        // Runs backward so removeIndex keeps the indices still to check valid.
        for (int i = deaths.size - 1; i >= 0; i--) {
            if (!balls.contains(deaths.get(i).ball, true)) {
                deaths.removeIndex(i);
            }
        }
    }

    /** 消除计时：到时的球带特效离开球链，留下的断口在 0.4 秒后判断是否回滚。 */
    public void advanceDeaths(float delta) {
        boolean removed = false;
        for (int i = deaths.size - 1; i >= 0; i--) {
            Death death = deaths.get(i);
            // Delays count down at timeScale.
            death.delay -= delta * timeScale;
            if (death.delay <= 0) {
                deaths.removeIndex(i);
                BallActor ball = death.ball;
                // The ball leaves balls, linked and joined together, so no later step works on a
                // removed ball.
                balls.removeValue(ball, true);
                linked.removeValue(ball, true);
                joined.removeValue(ball, true);
                if (ball.hasDiamond()) {
                    game.spawnDiamonds(ball.getX(Align.center), ball.getY(Align.center));
                }
                game.removeBallWithEffect(ball, death.scored, death.scored);
                ball.remove();
                removed = true;
            }
        }
        // pause is called once for a frame that removed any ball, not once per ball.
        if (removed) {
            track.pause();
        }
    }

    /** 把球按进度摆到轨道上，并按桥的位置调整前后层次。 */
    public void rollBalls() {
        // Bridge checks are skipped entirely on a track without bridges.
        boolean bridges = track.getBridges().size > 0;
        for (int i = 0; i < balls.size; i++) {
            BallActor ball = balls.get(i);
            ball.applyFrame();
            if (bridges) {
                track.checkBridgeHits(ball, ball.getProgress());
            }
        }
    }

    /** 断口两侧的球可合并时（或是一对猫钥匙），断口前方那一段开始回滚；已相接的猫钥匙待合并。 */
    public void relinkNeighbors() {
        for (int i = 1; i < balls.size; i++) {
            BallActor prev = balls.get(i - 1);
            BallActor head = balls.get(i);
            // A gap qualifies when neither side is dying and either the ball behind has a colour
            // (code 0 or more) and can merge with the one ahead, or the two form a cat pair; the
            // contains checks keep an entry from being queued twice, and cat pairs that already
            // touch go to joined instead.
            if (!touching(prev, head) && !linked.contains(head, true) && !isDying(prev) && !isDying(head)
                    && (prev.getColorCode() >= 0 && prev.canMergeWith(head) || prev.canMergeCat(head))) {
                linked.add(head);
            } else if (touching(prev, head) && prev.canMergeCat(head) && !isDying(prev) && !joined.contains(head, true)) {
                joined.add(head);
            }
        }
    }

    /** 回滚中的段每帧后退，贴上后一段时记下接合处等待消除检查。 */
    public void updateLinked() {
        for (int n = linked.size - 1; n >= 0; n--) {
            BallActor head = linked.get(n);
            // The index is looked up each time because removals shift the array; 0 means nothing
            // is behind and -1 means the ball left, so the entry is dropped.
            int i = balls.indexOf(head, true);
            if (i <= 0) {
                linked.removeIndex(n);
                continue;
            }
            BallActor prev = balls.get(i - 1);
            // The gap is the distance beyond touching: head at 400 and the ball behind at 330 give
            // 400 - 330 - 30 = 40.
            int gap = head.getProgress() - prev.getProgress() - GAP;
            // The segment behind may already have pushed up against it, leaving no gap to close.
            int move = Math.max(0, Math.min(gap, Math.max(1, (int) (ROLL_SPEED * timeScale))));
            // The whole touching segment from the head onward moves back together, so its
            // followers stay attached.
            int end = segmentEnd(i);
            for (int j = i; j <= end; j++) {
                BallActor ball = balls.get(j);
                ball.setProgress(ball.getProgress() - move);
            }
            // Once closed, the junction goes to joined for processRemovals.
            if (gap - move <= 0) {
                linked.removeIndex(n);
                joined.add(head);
                SoundManager.playSound("sound/se/collision.mp3");
            }
        }
    }

    /** 检查接合处的连锁消除，以及胜负。 */
    public void processRemovals() {
        while (joined.size > 0) {
            BallActor head = joined.pop();
            // A matching join scores at chainLevel + 1 and deepens the combo; any join that does
            // not match ends the chain reaction.
            if (balls.contains(head, true) && matchAt(head, chainLevel + 1)) {
                chainLevel++;
                game.onCombo(chainLevel);
                // The combo sound clamps chainLevel to 2 through 5.
                SoundManager.playSound("sound/se/combo_ve_" + Math.min(Math.max(chainLevel, 2), 5) + ".mp3");
            } else {
                // 合拢处没有消除，连锁结束
                chainLevel = 0;
            }
        }
        LevelBallQueue queue = GameFlow.getLevelRunner();
        // Loss and win are judged only in normal play; roll-in, revive and tally states skip them.
        if (queue.state != GameState.NormalPlay) {
            return;
        }
        BallActor front = getFrontBall();
        // The front counts as arrived at the last point, the same end checkBottom uses.
        if (front != null && front.getProgress() >= track.getPointCount() - 1) {
            // 球到达洞口：暂停并弹出复活提示，复活时回滚三分之一轨道
            if (!lostReported) {
                lostReported = true;
                // A third of the track: 1500 points give 500 to roll back on revive.
                rollbackLeft = track.getPointCount() / 3;
                game.pauseGame();
            }
            return;
        }
        // Cleared so a later arrival, after a revive rolls the chain back, is reported again.
        lostReported = false;
        // A win needs an empty chain, an empty queue and no pending insertion, removal or
        // rollback; bossModeEnabled suppresses it and winReported makes it one-shot.
        if (!bossModeEnabled && !winReported && shouldSpawnBoss() && isIdle()) {
            winReported = true;
            game.onBallDone();
        }
    }

    public boolean hasLinkedBalls() {
        return !linked.isEmpty();
    }

    /** The chain is empty and the queue has nothing more for this track. */
    public boolean shouldSpawnBoss() {
        return balls.isEmpty() && !hasBallsToSpawn();
    }

    /** No shot is being inserted, no ball is being removed and no segment is rolling back. */
    public boolean isIdle() {
        return inserting.isEmpty() && deaths.isEmpty() && linked.isEmpty() && joined.isEmpty();
    }

    public boolean isSettled() {
        return balls.isEmpty();
    }

    /** 前端球接近洞口（轨道 80% 之后）时显示危险提示。 */
    public void updateIdle() {
        BallActor front = getFrontBall();
        // Past 80% of the points, e.g. beyond 1200 of 1500.
        track.setWarningShown(front != null && front.getProgress() > track.getPointCount() * 0.8f);
    }

    // ---------------------------------------------------------------- 射击与插入

    /**
     * 发射的球碰到链上的球时接住它：插到被碰球的前侧或后侧（取离发射球近的一侧），
     * 由 PathMoveAction 飞到插入点后调用 insertBall。
     */
    public boolean hitBall(BallActor shot, float angle) {
        float x = shot.getX(Align.center);
        float y = shot.getY(Align.center);
        BallActor target = null;
        // Only visible, non-dying balls within 50 pixels are candidates, and the nearest wins;
        // squared distances are compared to avoid square roots.
        float best = 50 * 50;
        for (int i = 0; i < balls.size; i++) {
            BallActor ball = balls.get(i);
            if (ball.getProgress() < HIDDEN || isDying(ball)) {
                continue;
            }
            float d = Vector2.len2(ball.getX(Align.center) - x, ball.getY(Align.center) - y);
            if (d < best) {
                best = d;
                target = ball;
            }
        }
        if (target == null) {
            return false;
        }
        int p = target.getProgress();
        // Samples the track half a ball ahead of and behind the target; GAP / 2 is 15 by integer
        // division.
        float[] ahead = track.getPoint(p + GAP / 2);
        float[] behind = track.getPoint(p - GAP / 2);
        int index;
        // Nearer the point ahead, the shot goes one GAP in front of the target; otherwise it takes
        // the target's own spot p and insertBall pushes the target forward.
        if (Vector2.len2(ahead[0] - x, ahead[1] - y) < Vector2.len2(behind[0] - x, behind[1] - y)) {
            index = p + GAP;
        } else {
            index = p;
        }
        float[] point = track.getPoint(index);
        // The shot stays in inserting until PathMoveAction calls insertBall, which keeps isIdle
        // false during the flight.
        inserting.add(shot);
        shot.addAction(new PathMoveAction(this, shot, target, point[0], point[1], index));
        return true;
    }

    /** 碰到相邻球时的撞击声。 */
    public void resolveCollision(BallActor neighbor, BallActor unit) {
        SoundManager.playSound("sound/se/collision.mp3");
    }

    /** 把球插入进度 index 处，前方贴紧的球向前推开，然后检查消除。 */
    public void insertBall(BallActor unit, int index) {
        inserting.removeValue(unit, true);
        int pos = 0;
        // Finds the first ball at or past the insert point; the shot goes in before it.
        while (pos < balls.size && balls.get(pos).getProgress() < index) {
            pos++;
        }
        if (pos > 0) {
            // Never closer than GAP to the ball behind: index 300 with that ball at 290 becomes
            // 320.
            index = Math.max(index, balls.get(pos - 1).getProgress() + GAP);
        }
        unit.setStateType(track);
        track.removeItem(unit);
        balls.insert(pos, unit);
        unit.setProgress(index);
        // Every ball ahead that is now too close is pushed forward.
        pushFrom(pos + 1);
        rollBalls();
        game.onBallLanded(unit);
        // A fresh shot starts a new chain reaction.
        chainLevel = 0;
        // A neighbour the shot lands against on either side loses one layer through landBeside.
        if (pos > 0 && touching(balls.get(pos - 1), unit)) {
            landBeside(balls.get(pos - 1));
        }
        if (pos < balls.size - 1 && touching(unit, balls.get(pos + 1))) {
            landBeside(balls.get(pos + 1));
        }
        // Chain 0 scores the plain value; the scene is told whether the shot matched.
        if (matchAt(unit, 0)) {
            game.showComboText();
        } else {
            game.resetCombo();
        }
    }

    /** 沿 angle 方向从 (x, y) 出发遇到的第一个球。 */
    public BallActor findTargetBall(float x, float y, float angle) {
        // Marches in 10-pixel steps for up to 160 steps (1600 pixels) and returns the first
        // visible, non-dying ball in chain order within 30 pixels of a step.
        float stepX = MathUtils.cosDeg(angle) * 10;
        float stepY = MathUtils.sinDeg(angle) * 10;
        for (int n = 0; n < 160; n++) {
            x += stepX;
            y += stepY;
            for (int i = 0; i < balls.size; i++) {
                BallActor ball = balls.get(i);
                if (ball.getProgress() < HIDDEN || isDying(ball)) {
                    continue;
                }
                if (Vector2.len2(ball.getX(Align.center) - x, ball.getY(Align.center) - y) < 30 * 30) {
                    return ball;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- 道具与技能

    /**
     * 飞行中的技能碰到球时生效，返回命中的球数（0 表示没碰到）。彩虹球消除所有同色球，
     * 其他技能炸掉落点周围的球。
     */
    public int useSkill(SkillBase skill) {
        // The beam runs along the field's rotation plus 180 degrees with a half-width of 45
        // pixels.
        if (skill.getType() == SkillBase.SkillType.PropLaser) {
            // 闪电：从炮口沿射击方向（炮台朝向的反方向）的一道光，光宽内的球全部消除
            return countBeamHits(game.getShootPos(), game.ballField.getRotation() + 180f, 45f);
        }
        float x = skill.getX(Align.center);
        float y = skill.getY(Align.center);
        BallActor hit = null;
        // The first ball in chain order within 60 pixels of the skill counts as the hit, not the
        // nearest one.
        for (int i = 0; i < balls.size; i++) {
            BallActor ball = balls.get(i);
            if (ball.getProgress() >= HIDDEN && !isDying(ball)
                    && Vector2.len2(ball.getX(Align.center) - x, ball.getY(Align.center) - y) < 60 * 60) {
                hit = ball;
                break;
            }
        }
        if (hit == null) {
            return 0;
        }
        if (skill.getType() == SkillBase.SkillType.PropRainbow) {
            int count = 0;
            for (int i = balls.size - 1; i >= 0; i--) {
                BallActor ball = balls.get(i);
                // Every coloured, non-dying ball of the hit ball's colour is queued from the front
                // back, each 0.05 seconds after the last plus 0.3 for the attack effect, so the
                // third leaves at 0.4 seconds.
                if (ball.getColorCode() >= 0 && hit.sameColorAs(ball) && !isDying(ball)) {
                    float delay = count * 0.05f;
                    game.playAttackEffect((PropRainbowEffect) skill, ball, delay, 0.3f);
                    addBall(ball, -1, true, delay + 0.3f);
                    count++;
                }
            }
            SoundManager.playSound("sound/se/skill_rainbowball.mp3");
            return count;
        }
        // Any other skill clears a 150-pixel radius around its own centre.
        return countHits(x, y, 150);
    }

    /** 消除从 from 出发、朝 angle 度方向、半宽 width 的光带上的所有球，返回个数。 */
    public int countBeamHits(Vector2 from, float angle, float width) {
        float dx = MathUtils.cosDeg(angle);
        float dy = MathUtils.sinDeg(angle);
        int count = 0;
        for (int i = 0; i < balls.size; i++) {
            BallActor ball = balls.get(i);
            float bx = ball.getX(Align.center) - from.x;
            float by = ball.getY(Align.center) - from.y;
            // A ball is on the beam when its offset points forward along the direction (positive
            // dot product) and its perpendicular distance (the cross product with the unit
            // direction) is at most width.
            if (ball.getProgress() >= HIDDEN && !isDying(ball)
                    && bx * dx + by * dy > 0 && Math.abs(bx * dy - by * dx) <= width) {
                addBall(ball, -1, true, 0f);
                count++;
            }
        }
        return count;
    }

    /** 消除 (x, y) 半径 r 内的所有球，返回个数。 */
    public int countHits(float x, float y, float r) {
        int count = 0;
        for (int i = 0; i < balls.size; i++) {
            BallActor ball = balls.get(i);
            // Uses <= so a ball exactly r away is included.
            if (ball.getProgress() >= HIDDEN && !isDying(ball)
                    && Vector2.len2(ball.getX(Align.center) - x, ball.getY(Align.center) - y) <= r * r) {
                addBall(ball, -1, true, 0f);
                count++;
            }
        }
        return count;
    }

    /**
     * 把球交给消除计时：delay 秒后带特效离开球链。points 为负时按球自身的分值计分，
     * scored 为 false 时不计分。
     */
    public void addBall(BallActor ball, int points, boolean scored, float delay) {
        // A ball already dying or off the chain is ignored, so overlapping skills never queue or
        // score it twice.
        if (isDying(ball) || !balls.contains(ball, true)) {
            return;
        }
        Death death = new Death();
        death.ball = ball;
        death.delay = delay;
        death.scored = scored;
        deaths.add(death);
        if (scored) {
            Vector2 p = ball.localToStageCoordinates(new Vector2(ball.getWidth() / 2, ball.getHeight() / 2));
            // The score shows at the ball's stage centre at once, though the ball leaves only
            // after delay.
            game.showScoreNumber(points < 0 ? ball.points : points, p.x, p.y);
        }
    }

    public void removeBall(BallActor ball, boolean scored) {
        addBall(ball, -1, scored, 0f);
    }

    /** 在链上第 index 个球所在的轨道点 progress 处放一个特效。 */
    public void attachEffect(int index, int progress, Actor effect) {
        // Effects go into the layer of the ball at index; a ball with no parent gets nothing
        // attached.
        Group layer = balls.get(index).getParent();
        if (layer == null) {
            return;
        }
        float[] point = track.getPoint(progress);
        layer.addActor(effect);
        effect.setPosition(point[0], point[1], Align.center);
    }

    /** 锤子：砸掉前端球及其后 240 个采样点（约 8 个球）内的球。 */
    public void crush() {
        BallActor front = getFrontBall();
        if (front == null) {
            return;
        }
        // Front progress minus 240, so 900 gives 660; the loop stops at the first ball behind that
        // since progress falls toward index 0.
        int from = front.getProgress() - 240;
        for (int i = balls.size - 1; i >= 0; i--) {
            BallActor ball = balls.get(i);
            if (ball.getProgress() < from) {
                break;
            }
            // Balls still inside the entrance are passed over.
            if (ball.getProgress() >= HIDDEN) {
                addBall(ball, -1, true, 0f);
            }
        }
    }

    /** 龙卷风：把前端的 10 个球从轨道上卷向 (x, y) 后消除。 */
    public void pullTo(float x, float y) {
        int count = 0;
        for (int i = balls.size - 1; i >= 0 && count < 10; i--) {
            BallActor ball = balls.get(i);
            if (ball.getProgress() < HIDDEN || isDying(ball)) {
                continue;
            }
            // Each later ball takes 0.05 seconds longer and is removed on arrival, so the tenth
            // takes 0.85 seconds.
            float duration = 0.4f + count * 0.05f;
            ball.addAction(Actions.moveToAligned(x, y, Align.center, duration));
            addBall(ball, -1, true, duration);
            count++;
        }
    }

    /** 龙卷风结束后让留下的断口重新判断回滚。 */
    public void release() {
        track.pause();
    }

    /** 道具用完后重新判断断口，连锁计数归零。 */
    public void clearAll() {
        chainLevel = 0;
        track.pause();
    }

    /** 炸弹球自己引爆的条件：它在链上、已出洞且没在消除中。 */
    public BallBoard getConnector() {
        return this;
    }

    /**
     * With onChain true the ball must also be on this chain; either way it must be out of the
     * entrance and not dying.
     */
    public boolean canConnect(BallActor ball, boolean onChain) {
        if (onChain && !balls.contains(ball, true)) {
            return false;
        }
        return ball.getProgress() >= HIDDEN && !isDying(ball);
    }

    /** 炸弹球引爆：炸掉半径 radius 内的球（含自身）。 */
    public void connect(BallActor ball, float radius) {
        SoundManager.playSound("sound/se/comboitem_bomb.mp3");
        // countHits includes the bomb itself, since it lies at distance 0.
        countHits(ball.getX(Align.center), ball.getY(Align.center), radius);
    }

    // ---------------------------------------------------------------- 内部

    /** 三个及以上相连的可合并球从链上消除；chain 是连锁级数，分数随之翻倍。 */
    boolean matchAt(BallActor anchor, int chain) {
        int idx = balls.indexOf(anchor, true);
        // Checked before the colour rule: a cat pair touching the anchor from behind leaves after
        // 0.3 seconds and counts as a match.
        if (idx > 0 && touching(balls.get(idx - 1), anchor) && !isDying(anchor) && !isDying(balls.get(idx - 1))
                && anchor.canMergeCat(balls.get(idx - 1))) {
            // Two cat keys that meet open the lock together (the cat flies to its goal).
            game.connectEffect(balls.get(idx - 1), anchor);
            addBall(balls.get(idx - 1), -1, true, 0.3f);
            addBall(anchor, -1, true, 0.3f);
            return true;
        }
        // An anchor that is off the chain, colourless or already dying cannot start a match.
        if (idx < 0 || anchor.getColorCode() < 0 || isDying(anchor)) {
            return false;
        }
        int from = idx;
        // Grows the run behind, then ahead, while neighbours touch, are not dying and can merge
        // with the anchor itself.
        while (from > 0 && touching(balls.get(from - 1), balls.get(from))
                && !isDying(balls.get(from - 1)) && anchor.canMergeWith(balls.get(from - 1))) {
            from--;
        }
        int to = idx;
        while (to < balls.size - 1 && touching(balls.get(to), balls.get(to + 1))
                && !isDying(balls.get(to + 1)) && anchor.canMergeWith(balls.get(to + 1))) {
            to++;
        }
        // An anchor at index 5 reaching 3 and 6 gives 4 balls; fewer than 3 is no match.
        int count = to - from + 1;
        if (count < 3) {
            return false;
        }
        for (int i = from; i <= to; i++) {
            BallActor ball = balls.get(i);
            // Each ball scores points × (chain + 1): a plain shot scores once, the first
            // rolled-back join gets chain 1 and doubles.
            addBall(ball, ball.points * (chain + 1), true, 0.1f);
        }
        // A ball touching either end of the run takes the hit through hitBeside.
        if (from > 0 && touching(balls.get(from - 1), balls.get(from))) {
            hitBeside(balls.get(from - 1));
        }
        if (to < balls.size - 1 && touching(balls.get(to), balls.get(to + 1))) {
            hitBeside(balls.get(to + 1));
        }
        SoundManager.playSound("sound/se/combo" + Math.min(chain + 1, 5) + ".mp3");
        LevelBallQueue queue = GameFlow.getLevelRunner();
        // Records the deepest chain reached in the level stats.
        if (queue.stats.maxCombo < chain) {
            queue.stats.maxCombo = chain;
        }
        return true;
    }

    /** A shot lands beside the ball: one layer of its cover, ice, cage or closing comes off; a lava ball breaks. */
    void landBeside(BallActor ball) {
        if (isDying(ball)) {
            return;
        }
        // Only the first case that applies runs, so one landing strips one layer.
        if (ball.hasIceCover()) {
            ball.clearIceLayer();
        } else if (ball.hasIceLayer()) {
            ball.playIceEffect(true);
        } else if (ball.isCaged()) {
            ball.fireCageEffect();
        } else if (ball.isCountingDown()) {
            ball.finishTimerEffect();
        } else if (ball.isLava()) {
            addBall(ball, -1, true, 0.1f);
        }
    }

    /**
     * A match beside a special ball that nothing covers: a bee, a stone (its ghost flies to the
     * goal) or a blue stone out of its ice leaves the chain with the match, a closed shell opens and
     * an open one is collected, a butterfly's shell loses a colour and the last one sets it free.
     * Their effects (BallEffects) count the level goals.
     */
    void hitBeside(BallActor ball) {
        // Balls that have a status or are already dying ignore neighbouring matches.
        if (ball.hasStatus() || isDying(ball)) {
            return;
        }
        if (ball.isGhost()) {
            game.playSpitEffect(ball.getX(Align.center), ball.getY(Align.center));
        }
        if (ball.isBee() || ball.isGhost() || ball.isBlueStoneFree(true) || ball.isCameoShell() && ball.isArmed()) {
            addBall(ball, -1, true, 0.1f);
        } else if (ball.isCameoShell()) {
            ball.playShakeEffect();
        } else if (ball.isButterfly()) {
            // Lowers the colour id; below 1 the butterfly leaves with scoring, otherwise only the
            // effect plays and it stays.
            ball.setColorId(ball.getColorId() - 1);
            if (ball.getColorId() < 1) {
                addBall(ball, -1, true, 0.1f);
            } else {
                game.removeBallWithEffect(ball, false, false);
            }
        }
    }

    boolean touching(BallActor back, BallActor front) {
        // One point of slack: progress 300 and 331 touch, 300 and 332 do not.
        return front.getProgress() - back.getProgress() <= GAP + 1;
    }

    boolean isDying(BallActor ball) {
        // Linear scan of the pending removals.
        for (int i = 0; i < deaths.size; i++) {
            if (deaths.get(i).ball == ball) {
                return true;
            }
        }
        return false;
    }

    /** Last index of the touching segment that starts at start. */
    int segmentEnd(int start) {
        int end = start;
        while (end < balls.size - 1 && touching(balls.get(end), balls.get(end + 1))) {
            end++;
        }
        return end;
    }

    /** Keeps every ball from start on at least GAP ahead of the one behind it. */
    void pushFrom(int start) {
        int end = track.getPointCount() - 1;
        // Starts at index 1 or later since index 0 has nothing behind it; pushes stop at the last
        // point so no ball runs past the track end.
        for (int i = Math.max(start, 1); i < balls.size; i++) {
            int min = balls.get(i - 1).getProgress() + GAP;
            BallActor ball = balls.get(i);
            if (ball.getProgress() < min) {
                ball.setProgress(Math.min(min, end));
            }
        }
    }

    boolean hasBallsToSpawn() {
        LevelBallQueue queue = GameFlow.getLevelRunner();
        // Any of the level's remaining count, its extra balls or this track's own queue keeps
        // spawning going.
        return queue.remainCount > 0 || queue.extraBalls.size > 0 || queue.getBallQueue(track).size > 0;
    }

    void spawnBall() {
        if (!hasBallsToSpawn()) {
            return;
        }
        BallActor ball = GameFlow.getLevelRunner().nextBall(balls, track);
        ball.setStateType(track);
        track.removeItem(ball);
        // New balls enter at index 0 and progress 0, which keeps balls ordered by progress.
        balls.insert(0, ball);
        ball.setProgress(0);
        spawned++;
    }

    /** 退回入口的球放回这条轨道的队列，之后重新出洞。 */
    void returnToQueue(BallActor ball) {
        balls.removeValue(ball, true);
        linked.removeValue(ball, true);
        ball.remove();
        LevelBallQueue queue = GameFlow.getLevelRunner();
        // The ball rejoins this track's queue and the remaining count grows by one, so
        // hasBallsToSpawn sees it and it enters again later.
        queue.getBallQueue(track).add(ball);
        queue.remainCount++;
    }
}
