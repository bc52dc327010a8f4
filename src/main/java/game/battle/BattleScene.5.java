package game.battle;

import activity.ActivityConfig;
import app.actor.SkeletonActor;
import app.ball.BallActor;
import app.ball.BuffSkill;
import app.ball.FireflyBall;
import app.ball.PropFireEffect;
import app.ball.ScarabRocket;
import app.ball.SkillBase;
import app.ball.SkillBombBallEffect;
import app.ball2.BallState;
import app.ball2.BallType;
import app.board.BallBoard;
import app.champion.ChampionManager;
import com.badlogic.gdx.utils.Array;
import app.core.AssetCache;
import app.core.LevelManager;
import app.core.SoundManager;
import app.core.UnlockGate;
import app.ball.effect.BallEffects;
import app.ball.effect.SkillOrb;
import app.ball.effect.EffectHelper;
import app.ball.effect.FlowerBloom;
import app.ball.effect.LaunchBall;
import app.ball.effect.StarProgress;
import callback2.Callback;
import callback2.Listener;
import game.funcball.SplitBall;
import com.badlogic.gdx.graphics.Color;
import app.config.LevelData;
import activity.data.ViewListener;
import platform.Game;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import app.tormero.NetUtils;
import app.level2.GameState;
import app.level2.LevelBallQueue;
import app.level2.SpeedMode;
import app.level2.TrackController;
import app.prefs.Stage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.fx.BallShooter;
import app.fx.ComboCounter;
import app.move.CallAction;
import app.ui2.DialogLayer;
import util.GameConstants;
import app.game.GameUtils;
import app.game.Layout;
import app.game.RandomUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BattleScene extends DialogLayer implements ViewListener {
    protected LevelData level;
    protected LevelBallQueue gameState;
    public BallShooter ballField;
    public boolean fastMode;
    protected SpeedMode playMode;
    protected TrackController[] balls;
    protected StarProgress ballController;
    protected Group effectLayer;
    protected Group effectLayerA;
    protected Group effectLayerB;
    protected Group animationLayer;
    protected FlowerBloom aimTarget;
    protected HashMap<SkillBase, Float> angles;
    protected Array<float[]> pathPoints;
    protected float elapsedTime;
    protected SkillOrb bombSkill;
    protected LaunchBall.HitChecker gameResult;
    protected Array<LaunchBall> spawnPool = new Array<>();
    protected float cellSize;
    protected boolean[] ballTypeUsed;
    protected Array<BallActor> pendingRows;
    protected float bonusRate;
    public int bonusCount2;
    protected CallAction arrowStyle;
    public Array<Listener<Callback>> callbacks;
    protected int bonusCount;
    protected boolean bonusActive;
    protected boolean isLocked;
    protected int comboCount4;
    protected Image ballSprite;
    Image pendingEffect;
    int adLoadState;
    protected SkeletonActor[] effects;
    protected Image background;

    /**
     * Runs once per frame: shot balls first, then each track, then the play-mode timers, which
     * only advance while the state is NormalPlay.
     */
    protected void update(float deltaTime) {
        // Shot balls are moved in five smaller sub-steps per frame
        for (int i = 0; i < 5; i++) {
            // Each sub-step gets a fifth of the frame time, so a ball travels as far per frame as
            // one full step would, but hits are checked five times along the way; at 1440 units
            // per second and a 1/60 s frame, each sub-step moves about 4.8 units instead of 24.
            this.updateBalls(deltaTime * 0.2f);
        }

        for (int i = 0; i < this.balls.length; i++) {
            this.balls[i].update(this.level, this.gameState, deltaTime);
        }

        if (this.gameState.state == GameState.NormalPlay) {
            this.gameState.playTime += deltaTime;
            this.updateAutoAim(deltaTime);
            this.updateRandomRecover(deltaTime);
            // The time limit only counts down in fast mode, and not while an effect node is
            // active.
            if (this.fastMode && !this.gameState.hasEffectNode()) {
                this.updateTimeLimit(deltaTime);
            }

            // playMode follows gameState.speedMode, so the switch below always acts on the mode
            // set most recently, including one set by applySlow, applyStop or applyRollback during
            // this frame.
            if (this.playMode != this.gameState.speedMode) {
                this.playMode = this.gameState.speedMode;
            }

            // A new ball is loaded only when the shooter is empty and no node is active, so a ball
            // already on the shooter is never replaced.
            if (!this.gameState.hasActiveNode() && this.ballField.getCurrentBall() == null) {
                this.ballField.loadBall();
            }

            // The mode timer counts down only for non-Normal modes; it is set from the mode's
            // getSpeed() when the mode starts.
            if (this.gameState.speedMode != SpeedMode.Normal) {
                this.gameState.modeTimer -= deltaTime;
            }

            switch (this.playMode) {
                case Slow:
                case Stop:
                    // Slow and Stop end early when all players are done or all boards are
                    // finished; RollBack ends early only when all players are done.
                    if (this.gameState.modeTimer <= 0.0F || this.allPlayersDone() || this.allBoardsFinished()) {
                        this.gameState.speedMode = SpeedMode.Normal;
                        this.resetPlayMode();
                    }
                    break;
                case RollBack:
                    if (this.gameState.modeTimer <= 0.0F || this.allPlayersDone()) {
                        this.gameState.speedMode = SpeedMode.Normal;
                        this.resetPlayMode();
                    }
                    break;
                default:
                    break;
            }
            this.updateChargeTimer(deltaTime);
        }

        // cellSize is used here as a countdown in seconds for the shooter's speed effect, which is
        // switched off on the frame the countdown reaches zero or below.
        if (this.cellSize > 0.0F) {
            this.cellSize -= deltaTime;
            if (this.cellSize <= 0.0F) {
                this.ballField.setSpeedEffect(false);
            }
        }

    }

    public boolean inBounds(float worldX, float worldY, float margin) {
        return this.containsPoint(worldX, worldY, margin);
    }

    public Group getUiLayer() {
        return this.effectLayerB;
    }

    /**
     * Only starts from Normal during NormalPlay; a call while another mode is running does
     * nothing, so the three speed buffs never stack.
     */
    public void applyRollback() {
        if (this.gameState.state == GameState.NormalPlay && this.gameState.speedMode == SpeedMode.Normal) {
            // The assignment sets speedMode to RollBack and yields it, so modeTimer starts at
            // RollBack's getSpeed().
            this.gameState.modeTimer = (this.gameState.speedMode = SpeedMode.RollBack).getSpeed();
            EffectHelper.showKnockTip(this.effectLayer);
            SoundManager.playSound("sound/se/roadbuff_back.mp3");
        }
    }

    // Moves the shot balls and props and resolves their hits with the ball chains
    protected void updateBalls(float deltaTime) {
        if (!this.angles.isEmpty()) {
            Iterator<Map.Entry<SkillBase, Float>> iter = this.angles.entrySet().iterator();

            while(true) {
                while(iter.hasNext()) {
                    Map.Entry<SkillBase, Float> e = iter.next();
                    SkillBase ball = e.getKey();
                    // Stored angles point back toward the shooter, so 180 is subtracted to get the
                    // travel direction.
                    float angle = e.getValue() - 180.0F;
                    if (ball.getType() == SkillBase.SkillType.PropFire) {
                        PropFireEffect prop = (PropFireEffect)ball;
                        // Fire props move at a fixed 1400 units per second whether they hit
                        // something or not, and deal damage each time their timer fires.
                        prop.moveBy(MathUtils.cosDeg(angle) * 1400.0F * deltaTime, MathUtils.sinDeg(angle) * 1400.0F * deltaTime);
                        if (prop.advanceTimer(deltaTime)) {
                            this.addDamage(ball, this.countTargets(prop));
                        }

                        // A fire prop is taken out once it is 300 units past any screen edge; only
                        // then is its combo score shown and the bonus counter cleared.
                        if (ball.getX() < -300.0F || ball.getY() < -300.0F || ball.getX() > getWidth() + 300.0F || ball.getY() > getHeight() + 300.0F) {
                            ball.remove();
                            iter.remove();
                            this.clearBoards();
                            Vector2 p = this.getShootPos();
                            this.showComboScore2(this.bonusCount2, p.x, p.y);
                            this.bonusCount2 = 0;
                            int count = this.removeHitCount(ball);
                            // The combo is kept only if this prop hit two or more times.
                            if (count < 2) {
                                this.resetCombo();
                            }
                        }
                    } else if (ball.getX() <= -600.0F || ball.getX() >= getWidth() + 600.0F || ball.getY() <= -600.0F || ball.getY() >= getHeight() + 600.0F) {
                        ball.remove();
                        iter.remove();
                        this.resetCombo();
                        if (ball.getType() == SkillBase.SkillType.SkillBombBall) {
                            // A bomb ball that misses makes the bomb skill available again, as a
                            // hit does below.
                            this.bombSkill.ready = true;
                        }

                        if (ball.getType() == SkillBase.SkillType.PropRainbow && this.gameState.hasEffectNode()) {
                            this.gameState.setBoardVisible(false);
                        }
                    } else if (ball.getType() == SkillBase.SkillType.RollBall) {
                        this.isLocked = false;
                        // With two tracks, track 1 is tried before track 0, so where the tracks
                        // overlap a shot goes to track 1.
                        if (this.balls.length >= 2) {
                            this.isLocked = this.balls[1].getBallChain().hitBall((BallActor)ball, angle);
                        }

                        if (!this.isLocked) {
                            this.isLocked = this.balls[0].getBallChain().hitBall((BallActor)ball, angle);
                        }

                        if (!this.isLocked) {
                            // Speed is recomputed each sub-step from the base roll speed, times
                            // 1.58 when boosted, times the shooter's speed scale;
                            // advanceProjectile runs before ball.elapsed is read for the move.
                            this.elapsedTime = GameConstants.rollSpeed;
                            if (this.isSpeedBoosted()) {
                                this.elapsedTime *= 1.58F;
                            }

                            this.elapsedTime *= this.ballField.getMoveSpeedScale();
                            this.advanceProjectile(ball, deltaTime);
                            float step = this.elapsedTime * deltaTime;
                            ball.setX(ball.getX() + MathUtils.cosDeg(angle) * ball.elapsed * step);
                            ball.setY(ball.getY() + MathUtils.sinDeg(angle) * ball.elapsed * step);
                        } else {
                            // Once a chain has taken the ball, only the map entry is removed; the
                            // actor stays on stage.
                            iter.remove();
                        }
                    } else {
                        int count = 0;
                        if (this.balls.length >= 2) {
                            count = this.balls[1].getBallChain().useSkill(ball);
                        }

                        if (count < 1) {
                            count = this.balls[0].getBallChain().useSkill(ball);
                        }

                        if (count < 1) {
                            // Skills that hit nothing fly at 3000 units per second when boosted,
                            // otherwise at 1440.
                            this.elapsedTime = this.isSpeedBoosted() ? 3000.0F : 1440.0F;
                            ball.setX(ball.getX() + MathUtils.cosDeg(angle) * this.elapsedTime * deltaTime);
                            ball.setY(ball.getY() + MathUtils.sinDeg(angle) * this.elapsedTime * deltaTime);
                        } else {
                            if (ball.getType() == SkillBase.SkillType.SkillBombBall) {
                                // On a hit, the bomb ball is pushed 60 units further along its
                                // path in one jump (not scaled by time) before the explosion
                                // plays.
                                this.elapsedTime = 60.0F;
                                ball.setX(ball.getX() + MathUtils.cosDeg(angle) * this.elapsedTime);
                                ball.setY(ball.getY() + MathUtils.sinDeg(angle) * this.elapsedTime);
                                BallEffects.playBombBall(this.animationLayer, ball, true, this.effectLayer.getX(), this.effectLayer.getY());
                                this.bombSkill.ready = true;
                            } else if (ball.getType() != SkillBase.SkillType.PropRainbow) {
                                ball.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.removeActor()));
                            }

                            iter.remove();
                            // A hit on fewer than two balls breaks the combo.
                            if (count < 2) {
                                this.resetCombo();
                            }
                        }
                    }
                }

                // Reached once the iterator is exhausted; the outer loop never runs a second time.
                return;
            }
        }
    }

    public void onCombo(int combo) {
        this.hasPendingCombo();
    }

    /**
     * Champion mode takes the stage from the champion world index; the cat story and butterfly
     * modes have fixed stages; any other level maps by its level id.
     */
    protected Stage getRank() {
        if (this.level.isChampion()) {
            return Stage.getStage(ChampionManager.getWorldIndex());
        } else if (this.level.isObdeVo()) {
            return Stage.CAT_STORE;
        } else {
            return this.level.isButterFly() ? Stage.BUTTERFLY : Stage.getStageForLevel(this.level.getLevelId());
        }
    }

    public void resetPlayMode() {
        if (this.gameState.speedMode != SpeedMode.Normal) {
            this.gameState.speedMode = SpeedMode.Normal;
            this.gameState.modeTimer = 0.0F;
        }
    }

    /**
     * The event key is built from the retry count and the level id, e.g. retry 2 on level 15 gives
     * "level_2_15".
     */
    protected void reportPass(int star, int nextLevel) {
        Game.tracker.logLevelEvent("level_" + this.level.getRetryCount() + "_" + this.level.getLevelId());
        Map<String, String> map = new HashMap<>();
        map.put("level", "level_" + this.level.getRetryCount() + "_" + this.level.getLevelId());
        map.put("star", "star" + star);
        Game.tracker.logEvent("passLevels", map);
        Game.tracker.setLevelProgress(this.level.getLevelId());
        LevelManager.reportProgress();
        NetUtils.reportScore();
    }

    public void resetCombo() {
        if (this.comboCount4 != 0) {
            this.comboCount4 = 0;
        }
    }

    /**
     * Reuses a pooled LaunchBall that has no parent, i.e. is off stage; otherwise makes a new one
     * with the shared hit checker and adds it to the pool, so the pool only grows.
     */
    protected LaunchBall findFreeItem() {
        for(int i = 0; i < this.spawnPool.size; ++i) {
            LaunchBall item = this.spawnPool.get(i);
            if (item.getParent() == null) {
                return this.spawnPool.get(i);
            }
        }

        LaunchBall ball = new LaunchBall();
        ball.checker = this.gameResult;
        this.spawnPool.add(ball);
        return ball;
    }

    public void applySlow() {
        if (this.gameState.state == GameState.NormalPlay && this.gameState.speedMode == SpeedMode.Normal) {
            this.gameState.modeTimer = (this.gameState.speedMode = SpeedMode.Slow).getSpeed();
            EffectHelper.showSpeedEffect(this.effectLayer);
            SoundManager.playSound("sound/se/roadbuff_slow.mp3");
        }
    }

    public void spawnDiamonds(float x, float y) {
        this.spawnDiamond(x, y);
        // Difficult levels spawn four diamonds in place of one.
        if (this.level.isDifficult()) {
            for(int i = 0; i < 3; ++i) {
                this.spawnDiamond(x, y);
            }
        }

    }

    /**
     * Returns null unless there are exactly two tracks; with two it returns the track other than
     * self, and track 0 for any argument that is not track 0.
     */
    public TrackController getOtherPlayer(TrackController self) {
        if (this.balls.length == 2) {
            if (this.balls[0] == self) {
                return this.balls[1];
            } else {
                return this.balls[0];
            }
        } else {
            return null;
        }
    }

    public void applyStop() {
        if (this.gameState.state == GameState.NormalPlay && this.gameState.speedMode == SpeedMode.Normal) {
            this.gameState.modeTimer = (this.gameState.speedMode = SpeedMode.Stop).getSpeed();
            EffectHelper.showPauseEffect(this.effectLayer);
            SoundManager.playSound("sound/se/roadbuff_stop.mp3");
        }
    }

    /**
     * Gives at most one random plain ball a special state that no ball on any track has now and
     * that is unlocked; index 0 is skipped when picking, so BallState.None is never chosen.
     */
    protected void refreshWildcards() {
        for(int i = 0; i < this.ballTypeUsed.length; ++i) {
            this.ballTypeUsed[i] = false;
        }

        this.pendingRows.clear();

        int i;
        for(i = 0; i < this.balls.length; ++i) {
            Array<BallActor> list = this.balls[i].getBallChain().getBallList();

            for(int j = 0; j < list.size; ++j) {
                BallActor ball = list.get(j);
                // Marks each state already on the board so it is not handed out again.
                if (ball.getBallState() != BallState.None) {
                    this.ballTypeUsed[ball.getBallState().ordinal()] = true;
                } else if (ball.isPlain()) {
                    this.pendingRows.add(ball);
                }
            }
        }

        if (!this.pendingRows.isEmpty()) {
            Array<BallState> list = new Array<>(BallState.values().length);

            for(i = 1; i < this.ballTypeUsed.length; ++i) {
                if (!this.ballTypeUsed[i] && UnlockGate.isUnlockedAt(BallState.values()[i].getUnlockLevel())) {
                    list.add(BallState.values()[i]);
                }
            }

            // If every unlocked state is already in use, no ball is changed.
            if (!list.isEmpty()) {
                BallActor ball = this.pendingRows.get(RandomUtil.randomBelow(this.pendingRows.size));
                ball.setStateBall(list.get(RandomUtil.randomBelow(list.size)));
            }
        }

    }

    public TrackController[] getPlayers() {
        return this.balls;
    }

    protected Action makeJumpAction(float startX, float peakX, float landingX) {
        return Actions.sequence(Actions.scaleTo(startX, startX, 0.1F, Interpolation.snap), Actions.moveBy(peakX, landingX, 0.55F), Actions.scaleTo(0.0F, 0.0F, 0.1F), Actions.removeActor());
    }

    protected void spawnDiamond(float x, float y) {
        Actor diamond = AssetCache.newTextureImage("images/ui/activediamond/zuanshi-1.png");
        Layout.disableTouch(diamond);
        GameUtils.scaleToHeight(diamond, 45.0F);
        diamond.setOrigin(1);
        GameUtils.tmpVector.set(x, y);
        this.effectLayer.localToStageCoordinates(GameUtils.tmpVector);
        this.animationLayer.addActor(diamond);
        diamond.setPosition(GameUtils.tmpVector.x, GameUtils.tmpVector.y, 1);
        Vector2 pos = this.getEffectPosition();
        // The fly-in takes 0.3 to 0.6 s, or a fixed 0.2 s while the win score is being added up.
        float duration = RandomUtil.randomFloat(0.0F, 0.3F) + 0.3F;
        if (this.gameState.state == GameState.GameWinCalcScore) {
            duration = 0.2F;
        }

        // Counted up as each diamond launches; the counter text is only bumped once the diamond
        // reaches its target.
        ActivityConfig.pendingCount++;
        float dx = RandomUtil.randomFloat(-30.0F, 30.0F);
        float dy = RandomUtil.randomFloat(-30.0F, 30.0F);
        diamond.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(dx, dy, duration, Interpolation.burst), Actions.scaleTo(1.2F, 1.2F, duration, Interpolation.burst)), Actions.delay(0.1F), Actions.moveToAligned(pos.x, pos.y, 1, duration, Interpolation.glide), new CallAction() {
            @Override
            public void invoke() {
                BattleScene.this.incrementCounterText();
            }
        }, Actions.parallel(Actions.fadeOut(0.2F), Actions.scaleTo(1.5F, 1.5F, 0.2F)), Actions.removeActor()));
    }

    public Vector2 getScoreBoardPos() {
        return this.ballController.getLabelCenter();
    }

    /**
     * Picks a random plain colour ball that has no status; once the game has started, balls that
     * carry a diamond are left out, unless that would leave none. Returns null when no ball fits.
     */
    protected BallActor findTargetBall() {
        Array<BallActor> targets = new Array<>();
        TrackController[] players = this.balls;
        int count = players.length;

        for(int i = 0; i < count; ++i) {
            TrackController ctrl = players[i];
            Iterator ballIter = ctrl.getBallChain().getBallList().iterator();

            while(ballIter.hasNext()) {
                BallActor actor = (BallActor)ballIter.next();
                if (actor.getType2() == BallType.BaseColor && !actor.hasStatus()) {
                    targets.add(actor);
                }
            }
        }

        if (this.gameState.isStarted()) {
            Array<BallActor> filtered = new Array<>();
            Iterator targetIter = targets.iterator();

            while(targetIter.hasNext()) {
                BallActor actor = (BallActor)targetIter.next();
                if (!actor.hasDiamond()) {
                    filtered.add(actor);
                }
            }

            if (!filtered.isEmpty()) {
                targets = filtered;
            }
        }

        return targets.isEmpty() ? null : targets.get(RandomUtil.randomBelow(targets.size));
    }

    public void showTip(float x, float y) {
        SplitBall tip = new SplitBall(this);
        this.effectLayer.addActor(tip);
        Layout.disableTouch(tip);
        tip.setPosition(x, y, 1);
    }

    public Vector2 getShootPos() {
        Vector2 p = new Vector2(0.0F, 0.0F);
        // Converts the shooter's rotation from degrees to radians; the point sits 130 units behind
        // the rotation direction, on the side shots leave from.
        float angle = this.ballField.getRotation() * 0.017453292F;
        p.x = this.ballField.getX(1) + MathUtils.cos(angle) * -130.0F;
        p.y = this.ballField.getY(1) + MathUtils.sin(angle) * -130.0F;
        return p;
    }

    public FireflyBall addSkillEffect() {
        FireflyBall effect = new FireflyBall(this);
        this.gameState.fireflies.add(effect);
        this.effectLayer.addActor(effect);
        return effect;
    }

    public Group getOverlayLayer() {
        return this.animationLayer;
    }

    /**
     * The value is written into each skeleton's alpha, not into its playback speed.
     */
    public void setEffectSpeed(float speed) {
        if (this.effects != null) {
            SkeletonActor[] list = this.effects;
            int count = list.length;

            for(int i = 0; i < count; ++i) {
                SkeletonActor ev = list[i];
                if (ev != null) {
                    Color col = ev.getColor();
                    col.alpha = speed;
                    ev.setColor(col);
                }
            }
        }

    }

    public void addRemovalEffect(boolean first, Actor parent) {
        ScarabRocket part = new ScarabRocket(this, first);
        this.gameState.rockets.add(part);
        this.effectLayer.addActor(part);
        Layout.centerOnActor(part, parent);
    }

    public void fireCurrentProp() {
        SkillBase skill = this.ballField.getCurrentBall();
        if (skill != null) {
            // The skill is placed 120 units from the shooter's centre along the firing side, in
            // the shooter's own coordinates.
            float angle = this.ballField.getRotation() * 0.017453292F;
            float ox = MathUtils.cos(angle) * -120.0F;
            float oy = MathUtils.sin(angle) * -120.0F;
            if (skill.getType() == SkillBase.SkillType.SkillBombBall) {
                EffectHelper.hideTip();
            }

            if (skill instanceof BallActor) {
                BallActor ball = (BallActor)skill;
                ball.getHighlight().setActive(true);
            }

            skill.setPosition(this.ballField.getWidth() / 2.0F + ox, this.ballField.getHeight() / 2.0F + oy, 1);
            this.ballField.reloading = true;
            ++this.gameState.stats.shotCount;
            // Every case except the bomb ball returns here, so only the bomb ball and unlisted
            // types reach refreshHeroShadow and onBallShot below.
            switch (skill.getType()) {
                case RollBall:
                    this.addBallEffect(skill);
                    return;
                case BuffArrow:
                    this.shootArrow((BuffSkill)skill);
                    return;
                case ComboLaser:
                    this.playComboEffect(skill);
                    return;
                case ComboBomb:
                    this.convertToBomb(skill);
                    return;
                case PropFire:
                    this.splitFireball((PropFireEffect)skill);
                    return;
                case PropRainbow:
                    this.resetPlayerUnit(skill);
                    return;
                case PropLaser:
                    this.castLightning(skill);
                    return;
                case SkillBombBall: {
                    SkillBombBallEffect bomb = (SkillBombBallEffect)skill;
                    bomb.targetPos.set(this.ballField.getX(1), this.ballField.getY(1));
                    bomb.reset();
                    SkillOrb button = this.bombSkill;
                    // The bomb button is disabled until the bomb ball hits or leaves the screen.
                    button.ready = false;
                    button.refreshBar();
                    break;
                }
                default:
                    break;
            }

            this.refreshHeroShadow();
            this.onBallShot(skill);
        }
    }

    public void showComboScore(int count, float worldX, float worldY) {
        // Each counted ball is worth 200 points times one plus bonusRate; e.g. 3 balls with a rate
        // of 0.5 give 900.
        float points = (float)count * 200.0F * (this.bonusRate + 1.0F);
        this.ballController.queueStarPoint((int)points, worldX + this.effectLayer.getX(), worldY + this.effectLayer.getY());
        LevelBallQueue queue = this.gameState;
        queue.score = (int)((float)queue.score + points);
        ComboCounter killText = new ComboCounter(count, points);
        killText.setOrigin(1);
        killText.setScale(1.0F);
        killText.setPosition(this.getWidth() / 2.0F, 200.0F, 1);
        this.animationLayer.addActor(killText);
        Layout.disableTouch(killText);
        // The text first rises 250 units, then travels the rest of the way to 100 units below the
        // top edge.
        float distY = this.getHeight() - killText.getY() - 100.0F;
        float duration = 0.5F;
        killText.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.4F, Interpolation.pop), Actions.moveBy(0.0F, 250.0F, 0.4F)), Actions.parallel(Actions.moveBy(0.0F, distY - 250.0F, duration, Interpolation.rise), Actions.scaleTo(0.4F, 0.4F, duration, Interpolation.rise), Actions.alpha(0.2F, duration, Interpolation.rise)), Actions.removeActor()));
    }

    public boolean hasPendingEffect() {
        return this.pendingEffect != null && this.pendingEffect.hasParent();
    }

    /**
     * An arrow hits the nearer of the front balls on the two tracks, or the flower if that is
     * closer and on the arrow's line; if neither applies it flies off screen.
     */
    protected void shootArrow(BuffSkill skill) {
        this.refreshHeroShadow();
        float startX = skill.getX(1);
        float startY = skill.getY(1);
        this.ballField.addActor(skill);
        // Reparenting to the shooter means the position must be moved into the shooter's local
        // coordinates.
        skill.moveBy(-this.ballField.getX(), -this.ballField.getY());
        SoundManager.playSound("sound/se/shoot_arrow.mp3");
        float ownDist = 0.0F;
        BallBoard ownBoard = null;
        BallActor ownFirst = null;
        float posX = 0.0F;
        ownBoard = this.balls[0].getBallChain();
        ownFirst = this.balls[0].spawnBall(startX, startY, this.ballField.getRotation() + 180.0F);
        if (ownFirst != null) {
            ownDist = Vector2.len(ownFirst.getX(1) - startX, ownFirst.getY(1) - startY);
        }

        if (this.balls.length > 1) {
            BallActor candidate = this.balls[1].spawnBall(startX, startY, this.ballField.getRotation() + 180.0F);
            if (candidate != null) {
                posX = Vector2.len(candidate.getX(1) - startX, candidate.getY(1) - startY);
                if (ownFirst == null || posX < ownDist) {
                    ownBoard = this.balls[1].getBallChain();
                    ownFirst = candidate;
                    ownDist = posX;
                }
            }
        }

        float floorDist = 0.0F;
        boolean flowerReachable = false;
        if (this.aimTarget != null && this.aimTarget.isPending() && !this.aimTarget.isCollected()) {
            float fx = this.aimTarget.getX(1);
            float fy = this.aimTarget.getY(1);
            // The line is walked in 20-unit steps for 80 steps, which checks up to 1600 units out.
            float stepX = MathUtils.cosDeg(this.ballField.getRotation() + 180.0F) * 20.0F;
            float stepY = MathUtils.sinDeg(this.ballField.getRotation() + 180.0F) * 20.0F;
            float px = startX;
            float py = startY;

            // Step along the shot direction to see whether the arrow passes the flower
            for(int i = 0; i < 80; ++i) {
                px += stepX;
                py += stepY;
                float dd = Vector2.len2(fx - px, fy - py);
                // A squared distance under 1600 means the line passes within 40 units of the
                // flower.
                if (dd < 1600.0F) {
                    flowerReachable = true;
                    floorDist = Vector2.len(fx - startX, fy - startY);
                    break;
                }
            }
        }

        if (ownFirst != null) {
            // The flower is taken only when it is strictly closer than the nearest ball; on a tie
            // the ball is hit.
            if (flowerReachable && floorDist < ownDist) {
                this.aimTarget.collect();
                skill.shootTo(floorDist, this.arrowStyle);
            } else {
                ownBoard.applyNext(ownFirst, -1, true, 0.2F);
                skill.shootTo(ownDist, this.arrowStyle);
            }
        } else if (flowerReachable) {
            this.aimTarget.collect();
            skill.shootTo(floorDist, this.arrowStyle);
        } else {
            skill.shootAway(this.arrowStyle);
        }

    }

    public void addPropNode(Actor actor) {
        this.effectLayerA.addActor(actor);
    }

}
