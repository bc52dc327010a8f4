/*
 * Builds a ball track from grid points and steps a BallBoard along it each frame. The constructor
 * samples the points (a wider canvas on boss levels), then creates the mesh, the entrance with its
 * hidden warning icons, the exit image, bridge actors where the path crosses itself, and finally
 * the ball chain. update counts down item lifetimes, advances deaths, then dispatches on the
 * queue's state and, in normal play, on its mode. Each mode keeps its own time accumulator and
 * makes one chain step per fixed interval. Bridges and the particle trail read the same shared
 * point array.
 */
package app.level2;

import task.TimedTask;
import app.ball.BallActor;
import app.board.BallBoard;
import app.board.DifficultyScaler;
import app.board.GameFlow;
import app.actor.SkeletonActor;
import app.config.LevelData;
import app.core.AssetCache;
import app.fx.CurveHandleActor;
import app.fx.MeshActor;
import app.game.ColorMath;
import app.game.DebugLog;
import app.game.DistanceFieldMap;
import app.game.Layout;
import ui.widget.TransformGroup;
import config.BuildConfig;
import app.util.LayoutUtils;
import app.game.GameUtils;
import game.battle.BattleScene;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.math.GridPoint2;

import java.util.HashMap;
import java.util.Map;

public class TrackController implements Disposable {
    /**
     * Sample gap between segment endpoints in crossing checks: with 20, segments run 0–20, 20–40
     * and so on.
     */
    static int stride = 20;
    Group warningGroup;
    public boolean moving;
    float pauseTime;
    SkeletonActor entranceAnim;
    Group effectLayer;
    Group bridgeLayer;
    MeshActor trackActor;
    Image entranceImage;
    /**
     * Each entry holds x and y at [0] and [1]; [2] is read as an angle in degrees when rotating
     * the entrance and exit.
     */
    Array<float[]> points = new Array<>();
    Array<CurveHandleActor> bridges = new Array<>();
    /**
     * Remaining seconds per ball, counted down in updateLifetimes; an entry is dropped once it
     * reaches zero.
     */
    Map<BallActor, Float> lifetimes = new HashMap<>();
    /**
     * Balls held here until their actions finish, then removed from their parent in update.
     */
    private final Array<BallActor> attachedItems = new Array<>();
    int levelId;
    BattleScene game;
    BallBoard ballChain;
    /**
     * Per-state accumulators keep leftover time between frames, so fixed-interval steps don't
     * depend on frame rate.
     */
    float rollInAccum;
    float rollBackAccum;
    float slowAccum;
    float normalAccum;
    float loseAccum;
    boolean warningShown = false;
    /**
     * Scratch list so lifetimes is not changed while its entry set is being iterated, which a
     * HashMap would reject.
     */
    Array<BallActor> removeQueue = new Array<>();

    /**
     * Squared distance, which avoids a square root; callers compare it with a squared radius.
     */
    private float pointDistance(float[] p1, float[] p2) {
        float dx = p1[0] - p2[0];
        float dy = p1[1] - p2[1];
        return Vector2.len2(dx, dy);
    }

    // 线段 ab 与线段 cd 是否严格相交（叉积判断）
    private boolean segmentsIntersect(Vector2 a, Vector2 b, Vector2 c, Vector2 d) {
        // cross1 and cross2 give the sides of ab on which c and d lie, and cross3 and cross4 the
        // sides of cd for a and b; a negative product means opposite sides. For a(0,0), b(2,0),
        // c(1,-1), d(1,1) the products are -4 and -4, so the result is true. Touching or collinear
        // cases give zero and count as no crossing.
        float cross1 = (c.x - a.x) * (b.y - a.y) - (b.x - a.x) * (c.y - a.y);
        float cross2 = (d.x - a.x) * (b.y - a.y) - (b.x - a.x) * (d.y - a.y);
        float cross3 = (a.x - c.x) * (d.y - c.y) - (d.x - c.x) * (a.y - c.y);
        float cross4 = (b.x - c.x) * (d.y - c.y) - (d.x - c.x) * (b.y - c.y);
        return cross1 * cross2 < 0.0F && cross3 * cross4 < 0.0F;
    }

    // 检测轨道线段是否交叉，生成桥跨连两段轨道
    private void buildBridges() {
        Vector2 cur = new Vector2();
        Vector2 prev = new Vector2();
        Vector2 another = new Vector2();
        Vector2 another2 = new Vector2();
        // Each outer step tests segment [i-stride, i] against segments ending at most two strides
        // earlier. For i=60 only j=20 (segment 0–20) is tested, so the adjacent segment, which
        // shares an endpoint, is skipped.
        for (int i = stride, j; i < this.points.size; i += stride) {
            float x = getPoint(i)[0];
            float y = getPoint(i)[1];
            cur.set(x, y);
            prev.set(getPoint(i - stride)[0], getPoint(i - stride)[1]);
            for (j = stride; j < i - stride; j += stride) {
                float x2 = getPoint(j)[0];
                float y2 = getPoint(j)[1];
                another.set(x2, y2);
                another2.set(getPoint(j - stride)[0], getPoint(j - stride)[1]);
                if (segmentsIntersect(cur, prev, another, another2)) {
                    // en1 widens the earlier segment's span until it clears the later segment's
                    // midpoint; en2 does the reverse.
                    int[] en1 = findBridgeEnds(j - stride, j, i - stride, i);
                    int[] en2 = findBridgeEnds(i - stride, i, j - stride, j);
                    // 创建曲线桥梁对象，记录起止点位置
                    CurveHandleActor bridgeActor = new CurveHandleActor(getPoints(), en1[0], en1[1], en2[0], en2[1]);
                    bridges.add(bridgeActor);
                    bridgeLayer.addActor(bridgeActor);
                    DebugLog.log("检测构建桥>POS:" + getPoints().size
                            + ",BPS:" + en1[0]
                            + ",BPE:" + en1[1]
                            + ",TPS:" + en2[0]
                            +
                            ",TPE" + en2[1]
                    );
                }
            }
        }
        DebugLog.log("轨道桥数量:" + bridges.size);
    }


    /**
     * Divides the accumulated time into steps of v, which comes from the level speed scale and the
     * warning state. With v=0.02 and 0.05 accumulated, the board updates twice and 0.01 carries
     * over.
     */
    private void advanceNormal(LevelData levelData, float delta) {
        this.normalAccum += delta;
        float level = levelData.getSpeedScale();
        float v = DifficultyScaler.getInstance().scaleByDifficulty(level, this.warningShown);

        while (this.normalAccum >= v) {
            this.normalAccum -= v;
            this.ballChain.updateBoard();
        }

        // Once every board has finished, one extra update runs each frame on top of the timed
        // ones.
        if (this.game.allBoardsFinished()) {
            this.ballChain.updateBoard();
        }
    }

    private void advanceRollBack(float delta) {
        this.rollBackAccum += delta;
        // With delta 0.05 this shifts twice and carries about 0.0038.
        while (this.rollBackAccum >= 0.023076924F) {
            this.rollBackAccum -= 0.023076924F;
            this.ballChain.shiftFromEnd();
        }
    }

    // 复制坐标点数据
    private float[] copyPoint(float[] src) {
        float[] dst = new float[src.length];
        System.arraycopy(src, 0, dst, 0, src.length);
        return dst;
    }


    /**
     * Uses if rather than while, so at most one update happens per frame. With delta 0.15 one step
     * runs and 0.09 carries over.
     */
    private void advanceSlow(float delta) {
        float v = this.slowAccum;
        v += delta;
        this.slowAccum = v;
        if (v >= 0.06F) {
            v -= 0.06F;
            this.slowAccum = v;
            this.ballChain.updateBoard();
        }
    }


    private void advanceRollIn(float delta) {
        this.rollInAccum += delta;

        // At delta 1/60 this makes one rescue step per frame and carries about 0.0017.
        while (this.rollInAccum >= 0.015F) {
            this.rollInAccum -= 0.015F;
            this.ballChain.updateRescue();
        }
    }

    // 创建入口动画和警告提示
    private Group createEntrance(float[] points) {
        Group g = Layout.newHiddenGroup();
        game.addPropNode(g);
        g.setTransform(true);
        g.setSize(85f, 85f);
        g.setOrigin(1);
        // Align value 1 is centre, so the 85×85 group is centred on the point.
        g.setPosition(points[0], points[1], 1);
        g.addActor(entranceAnim = AssetCache.loadTexture("images/dbres/zuma2_dongkou.json"));
        entranceAnim.setBounds(0, 0, 85, 85);
        entranceAnim.setAnimation(0, true);
        g.setRotation(this.points.get(this.points.size - 5)[2] - 90);
        TransformGroup t = AssetCache.newSpriteImage("images/particles/entrance/zuma2_dkf");
        g.addActor(t);
        t.resetSkeleton();
        t.setPosition(g.getWidth() / 2, g.getHeight() / 2, 1);
        Group warn = new Group();
        warningGroup = warn;
        Layout.disableTouch(warn);
        // 感叹符号
        Actor warningIcon1 = AssetCache.newTextureImage("images/ui/game/dongkou-tishi-gantanhao.png");
        // 左侧感叹号
        LayoutUtils.alignToIndexOffset(warn, warningIcon1, 4, -25, 0.0F);
        warningIcon1.setOrigin(1); // 以中心为旋转原点
        // Swings 40 degrees out and back in a 0.6-second loop that never ends.
        warningIcon1.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(40f, 0.3f, Interpolation.sineOut), Actions.rotateBy(-40f, 0.3f, Interpolation.sineIn))));
        // 右侧感叹号
        Actor warningIcon2 = AssetCache.newTextureImage("images/ui/game/dongkou-tishi-gantanhao.png");
        GameUtils.scaleBy(warningIcon2, 0.8f);
        warningIcon2.setOrigin(1); // 以中心为旋转原点
        LayoutUtils.alignToIndexOffset(warn, warningIcon2, 4, 25f, 0f);
        warningIcon2.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(40f, 0.3f, Interpolation.sineOut), Actions.rotateBy(-40f, 0.3f, Interpolation.sineIn))));
        // The warning group goes into the prop node on its own, so it is not rotated with the
        // entrance; it stays hidden until setWarningShown(true).
        game.addPropNode(warn);
        warn.setPosition(points[0], points[1]);
        warn.setVisible(false);
        return g;
    }


    private void advanceLoseRollOut(float delta) {
        this.loseAccum += delta;
        // Runs one bottom check per 0.015 seconds of accumulated time.
        while (this.loseAccum >= 0.015F) {
            this.loseAccum -= 0.015F;
            this.ballChain.checkBottom();
        }
    }


    private void updateNormalPlay(LevelData levelData, LevelBallQueue ballQueue, float delta) {
        // Modes and chain-state updates run only while the queue has no active node. Stop falls to
        // default, so nothing moves forward, but rollBalls still runs every frame.
        if (!ballQueue.hasActiveNode()) {
            switch (ballQueue.mode) {
                case Normal: {
                    advanceNormal(levelData, delta);
                    break;
                }
                case RollBack: {
                    advanceRollBack(delta);
                    break;
                }
                case Slow: {
                    advanceSlow(delta);
                    break;
                }
                default:
                    break;
            }
            updateBallChainState(delta);
        }
        ballChain.rollBalls();

    }


    private void updateReviveRollBack(float delta) {
        // Shifts the whole chain once per frame whatever the frame time.
        this.ballChain.shiftAllBack();
    }


    private void updateLifetimes(float delta) {
        // An entry with 0.1 left and delta 0.1 reaches 0, is queued, and is removed after the
        // loop.
        for (Map.Entry<BallActor, Float> entry : lifetimes.entrySet()) {
            float left = entry.getValue() - delta;
            if (left > 0) {
                entry.setValue(left);
            } else {
                removeQueue.add(entry.getKey());
            }
        }
        while (!removeQueue.isEmpty()) {
            BallActor actor = removeQueue.pop();
            lifetimes.remove(actor);
        }
    }


    /**
     * Order matters: points must be sampled before the mesh, entrance, bridges and exit image read
     * them, and bridgeLayer must be set before buildBridges adds to it.
     */
    public TrackController(int level_id, BattleScene game, GridPoint2[] points, int ballNum) {
        this.levelId = level_id;
        bridgeLayer = game.getRightPanel();
        effectLayer = game.getUiLayer();
        this.game = game;
        int width = BuildConfig.designWidth;
        int height = BuildConfig.designHeight;
        float offset = 0;
        LevelData activateLevel = GameFlow.getLevel();
        if (activateLevel.getLevelType() == LevelData.GoalType.BossMode) {
            // Boss levels widen the mesh canvas by 500 and shift it left by 250.
            width += 500;
            offset = 250;
            ColorMath.sampleTicks(this.points, points, 2);
        } else {
            ColorMath.sampleCurve(this.points, points, 2.0F);
        }
        game.addPowerItem(trackActor = new MeshActor(this, width, height, offset, 0f));
        trackActor.moveBy(-offset, -0f);
        // The entrance sits at the last sample and the exit image at the first.
        createEntrance(this.points.get(this.points.size - 1));
        buildBridges();
        game.addToSideLayer(entranceImage = AssetCache.newTextureImage("images/ui/game/nei-chukou.png"));
        entranceImage.setPosition(this.points.get(0)[0], this.points.get(0)[1], 1);
        entranceImage.setRotation(this.points.get(6)[2] - 180f);
        ballChain = new BallBoard(game, ballNum, this);
    }

    private void updateState(LevelData level, LevelBallQueue queue, float delta) {
        switch (queue.state) {
            case FirstRollIn:
                advanceRollIn(delta);
                break;
            case NormalPlay:
                updateNormalPlay(level, queue, delta);
                break;
            case LoseRollOut:
                advanceLoseRollOut(delta);
                break;
            case ReviveRollBack:
                updateReviveRollBack(delta);
                break;
            case GameWinCalcScore:
                // 得分计算

                ballChain.updateScoreTick(delta, level.getLevelType() == LevelData.GoalType.ClearAllType ? 0 : 1);
                break;
            default:
        }
    }


    /**
     * Returns the live array, which bridges and other callers share.
     */
    public Array<float[]> getPoints() {
        return this.points;
    }

    // 显示/隐藏危险警告图标
    public void setWarningShown(boolean show) {
        // Visibility is toggled only on an actual change; the flag also feeds the difficulty
        // scaling in advanceNormal.
        if (this.warningShown != show) {
            this.warningShown = show;
            warningGroup.setVisible(show);
        }
    }

    public void update(LevelData level, LevelBallQueue queue, float delta) {
        // Lifetimes and death states are updated before the state step, and attached items are
        // cleaned up last.
        updateLifetimes(delta);
        ballChain.refreshDeathStates();
        ballChain.advanceDeaths(delta);
        updateState(level, queue, delta);
        if (!this.attachedItems.isEmpty()) {
            for (int i = 0; i < this.attachedItems.size; i++) {
                BallActor actor = this.attachedItems.get(i);
                if (!actor.hasActions() && actor.getParent() != null) {
                    actor.remove();
                    // Decrementing i after removeIndex makes the element that shifts into slot i
                    // get checked too.
                    this.attachedItems.removeIndex(i);
                    i--;
                }
            }
        }
    }

    public void checkBridgeHits(Actor item, int index) {
        for (int i = 0; i < this.bridges.size; i++) {
            CurveHandleActor bridge = this.bridges.get(i);
            if (bridge.isWithinI(index)) {
                item.remove();
                bridgeLayer.addActorAfter(bridge, item);
            } else if (bridge.isWithinJ(index) && item.getZIndex() > bridge.getZIndex()) {
                item.remove();
                bridgeLayer.addActorBefore(bridge, item);
            }
        }
    }

    public Array<CurveHandleActor> getBridges() {
        return this.bridges;
    }

    public Array<float[]> getSampledPoints() {
        // Copies every third point and adds the last point if the loop missed it. With size 10 the
        // loop picks 0, 3, 6 and 9, which already includes the last; with size 11 it also adds 10.
        Array<float[]> result = new Array<>(this.points.size);
        for (int i = 0; i < this.points.size; i += 3) {
            result.add(copyPoint(this.points.get(i)));
        }
        if (this.points.size % 3 != 1) {
            result.add(copyPoint(this.points.peek()));
        }
        return result;
    }


    public BallBoard getBallChain() {
        return this.ballChain;
    }

    public int getLevelId() {
        return this.levelId;
    }

    // 查找桥梁前后端点起始位置
int[] findBridgeEnds(int start, int ePos, int sPos, int ePos2) {
        int[] ends = new int[2];
        // The clearance radius is twice baseRadius plus 5, squared; with baseRadius 20 that gives
        // 45 and 2025.
        float r = (DistanceFieldMap.baseRadius << 1) + 5;
        float square = r * r;
        // ends[0] moves backward from the segment start and ends[1] moves forward from its end.
        ends[0] = findBridgeEnd(start, sPos, ePos2, square, false);
        ends[1] = findBridgeEnd(ePos, sPos, ePos2, square, true);
        return ends;
    }

public Vector2 getHeadPosition() {
        // Reads sample 10 directly rather than through getPoint's clamping.
        float[] point = this.points.get(10);
        return new Vector2(point[0], point[1]);
    }

public boolean hasLifetimes() {
        return !this.lifetimes.isEmpty();
    }

    public void removeItem(BallActor actor) {
        // Moves the actor into the bridge layer and stops counting its lifetime.
        bridgeLayer.addActor(actor);
        lifetimes.remove(actor);
    }

    @Override
    public void dispose() {
        trackActor.dispose();
        for (int i = 0; i < this.bridges.size; i++) {
            CurveHandleActor curve = this.bridges.get(i);
            curve.dispose();
        }
    }

 public boolean isBallChainDone() {
        return this.ballChain.shouldSpawnBoss();
    }

    // 启动 0.4 秒计时，结束时通知球链
    public void pause() {
        // Counted down only in updateBallChainState; calling this again restarts it at 0.4.
        this.pauseTime = 0.4F;
    }

    // 添加待处理的球
    public void addItem(BallActor item) {
        // Compares by identity, so the same actor is never queued twice.
        if (!attachedItems.contains(item, true)) {
            attachedItems.add(item);
        }
    }

    // 根据索引获取轨道采样点（带边界保护）
    public float[] getPoint(int patchPoints) {
        // An empty track gives a fresh zero point, and other indexes are clamped: with 100 points,
        // -3 reads 0 and 150 reads 99.
        if (this.points.size < 1) {
            return new float[]{0f, 0f, 0f};
        }
        if (patchPoints < 0) {
            patchPoints = 0;
        }
        if (patchPoints >= this.points.size) {
            patchPoints = this.points.size - 1;
        }
        return this.points.get(patchPoints);
    }

    public int getPointCount() {
        return this.points.size;
    }

    // 查找桥梁某一端的起始位置
    int findBridgeEnd(int start, int sPos, int ePos, float square, boolean isTop) {
        // Midpoint of the other segment, by integer division: 40 and 60 give 50. The loops walk
        // out from here, first backward and then forward.
        int midPoint = sPos + (ePos - sPos) / 2;
        boolean updated = false;
        for (int i = 1; i < midPoint; i++) {
            // pointDistance returns the squared distance, compared against the squared radius.
            if (pointDistance(getPoint(midPoint - i), getPoint(start)) > square) {
                if (updated) {
                    // Together with the loop's own increment, this skips one sample after a move;
                    // resetting updated means the next sample out of range ends the walk.
                    i++;
                    updated = false;
                } else {
                    break;
                }
            } else {
                if (isTop) {
                    start++;
                } else {
                    start--;
                }
                updated = true;
            }
        }
        updated = false;
        for (int i = 1; i < getPointCount() - midPoint; i++) {
            if (pointDistance(getPoint(midPoint + i), getPoint(start)) > square) {
                if (updated) {
                    i++;
                    updated = false;
                } else {
                    break;
                }
            } else {
                if (isTop) {
                    start++;
                } else {
                    start--;
                }
                updated = true;
            }
        }
        return start;
    }

    // 查找指定位置对应的目标球
    public BallActor spawnBall(float x, float y, float range) {
        return this.ballChain.findTargetBall(x, y, range);
    }

    // 沿轨道移动的粒子效果
    public void spawnParticles(int startIndex) {
        // Any child already in the effect layer blocks a new trail.
        if (this.effectLayer.getChildren().size > 0) {

        } else {
            TransformGroup particle = AssetCache.newSpriteImage("images/particles/dongkou-lizi");
            this.effectLayer.addActor(particle);
            TimedTask seq = new TimedTask(0.0025f) {
                int index = startIndex;

                @Override
                public void onTick() {
                    // Moves one sample per tick from startIndex; after passing the last point it
                    // marks the task finished and removes the particle.
                    if (index >= points.size) {
                        finished = true;
                        particle.remove();
                        return;
                    }
                    particle.setPosition(points.get(index)[0], points.get(index)[1]);
                    ++index;
                }
            };
            particle.addAction(seq);
        }
    }

    // 更新球链状态并处理消除
    public void updateBallChainState(float delta) {
        // relinkNeighbors fires once, on the frame the pause countdown reaches zero.
        if (this.pauseTime > 0f) {
            this.pauseTime -= delta;
            if (this.pauseTime <= 0f) {
                ballChain.relinkNeighbors();
            }
        }
        ballChain.updateLinked();
        ballChain.processRemovals();
        // moving reflects whether any balls are still linked after removals.
        this.moving = ballChain.hasLinkedBalls();
    }

}
