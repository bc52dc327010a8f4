/*
 * Runs a boss fight on top of the inherited battle scene. loadPlayerData builds the boss
 * configuration, initLayers places a BossSprite in the effect layer, and setupLevel replaces the
 * level's rail with one of three fixed polygons. Hits and landed balls reported by the base class
 * are passed to each live entity in entities, and dead entities are pruned during every such pass.
 * The resumed flag decides, in each flow override, between the inherited main-level handling and
 * the boss-challenge path. That path records the fight time and opens the challenge's result
 * dialogs. The boss only starts after cleanupScene, either at once or once the help dialog has
 * been dismissed.
 */
package game.battle;

import activity2.BossChallengeActivity;
import activity2.BossChallengeConfig;
import activity2.ScoreReporter;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import app.ball.BallActor;
import app.ball2.BallType;
import app.battle.BossScreen;
import app.battle.ChainBattleScreen;
import app.battle.ResultDialog;
import app.battle.WinLoseDialog;
import app.board.BallBoard;
import app.board.GameFlow;
import app.boss.BossHealthBar;
import app.boss.BossManager;
import app.boss.BossSprite;
import app.bossdata.BossData;
import app.bossdata.Bossable;
import app.minotix.MinoTixScreen;
import callback2.Callback;
import callback2.Listener;
import com.badlogic.gdx.utils.Array;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.AdsHelper;
import app.game.Config;
import app.game.DebugLog;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.gameplay.ShootType;
import app.tormero.GameLog;
import com.badlogic.gdx.graphics.Color;
import app.level2.GameState;
import debug.Logger;
import com.badlogic.gdx.math.Vector2;
import app.move.CallAction;
import app.prefs.RandomInt;
import app.prefs.RewardType;
import app.prefs.Stage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.manager.SceneManager;
import app.storage.FlushHelper;
import app.text.UiText;
import app.ui2.BaseDialog;
import callback.ActionCallback;
import com.badlogic.gdx.math.GridPoint2;
import ui.widget.AutoFitLabel;
import ui.widget.GuideOverlay;

public class BossLevel extends BattleScene {
    /* ============ 多边形配置 ============ */

    /** 默认多边形: [x1,y1, x2,y2, ...] */
    private static final int[] DEFAULT_POLYGON = {-200, 300, 2440, 300, 2440, 400, 145, 400};

    /** 多边形类型2: [x1,y1, x2,y2, ...] */
    private static final int[] POLYGON_TYPE_TWO = {1480, 420, -1160, 420, -1160, 270, 1135, 270};

    /** 多边形类型3: [x1,y1, x2,y2, ...] */
    private static final int[] POLYGON_TYPE_THREE = {-200, 400, 2440, 400, 2440, 150, -200, 150, -200, 70, 1013, 70};
    /** BOSS 关卡配置*/
    BossData levelConfig;


    /** 实体列表 */
    public Array<Bossable> entities = new Array<>();

    /** 进度条控件 */
    BossHealthBar progressBar;

    /**
     * Set only in loadPlayerData, from level.isMainLevel(). It picks between the inherited flow and
     * the boss-challenge flow in every override below.
     */
    boolean resumed;

    /**
     * Boss-specific label image, created in setBackground from getLabelImagePath. initLayers
     * positions it, so it must already exist when initLayers runs.
     */
    protected Image labelImage;

    /**
     * Extra vertical shift for labelImage. getLabelImagePath sets it to 30 for boss ids 3 and 7,
     * so it only takes effect if that lookup runs before initLayers positions the image.
     */
    protected float labelOffsetY = 0;

    /**
     * The boss sprite created in initLayers. It is also held in entities; cleanupBoss activates
     * it, onBallFinished pauses it, and resumeNormalPlay aims the guide at its centre.
     */
    BossSprite bossActor;
    /**
     * Marks the level as main and derives resumed from that flag. It then builds the boss config
     * for the level's boss target id, passing firstPlay as the opposite of resumed. Only when
     * resumed is set is the inherited player data loaded as well; boss-challenge plays skip it
     * entirely.
     */
    @Override
    protected void loadPlayerData() {
        // 设置主线关卡标记
        level.setMainLevel(true);
        // 是否恢复继续
        if (level.isMainLevel()) {
            this.resumed = true;
        }
        // 获取 关卡规则根基BOSSID
        int bossID = level.getBossTargetId();
        // 检查是否是首次游玩这一关
        boolean firstPlay = !resumed;
        // 构建 BOSS配置数据类
        levelConfig = BossManager.buildBoss(bossID, firstPlay);
        if (resumed) {
            super.loadPlayerData();
        }
    }

    /**
     * After the inherited layers exist, centres labelImage on the ball field and creates the boss
     * sprite. The boss is registered in entities and given a death callback that ends the game.
     */
    @Override
    protected void initLayers() {
        super.initLayers();
        Vector2 point = GameUtils.tmpVector;
        // 处理容器Actors 偏移
        point.set(ballField.getWidth() / 2, ballField.getHeight() / 2);
        ballField.localToStageCoordinates(point);
        // 处理 色彩背景偏移
        labelImage.setPosition(this.getWidth() / 2, point.y + labelOffsetY, 1);

        // The sprite goes into entities as well as the layer, so hit and landing events reach it
        // through updateActors and drawActors.
        bossActor = new BossSprite(this, this.levelConfig);
        effectLayer.addActor(bossActor);
        // Align value 1 is libGDX centre: the sprite is centred horizontally in the effect layer
        // at the config's posY.
        bossActor.setPosition(this.effectLayer.getWidth() / 2, this.levelConfig.posY, 1);
        entities.add(bossActor);
        // When the boss dies, the state switches to GameOver at once, and endGame runs 1.3 seconds
        // later through an action on this scene.
        bossActor.deathCallback = new Callback() {

            @Override
            public void call() {
                gameState.state = GameState.GameOver;
                addAction(Actions.delay(1.3f, new CallAction() {
                    @Override
                    public void invoke() {
                        endGame();
                    }
                }));
            }
        };
    }

    /**
     * Adds guide balls where needed, falls back to a default boss, applies the rail polygon and
     * the energy cap, and leaves shooting input disabled.
     */
    @Override
    protected void setupLevel() {
        super.setupLevel();
        DebugLog.log("Boss关卡初始化: MainLevel[" + resumed + "]");
        // On the shoot-boss guide level, before that guide is finished, 26 balls are appended to
        // extraBalls: two of value 1, then twenty-three of value 2, then one of value 1.
        if (!RewardType.GuideShootBoss.isFinished()) {
            if (level.getLevelId() == RewardType.GuideShootBoss.getGuideLevel()) {
                Array<BallActor> nextBallList = gameState.extraBalls;
                nextBallList.add(new BallActor(BallType.BaseColor, 1));
                nextBallList.add(new BallActor(BallType.BaseColor, 1));

                for (int i = 0; i < 23; i++) {
                    nextBallList.add(new BallActor(BallType.BaseColor, 2));
                }
                nextBallList.add(new BallActor(BallType.BaseColor, 1));

            }
        }

        // This fallback has to come before applyPolygonBounds and setupGame, which read
        // levelConfig fields; a null config would fail there.
        if (this.levelConfig == null) {
            Logger.logWarn("关卡配置", "BOSS关卡[", this.level.getLevelDisplayName(),
                "] BOSS配置获取失败!使用默认BOSS配置");
            loadDefaultConfig();
        }

        gameState.remainCount = 9999999;
        level.setPos(new GridPoint2[] {
                new GridPoint2(640, 50)
        });
        applyPolygonBounds();
        // maxCombo starts at 240 and is replaced by the level's energy maximum only when that
        // value is positive; zero or a negative value keeps 240.
        Config.maxCombo = 240;
        if (level.getEnergyMax() > 0) {
            Config.maxCombo = level.getEnergyMax();
            Logger.logInfo("关卡配置", "设置能量最大值为[", Config.maxCombo, "]");
        }
        //禁用发射 球
        this.inputEnabled = false;
        // This is a static field, so the setting is shared by every reader of
        // BallBoard.bossModeEnabled, not just this scene.
        BallBoard.bossModeEnabled = false;
    }

    /**
     * Scales the effect layer, which holds the boss, to 90% around its centre (align 1), and hides
     * the ball controller. It then pins a health bar built from the config's health and id to the
     * scene's top centre (align 2 is libGDX top).
     */
    @Override
    protected void setupGame() {
        super.setupGame();

        this.effectLayer.setTransform(true);
        this.effectLayer.setOrigin(1);
        this.effectLayer.setScale(0.9f);

        this.ballController.setVisible(false);

        progressBar = new BossHealthBar(this.levelConfig.health, this.levelConfig.id);
        this.animationLayer.addActor(progressBar);
        progressBar.setPosition(this.getWidth() / 2,
                this.getHeight(), 2);

    }

    /**
     * Always reports the boards as unfinished, so any inherited check on this never sees the level
     * as done. Here the end comes from the boss's deathCallback or from onBallFinished.
     */
    @Override
    public boolean allBoardsFinished() {
        return false;
    }

    /**
     * For a challenge play, disposes the actors and opens the ResultDialog with the damage stored
     * for this level, using 0 when there is no challenge activity. It then logs the play as a
     * fail.
     */
    @Override
    protected void enterNextScreen() {
        if (resumed) {
            super.enterNextScreen();
        } else {
            this.disposeActors();
            BossChallengeActivity activity = (BossChallengeActivity) GameFlow.getResult();
            int stage = 0;
            if (activity != null) {
                stage = activity.getDamage(level.getLevelId());
            }
            new ResultDialog(activity, stage).openNow();
            GameLog.logFail(level, gameState.stats);
        }
    }

    /* ============ 触摸处理 ============ */

    @Override
    public boolean touchDown(float wx, float wy, int screen) {
        // While isReady is true the touch is left to other handlers. Otherwise it is always
        // consumed, even when no ball is hit.
        if (isReady()) {
            return false;
        }
        isTouchOnBall(wx, wy, false);
        return true;
    }

    @Override
    public boolean touchDragged(float wx, float wy, int screen, int pointer) {
        if (isReady()) {
            return false;
        }
        // A drag that lands on a ball is consumed by it. Otherwise the ball field follows the
        // finger horizontally and keeps its Y; subtracting the origin X puts the field's origin
        // under the finger.
        boolean onBall = isTouchOnBall(wx, wy, true);
        if (onBall) {
            return true;
        }
        this.ballField.setPosition(wx - this.ballField.getOriginX(), this.ballField.getY());
        this.updateIfReady();
        return true;
    }

    @Override
    public boolean touchUp(float wx, float wy, int screen, int pointer) {
        // On release while ready, the aiming cursor is hidden before the touch is passed on.
        if (isReady()) {
            if (cursorActor.isVisible()) {
                cursorActor.hide();
            }
            return false;
        }
        isTouchOnBall(wx, wy, false);
        return true;
    }

    /* ============ 生命周期 ============ */

    @Override
    public void onBallLanded(Actor hole) {
        // The base handling runs first, then each live entity is told about the landing.
        super.onBallLanded(hole);
        drawActors(hole);
    }

    /**
     * 通知各实体球已落下
     */
    private void drawActors(Actor hole) {
        // Iterating from the end lets removeIndex drop a dead entity without skipping the next
        // one. For example, with three entries where index 1 is dead, indices 2, 1 and 0 are
        // visited, and index 0 is still reached after the removal.
        if (entities.isEmpty()) {
            return;
        }
        for (int i = entities.size - 1; i >= 0; --i) {
            Bossable currentObject = entities.get(i);
            if (currentObject.isDead()) {
                entities.removeIndex(i);
                continue;
            }
            currentObject.hitActor(hole);
        }
    }

    /**
     * 命中时更新实体
     */
    @Override
    public void hitTargetAt(float boardIndex, float holeIndex, float x, float y) {
        // Base scoring runs first, then the hit position is passed on to every live entity.
        super.hitTargetAt(boardIndex, holeIndex, x, y);
        updateActors(boardIndex, holeIndex, x, y);
    }

    /**
     * 更新 actors
     */
    private void updateActors(float boardIndex, float holeIndex, float x, float y) {
        if (entities.isEmpty()) {
            return;
        }
        // Same backward walk as drawActors, so dead entities are pruned here too before hitSector
        // is called on the rest.
        for (int i = entities.size - 1; i >= 0; --i) {
            Bossable currentObject = entities.get(i);
            if (currentObject.isDead()) {
                entities.removeIndex(i);
                continue;
            }
            currentObject.hitSector(boardIndex, holeIndex, x, y);
        }
    }

    /**
     * 重置关卡状态
     */
    @Override
    public void resetLevelState() {
        // Applied after the inherited reset, so the -90 degree field rotation and the hidden
        // leftPad and ballSprite sit on top of whatever the base reset set.
        super.resetLevelState();
        ballField.setRotation(-90);
        leftPad.setVisible(false);
        ballSprite.setVisible(false);
    }

    /**
     * The only route to the inherited endBattle. endBattle is overridden to come back here through
     * updateLevel, so callers of endBattle still get the base behaviour.
     */
    public void tickBase() {
        super.endBattle();
    }

    /* ============ 私有方法 ============ */

    @Override
    protected void cleanupScene() {
        // After the base cleanup, the boss is started through showPauseDialog, which may first
        // show the help dialog.
        super.cleanupScene();
        this.showPauseDialog();
    }

    /**
     * 激活 BOSS
     */
    private void cleanupBoss() {
        // Reached only from showPauseDialog, either right away or after the help dialog hides.
        bossActor.activate();
    }

    /**
     * Delegates through updateLevel to tickBase and so to the inherited endBattle.
     */
    @Override
    public void endBattle() {
        updateLevel();
    }

    private void updateLevel() {
        tickBase();
    }

    /**
     * Challenge plays go back to the BossScreen for the activity, or to MinoTixScreen when there
     * is no activity.
     */
    @Override
    public void onBackPressed2() {
        if (resumed) {
            super.onBackPressed2();
        } else {
            BossChallengeActivity activity = (BossChallengeActivity) GameFlow.getResult();
            if (activity != null) {
                new BossScreen(activity).openNow();
            } else {
                SceneManager.showScene(MinoTixScreen.class);
            }
        }
    }

    /**
     * For challenge plays, the level-complete sound plays at once and enterBossBattle runs 0.5
     * seconds later.
     */
    @Override
    protected void decideResult() {

        if (resumed) {
            super.decideResult();
        } else {
            addAction(Actions.delay(0.5f, new CallAction() {
                @Override
                public void invoke() {

                    enterBossBattle();

                }
            }));
            SoundManager.playSound("sound/se/level_complete.mp3");

        }

    }

    /**
     * Builds boss 8 as a non-first play. It is used only when the level's own boss config came
     * back null.
     */
    private void loadDefaultConfig() {
        levelConfig = BossManager.buildBoss(8, false);
    }

    /**
     * The stage starts as the fight's time in whole seconds (its record, shown in minutes and
     * seconds, keeps the shortest). A positive stage from the activity replaces it. The
     * result is recorded and reported, and prefs are flushed before any ad, so a reward ad that
     * never calls back does not lose the result.
     */
    protected void enterBossBattle() {
        final BossChallengeActivity activity = (BossChallengeActivity) GameFlow.getResult();
        // Example: with 83.7 seconds elapsed the stage is 83. If the activity reports damage 120
        // for this level, the stage becomes 120, while recordDamage still receives 83.
        int stage = (int) this.gameState.elapsedTime;
        if (activity != null) {
            EventTracker.trackBossPass(activity.getId(), level.getLevelId());
            int modifiedStage = activity.getDamage(level.getLevelId());
            if (modifiedStage > 0) {
                stage = modifiedStage;
            }
            // getDamage is read before recordDamage stores this fight, so a positive stage comes
            // from the value stored earlier.
            activity.recordDamage(level, (int) this.gameState.elapsedTime);
            ScoreReporter.uploadScore(level.getLevelId(), activity);
        }
        FlushHelper.flush();
        // Copied into a final local because the anonymous callback below can only capture
        // effectively final variables.
        final int finalStage = stage;
        // When ads are allowed and a reward ad is ready, the win dialog opens from the ad's
        // callback; otherwise it opens straight away.
        if (AdsHelper.canShowAd() && AdsHelper.isRewardReady()) {
            AdsHelper.showRewardAdWithStats(UiText.AdPlacements.bossWin, new Callback() {
                @Override
                public void call() {
                    startLevel(activity, finalStage);
                }
            }, false, level.getCurrentLevelId(), level.getCurrentLevelKey(), level.getRetryCountOrZero());
        } else {
            startLevel(activity, finalStage);
        }
    }

    /**
     * Opens the win dialog with the chosen stage and the fight time in whole seconds, keeping it
     * in resultScreen.
     */
    private void startLevel(BossChallengeActivity activity, int stage) {
        resultScreen = new WinLoseDialog(activity, stage, (int) gameState.elapsedTime);
        resultScreen.openNow();
    }

    /**
     * The first time, while the help flag is unset, this pauses play and shows the
     * ChainBattleScreen help. When the help finishes hiding, it sets the flag, removes the dialog,
     * starts the boss and resumes normal play unless a guide is running. On later plays the boss
     * starts at once.
     */
    protected void showPauseDialog() {
        if (!BossChallengeConfig.getHelpPref().getFlag()) {
            this.gameState.state = GameState.Pause;
            final ChainBattleScreen dialog = new ChainBattleScreen();
            dialog.addAction(new ActionCallback(ActionCallback.Phase.HideDone) {

                @Override
                public void run(BaseDialog source) {
                    BossChallengeConfig.getHelpPref().setFlag(true);
                    dialog.remove();
                    cleanupBoss();
                    if (!guideRunning) {
                        gameState.state = GameState.NormalPlay;
                    }
                }
            });
            dialog.openNow();
        } else {
            cleanupBoss();
        }
    }

    /**
     * When the inherited test misses, entities are tested with a fixed 60 in place of dir and in
     * onBall mode, so the first entity hit ends the search.
     */
    @Override
    public boolean hitTestBall(float wx, float wy, float dir) {
        boolean result = super.hitTestBall(wx, wy, dir);
        if (result) {
            return result;
        }
        return dispatchTouch(wx, wy, 60, true);
    }

    /**
     * Falls back to entities with the caller's dir and no early exit, so every live entity gets
     * tested.
     */
    @Override
    public boolean inBounds(float wx, float wy, float dir) {
        boolean result = super.inBounds(wx, wy, dir);
        if (result) {
            return result;
        }
        return dispatchTouch(wx, wy, dir, false);
    }

    /**
     * 是否命中一个物体
     */
    private boolean dispatchTouch(float wx, float wy, float dir, boolean onBall) {
        if (entities.isEmpty()) {
            return false;
        }
        // In onBall mode the first hit returns true at once, and later entities are neither tested
        // nor pruned. Otherwise every entity gets its hitCircle call and all dead ones are
        // removed.
        boolean dispatchTouch = false;
        for (int i = entities.size - 1; i >= 0; --i) {
            Bossable entity = entities.get(i);
            if (entity.isDead()) {
                entities.removeIndex(i);
                continue;
            }
            if (entity.hitCircle(wx, wy, dir, onBall)) {
                if (onBall) {
                    return true;
                } else {
                    dispatchTouch = true;
                }
            }
        }
        return dispatchTouch;
    }

    /**
     * Maps boss ids in pairs four apart to bossMapImages: 1/5 use index 0, 2/6 use 1, 3/7 use 2,
     * 9/13 use 5, 10/14 use 4, 11/15 use 6, and 12/16 use 7. Every other id uses index 3. Ids 3
     * and 7 also set labelOffsetY to 30 as a side effect. For example, id 14 gives index 4.
     */
    protected String getLabelImagePath() {
        switch (levelConfig.id) {
            case 1:
            case 5:
                return BossManager.bossMapImages[0];
            case 2:
            case 6:
                return BossManager.bossMapImages[1];
            case 3:
            case 7:
                this.labelOffsetY = 30;
                return BossManager.bossMapImages[2];
            case 9:
            case 13:
                return BossManager.bossMapImages[5];
            case 10:
            case 14:
                return BossManager.bossMapImages[4];
            case 11:
            case 15:
                return BossManager.bossMapImages[6];
            case 12:
            case 16:
                return BossManager.bossMapImages[7];
            default:
                return BossManager.bossMapImages[3];
        }
    }

    public void addEntity(Bossable entity) {
        entities.add(entity);
    }

    /**
     * Uses the same id-to-index table as getLabelImagePath, but over bossMaps, so the label and
     * the background stay paired. Keep both switches in step when adding ids.
     */
    @Override
    protected Stage getRank() {
        switch (levelConfig.id) {
            case 1:
            case 5:
                return BossManager.bossMaps[0];
            case 2:
            case 6:
                return BossManager.bossMaps[1];
            case 3:
            case 7:
                return BossManager.bossMaps[2];
            case 9:
            case 13:
                return BossManager.bossMaps[5];
            case 10:
            case 14:
                return BossManager.bossMaps[4];
            case 11:
            case 15:
                return BossManager.bossMaps[6];
            case 12:
            case 16:
                return BossManager.bossMaps[7];
            default:
                return BossManager.bossMaps[3];
        }
    }

    /**
     * The label image is added after the call to super, so it comes later in this group's child
     * order than anything the base added here.
     */
    @Override
    protected void setBackground(Stage backgroundSet) {
        super.setBackground(backgroundSet);
        labelImage = AssetCache.newTextureImage(getLabelImagePath());
        this.addActor(labelImage);
    }

    /**
     * 播放boss动画并开始发射
     *
     * @param shootType
     * @param delay 毫秒
     * @param impactPercent 取值范围 0-100
     */
    public void onPlayerHit(ShootType shootType, RandomInt delay, RandomInt impactPercent) {
        // A missing shoot type or delay, or a delay of 0 ms or less, skips both the animation and
        // the shot. For example, delay 1500 and impact 40 give 1.5 seconds and 0.4; a null
        // impactPercent gives 0.
        if (shootType == null || delay == null) {
            return;
        }
        float delayVal = (float) delay.getValue() / 1000.0F;
        if (delayVal <= 0) {
            return;
        }
        float impactPercentVal = (impactPercent != null) ? impactPercent.getValue() / 100F : 0;

        // The intro animation and the shoot state both receive the same delay in seconds.
        playIntroAnimation(delayVal);
        //开始发射流程
        ballField.setShootState(shootType, delayVal, impactPercentVal);
    }

    /**
     * boss弹出动画
     */
    private void playIntroAnimation(float durationSec) {
        // Hides the cannon image and plays paotaiAnim animation 0. After animation 0's duration it
        // switches to animation 1, and durationSec after that switch it hides paotaiAnim and shows
        // the cannon again. Actions are cleared first so that an earlier sequence cannot restore
        // the cannon partway through.
        ballField.getCannonImage().setVisible(false);
        ballField.paotaiAnim.setVisible(true);
        ballField.paotaiAnim.clearActions();
        ballField.paotaiAnim.setAnimation(0, true);
        SequenceAction action = new SequenceAction();
        action.addAction(Actions.delay(ballField.paotaiAnim.getAnimationDuration(0), new CallAction() {
            @Override
            public void invoke() {
                ballField.paotaiAnim.setAnimation(1, true);
            }
        }));
        action.addAction(Actions.delay(durationSec, new CallAction() {
            @Override
            public void invoke() {
                ballField.paotaiAnim.setVisible(false);
                ballField.getCannonImage().setVisible(true);
            }
        }));
        ballField.paotaiAnim.addAction(action);

    }

    public void setProgress(int value) {
        progressBar.setProgress(value);
    }

    /**
     * 多边形配置
     */
    private void applyPolygonBounds() {
        // pathType 2 or 3 selects the other polygons, and any other value uses DEFAULT_POLYGON.
        // Each x,y pair becomes a point with y replaced by 720 - y; for example, (-200, 300)
        // becomes (-200, 420). The second rail is cleared.
        int[] polygon = DEFAULT_POLYGON;
        if (levelConfig.pathType == 2) {
            polygon = POLYGON_TYPE_TWO;
        } else if (levelConfig.pathType == 3) {
            polygon = POLYGON_TYPE_THREE;
        }
        GridPoint2[] points = new GridPoint2[polygon.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new GridPoint2(polygon[i * 2], 720 - polygon[i * 2 + 1]);
        }
        level.setRail1(points);
        level.setRail2(null);
    }


    /**
     * Runs the shoot-boss guide. It pauses play, turns the current ball into a value-2 BaseColor
     * ball, and covers the scene with a group holding an overlay area 220 by 220 at the boss
     * centre and a bobbing jiantou arrow.
     */
    @Override
    protected void resumeNormalPlay(final RewardType reward) {
        guideRunning = true;
        this.gameState.state = GameState.Pause;
        Vector2 point = GameUtils.tmpVector;
        // The boss centre is read in effectLayer coordinates and converted to stage coordinates
        // before the overlay and the arrow use it.
        point.set(this.bossActor.getX(1), this.bossActor.getY(1));
        ((BallActor) ballField.getCurrentBall()).setTypeAndColor(BallType.BaseColor, 2);
        effectLayer.localToStageCoordinates(point);
        final Group group = Layout.newHiddenGroup();
        addActor(group);
        // A plain actor sized to the whole scene, placed in the group beneath the overlay.
        Actor mask = new Actor();
        mask.setSize(getWidth(), getHeight());
        group.addActor(mask);
        GuideOverlay overlay = new GuideOverlay();
        group.addActor(overlay);
        overlay.setArea(point.x, point.y, 220, 220);
        Actor jiantou = AssetCache.newTextureImage("images/ui/help/jiantou.png");
        jiantou.setRotation(-90);
        group.addActor(jiantou);
        Layout.disableTouch(jiantou);
        jiantou.setPosition(point.x, point.y, 4);
        // The arrow moves 50 up and back down, 0.25 seconds each way, repeating until the group is
        // removed.
        jiantou.addAction(Actions.forever(Actions
                .sequence(Actions.moveBy(0, 50, 0.25f), Actions.moveBy(0, -50, 0.25f))));
        // The label is created while count is still 0. Each true callback that arrives while the
        // field is not reloading shows the count, fires the current prop and then increments
        // count, so the label reads 0/3, 1/3, 2/3 and 3/3 over four shots. The fifth such callback
        // removes the group, marks the reward done and resumes normal play.
        overlay.visibilityCallback = new Listener<Boolean>() {
            int count = 0;
            AutoFitLabel label;

            @Override
            public void accept(Boolean success) {
                if (success) {
                    if (count == 0) {
                        label = LabelFactory.createSmallColorLabel(UiText.BossTips.shootToAttack + "(0/3)", Color.WHITE);
                        group.addActor(label);
                        label.setPosition(getWidth() / 2, 200, 1);
                    }
                    if (!ballField.reloading) {
                        if (count <= 3) {
                            label.setText(UiText.BossTips.shootToAttack + "(" + count + "/3)");
                            count += 1;
                            fireCurrentProp();
                        } else {
                            group.remove();
                            reward.markDone();
                            guideRunning = false;
                            gameState.state = GameState.NormalPlay;
                        }
                    }
                }
            }
        };
    }

    @Override
    public boolean hasPendingCombo() {
        return true;
    }

    @Override
    public void onScoreChanged(int value) {
        super.onScoreChanged(value);
        // Keeps the diamond icon beside the health bar, 50 left of its x and 5 below its vertical
        // centre, with the label 105 to the right of the icon. Align values 16 and 20 are libGDX
        // right and bottom-right.
        diamondIcon.setPosition(progressBar.getX() - 50, progressBar.getY(1) - 5, 16);
        diamondLabel.setPosition(diamondIcon.getX() + 105, diamondIcon.getY(), 20);
    }

    @Override
    public void onLayerHide() {
        super.onLayerHide();
        // Re-pins the health bar to the top centre, matching its placement in setupGame.
        progressBar.setPosition(this.getWidth() / 2, this.getHeight(), 2);
    }

    /**
     * active is cleared and the boss's attacks stop before either flow, so none keep running
     * after the stop.
     */
    @Override
    public void onBallFinished() {
        active = false;
        bossActor.pause();
        if (resumed) {
            super.onBallFinished();
        } else {
            settleBossLevel();
        }
    }

    /**
     * A fresh play ends as the inherited flow does, but the result goes to the boss-challenge
     * dialog that enterNextScreen opens.
     */
    private void settleBossLevel() {
        gameState.state = GameState.GameOver;
        enterNextScreen();
    }
}
