package game.battle;

import activity.ActivityConfig;
import analytics.AnalyticsEvents;
import app.actor.SkeletonActor;
import app.core.AssetCache;
import assets.Flags;
import app.core.SoundManager;
import app.ball.SkillBase;
import app.ball.BallActor;
import app.avatar.LevelItem;
import app.ball2.BallType;
import config.GameFlags;
import debug.ScreenShake;
import app.game.screens.RewardDialog;
import activity.data.ViewListener;
import callback2.Callback;
import callback2.Listener;
import callback2.BiCallback;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import hud.BoosterBar;
import app.ball.effect.CollectBoard;
import app.ball.effect.FlowerBloom;
import app.ball.effect.ItemHintButton;
import app.ball.effect.SkillButton;
import hud.Meter;
import app.ball.effect.StarProgress;
import hud.TipHelper;
import carousel.SpinnerActor;
import game.item.TaskTarget;
import game.item.CoinWallet;
import java.util.Map;
import ui.widget.AutoFitLabel;
import app.config.LevelData;
import callback.ActionCallback;
import debug.Logger;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.level2.GameState;
import play.ResultRecord;
import app.level2.SpeedMode;
import app.level2.TrackController;
import app.gamestart.ResultScreenBase;
import app.gamestart.WinScreen;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import config.BuildConfig;
import app.fx.BallShooter;
import app.analytics.GameStatCounter;
import com.badlogic.gdx.utils.Array;
import app.move.CallAction;
import app.board.BallBoard;
import app.tormero.GameLog;
import app.prefs.RewardEntry;
import app.prefs.RewardType;
import app.ui2.DialogLayer;
import app.ui2.BaseDialog;
import app.game.Layout;
import app.game.GameUtils;
import app.game.RandomUtil;
import app.game.EventTracker;
import app.game.EventRegistry;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BattleScene extends DialogLayer implements ViewListener {
    public static boolean cheatFlagA;
    public static boolean cheatFlagB;
    public static boolean cheatFlagC;
    public boolean active;
    protected FlowerBloom hintBubble;
    protected LevelData level;
    protected GameState gameState;
    protected TrackController[] tracks;
    protected Image background;
    protected Group mainLayer;
    protected Group frontLayer;
    protected Group topLayer;
    protected Group sideLayer;
    protected Group animationLayer;
    protected Group overlayLayer;
    protected CoinWallet freeItem;
    protected int comboCount;
    protected CoinWallet unlimitedItem;
    public float debugTimer;
    protected com.badlogic.gdx.scenes.scene2d.Actor shade;
    protected StarProgress starBar;
    protected CollectBoard goalPanel;
    ResultScreenBase resultScreen;
    protected Actor menuButton;
    public Array<Listener<Callback>> winCallbacks;
    protected BoosterBar boosterBar;
    SkillButton itemTip;
    protected Image leftPanel;
    protected Image rightPanel;
    public BallShooter ballShooter;
    protected Image targetMarker;
    protected AutoFitLabel counterLabel;
    protected boolean dialogOpen;
    protected LevelItem chestActor;
    AutoFitLabel debugLabelA;
    AutoFitLabel debugLabelB;
    AutoFitLabel debugLabelC;
    protected ItemHintButton[] itemButtons;
    protected BiCallback<ItemHintButton, Boolean> fireBallRequests;
    protected BiCallback<ItemHintButton, Boolean> lightningRequests;
    protected BiCallback<ItemHintButton, Boolean> hammerRequests;
    protected BiCallback<ItemHintButton, Boolean> tornadoRequests;
    protected Array<float[]> pathPoints;
    protected boolean[] colorPresent;
    protected Listener<SpinnerActor> touchHandler;
    protected int stepCount;
    protected boolean rollingBack;
    protected boolean finished;
    public boolean revived;
    protected float spawnTimer;
    protected boolean spawnEnabled;
    float idleCheckTimer;
    protected Map<SkillBase, Integer> hitCounts;
    protected Meter.Mode meterMode;
    protected Callback afterPower;
    protected int missCount;
    Callback nextWinCall;
    protected int chainCount;
    protected int bonusCount;
    protected CallAction pendingTask;
    protected Vector2 touchPoint;
    protected float panelOffsetX;

    protected void runNextWinCall() {
        // Win callbacks run one at a time: each is given nextWinCall to start the next one, and
        // the result screen is told only when the list is empty.
        if (!winCallbacks.isEmpty()) {
            winCallbacks.removeIndex(0).handle(nextWinCall);
            return;
        }
        Logger.logInfo("LayerGame winShowed calls done");
        resultScreen.onWinCallsDone();
    }

    @Override
    public void onLayerShow() {
        GameFlags.inBattle = true;
        WinScreen.rewardClaimed = false;
        setupLevel();
        setBackground(getBackgroundStyle());
        mainLayer = new Group() {
            @Override
            public void act(float dt) {
                // When paused, nothing runs, including the debug shake and updatePlay.
                if (BattleScene.this.isPaused()) return;
                super.act(dt);
                BattleScene s = BattleScene.this;
                // Play updates wait until the tracks exist.
                if (s.tracks == null) return;
                if (BattleScene.cheatFlagA) {
                    s.debugTimer += dt;
                    // The debug shake fires every 0.2 s while the flag is on.
                    if (s.debugTimer >= 0.2F) {
                        s.debugTimer = 0.0F;
                        ScreenShake.apply(s);
                    }
                }
                BattleScene.this.updatePlay(dt);
            }
        };
        mainLayer.setTransform(false);
        mainLayer.setSize(BuildConfig.designWidth, BuildConfig.designHeight);
        addNode(mainLayer);

        initLayers();

        animationLayer = new Group() {
            @Override
            public void act(float dt) {
                if (BattleScene.this.isPaused()) return;
                super.act(dt);
            }
        };
        addNode(animationLayer);

        addNode(overlayLayer = Layout.newGroup());
        initTouchLayer();
        addAction(Actions.delay(0.2F, new CallAction() {
            @Override
            public void invoke() {
                SoundManager.playMusic("sound/bgm/bgm_normal.mp3");
            }
        }));
        bindDebugKeys();
        openGameMenu();
        GameLog.logEnter(level);
    }

    // Dismisses the hint bubble when the point lies within radius + 40 of its centre.
    protected boolean checkHintHit(float x, float y, float radius) {
        FlowerBloom bubble = hintBubble;
        if (bubble == null) {
            return false;
        }
        if (!bubble.isPending()) {
            return false;
        }
        if (hintBubble.hasActions()) {
            return false;
        }
        float dx = hintBubble.getX(1) - x;
        float dy = hintBubble.getY(1) - y;
        if ((float) Math.sqrt(dx * dx + dy * dy) <= radius + 40.0F) {
            hintBubble.collect();
            return true;
        }
        return false;
    }

    protected int removeHitCount(SkillBase ball) {
        Integer count = hitCounts.remove(ball);
        return count == null ? 0 : count;
    }

    protected void castFireBall() {
        // A pending combo blocks the fireball without marking the game busy.
        if (comboCount > 0) {
            return;
        }
        gameState.setBusy(true);
        playItemEffect(600, ballShooter.getX(16) + 100.0F, ballShooter.getY(1));
        // smashBlocks runs twice in a row; afterPower is passed only to the second pass, so it
        // fires once.
        smashBlocks(new Callback() {
            @Override
            public void call() {
                BattleScene s = BattleScene.this;
                s.smashBlocks(s.afterPower);
            }
        });
    }

    protected void resumeOrFinish() {
        // Play continues only while the score is below the target; reaching it ends the game.
        if (gameState.score < level.getTargetScore()) {
            gameState.phase = GameState.NormalPlay;
            continuePlay();
        } else {
            endGame();
        }
    }

    // Dismisses the hint bubble when its direction from the point is within tolerance of targetAngle (degrees).
    protected void checkTargetAngle(float x, float y, float targetAngle, float tolerance) {
        FlowerBloom bubble = hintBubble;
        if (bubble != null && bubble.isPending() && !hintBubble.hasActions()) {
            float bubbleX = hintBubble.getX(1);
            if (GameUtils.angleDifference(MathUtils.atan2(hintBubble.getY(1) - y, bubbleX - x) * 57.295776F, targetAngle) < tolerance) {
                hintBubble.collect();
            }
        }
    }

    public Group getTopLayer() {
        return topLayer;
    }

    protected void castTornado() {
        gameState.setBusy(true);
        playItemEffect(1000, ballShooter.getX(16) + 100.0F, ballShooter.getY(1));
        playTornado(afterPower);
    }

    protected void playTornado(final Callback onDone) {
        SoundManager.playSound("sound/se/tornado.mp3");
        final float x = ballShooter.getX(1);
        final float y = ballShooter.getY(1);
        SkeletonActor tornado = AssetCache.loadTexture("images/dbres/lj_feng.json");
        tornado.setAnimation(0, false);
        tornado.setPosition(x, y, 1);
        mainLayer.addNode(tornado);
        // Tracks are pulled toward the shooter after 0.3 s, and after a further ~2.48 s only track
        // 0 is released before onDone.
        mainLayer.addAction(Actions.sequence(Actions.delay(0.3F), new CallAction() {
            @Override
            public void invoke() {
                TrackController[] slots = BattleScene.this.tracks;
                for (TrackController slot : slots) {
                    slot.getBallChain().pullTo(x, y);
                }
            }
        }, Actions.delay(2.477778F), new CallAction() {
            @Override
            public void invoke() {
                BattleScene.this.tracks[0].getTrack().release();
                onDone.call();
            }
        }));
    }

    public SkillButton getItemTip() {
        return itemTip;
    }

    public void hitTargetAt(float x, float y, float targetAngle, float triggerRadius) {
        checkTargetAngle(x, y, targetAngle, triggerRadius);
    }

    protected void updateRandomRecover(float dt) {
        // The timer is reduced only while the flag and spawning are on, so it pauses otherwise;
        // each spawn sets a new random wait of 15 to 30 s.
        if (Flags.isOn() && spawnEnabled && (spawnTimer -= dt) <= 0.0F) {
            spawnTimer = RandomUtil.range(15.0F, 30.0F);
            spawnHeroAtRandom();
        }
    }

    // The unlimited item is always usable and a free item is used once without charge.
    // Otherwise one unit is consumed, or the item dialog opens when none are left.
    protected boolean useSkillItem(final CoinWallet type, final ItemHintButton button) {
        // The unlimited item is checked first, so it never uses up the free item.
        if (unlimitedItem == type) {
            return true;
        }
        if (freeItem == type) {
            freeItem = CoinWallet.None;
            button.refresh();
            AnalyticsEvents.logUseItem(type.getId(), level.getCategory(), level.getNumber(), level.getIndex(), true);
            return true;
        }
        if (type.getCount() < 1) {
            final RewardDialog dialog = new RewardDialog(type, button);
            addNode(dialog);
            dialog.show();
            // The game is stopped while the dialog is shown; onDialogClosed on HideDone resumes
            // sound.
            stopGame();
            dialog.addListener(new ActionCallback(ActionCallback.Phase.HideDone) {
                @Override
                public void run(BaseDialog event) {
                    BattleScene.this.onDialogClosed();
                    // A request is queued only when the dialog was accepted and rewarded; closing
                    // it in any other way only resumes sound and leaves the item unused.
                    if (!dialog.accepted || !dialog.isRewarded()) {
                        return;
                    }
                    if (type == CoinWallet.GPFireBall) {
                        BattleScene.this.fireBallRequests.accept(button, Boolean.FALSE);
                    } else if (type == CoinWallet.GPHammer) {
                        BattleScene.this.hammerRequests.accept(button, Boolean.FALSE);
                    } else if (type == CoinWallet.GPLightning) {
                        BattleScene.this.lightningRequests.accept(button, Boolean.FALSE);
                    } else if (type == CoinWallet.GPTornado) {
                        BattleScene.this.tornadoRequests.accept(button, Boolean.FALSE);
                    }
                }
            });
            // No item is used now; the request maps record the button so the item can be applied
            // later.
            return false;
        }
        type.consume(1);
        AnalyticsEvents.logUseItem(type.getId(), level.getCategory(), level.getNumber(), level.getIndex(), false);
        return true;
    }

    public Vector2 getGoalPosition(TaskTarget goal) {
        return goalPanel.getGoalPosition(goal);
    }

    public void leaveLevel() {
        if (chestActor == null || !gameState.hasChest) {
            // Even without a chest, finishing is delayed by one action step instead of running at
            // once.
            addAction(Actions.delay(0.0F, new CallAction() {
                @Override
                public void invoke() {
                    BattleScene.this.finishLevel();
                }
            }));
            return;
        }

        chestActor.addAction(Actions.sequence(
                Actions.moveTo(chestActor.getX(), getHeight(), 0.2F),
                Actions.delay(0.1F),
                Actions.removeActor())
        );
        // The 0.3 s delay matches the chest's 0.2 s move plus 0.1 s pause before it is removed.
        addAction(Actions.delay(0.3F, new FinishTask(this)));
    }

    // When enabling, only the buttons with the highest count are highlighted.
    public void setSkillsActive(boolean active) {
        setInputEnabled(active);
        int i;
        if (active) {
            TipHelper.hideAll();
            int maxCount = 0;
            ItemHintButton maxBtn = null;
            for (i = 0; i < itemButtons.length; i++) {
                // The strict < keeps the first button with the highest count; ties later in the
                // array do not replace it.
                if (maxCount < itemButtons[i].getCount()) {
                    maxCount = itemButtons[i].getCount();
                    maxBtn = itemButtons[i];
                }
            }

            if (maxBtn != null) {
                for (i = 0; i < itemButtons.length; i++) {
                    // When another button ties for the highest count and is a hammer, only those
                    // hammer buttons are highlighted and the first maximum is not.
                    if (maxCount == itemButtons[i].getCount()
                            && maxBtn.getItemType().getId() != itemButtons[i].getItemType().getId()
                            && itemButtons[i].getItemType() == CoinWallet.GPHammer) {
                        for (int j = 0; j < itemButtons.length; j++) {
                            if (maxCount == itemButtons[j].getCount()
                                    && maxBtn.getItemType().getId() != itemButtons[j].getItemType().getId()
                                    && itemButtons[j].getItemType() == CoinWallet.GPHammer) {
                                itemButtons[j].setHighlighted(active);
                            }
                        }
                        return;
                    }
                }

                maxBtn.setHighlighted(active);
                for (i = 0; i < itemButtons.length; i++) {
                    if (maxCount == itemButtons[i].getCount()
                            && maxBtn.getItemType().getId() != itemButtons[i].getItemType().getId()) {
                        itemButtons[i].setHighlighted(active);
                    }
                }
            } else {
                for (i = 0; i < itemButtons.length; i++) {
                    itemButtons[i].setHighlighted(active);
                }

                if (itemTip != null) {
                    itemTip.setEffectVisible(active);
                }
            }
        } else {
            for (i = 0; i < itemButtons.length; i++) {
                itemButtons[i].setHighlighted(active);
            }

            if (itemTip != null) {
                itemTip.setEffectVisible(active);
            }
        }
    }

    public void updateIdleCheck(float dt) {
        if (idleCheckTimer > 0.0F) {
            idleCheckTimer -= dt;
        } else {
            // Idle updates run about every 0.2 s rather than every frame, and are skipped when the
            // game is over, rolling back, time-limited or a combo is pending.
            idleCheckTimer = 0.2F;
            if (!gameState.isOver()
                    && !rollingBack
                    && level.getGoalType() != LevelData.GoalType.TimeType
                    && !hasPendingCombo()) {
                for (int i = 0; i < tracks.length; i++) {
                    tracks[i].getTrack().updateIdle();
                }
            }
        }
    }

    public Vector2 getEffectPosition() {
        // The returned vector is the shared MathUtil.TMP, so callers must copy it before the next
        // call overwrites it.
        Vector2 p = GameUtils.tmpVector;
        if (targetMarker != null) {
            p.set(targetMarker.getX(1), targetMarker.getY(1));
        } else {
            // Without a marker the point sits 25 px right of the width plus panelOffsetX, at half
            // height.
            p.set(getWidth() + panelOffsetX + 25.0F, getHeight() / 2.0F);
        }
        return p;
    }

    protected void updateDebugLabels() {
        if (cheatFlagA) {
            debugLabelA.setVisible(true);
            if (debugLabelA.getParent() == null) {
                addNode(debugLabelA);
                debugLabelA.setPosition(getWidth(), getHeight(), 18);
            }
        } else {
            debugLabelA.setVisible(false);
        }

        if (cheatFlagB) {
            debugLabelB.setVisible(true);
            if (debugLabelB.getParent() == null) {
                addNode(debugLabelB);
                debugLabelB.setPosition(getWidth(), getHeight() - 30.0F, 18);
            }
        } else {
            debugLabelB.setVisible(false);
        }

        if (cheatFlagC) {
            debugLabelC.setVisible(true);
            if (debugLabelC.getParent() == null) {
                addNode(debugLabelC);
                debugLabelC.setPosition(getWidth(), getHeight() - 60.0F, 18);
            }
        } else {
            debugLabelC.setVisible(false);
        }
    }

    protected boolean checkShootGuide() {
        final Array<RewardType> guides = EventRegistry.listenersOf(RewardType.Kind.ShootGuide);

        for (int i = 0; i < guides.size; i++) {
            RewardType guide = guides.get(i);
            if (level.getLevelId() == guide.getGuideLevel() && !guide.isDone()) {
                final RewardType target = guide;
                runShootGuide(target);
                return true;
            }
        }

        return false;
    }

    public void onDialogClosed() {
        dialogOpen = false;
        SoundManager.resumeAllSounds();
    }

    public void incrementCounterText() {
        if (counterLabel == null) {
            return;
        }
        // With no pending count the label shows "0" without the "x" prefix.
        if (ActivityConfig.pendingCount < 1) {
            counterLabel.setText("0");
        } else {
            // The label holds text like "x3"; removing "x" and adding one gives "x4", and an empty
            // label counts as 0.
            String text = String.valueOf(counterLabel.getText().replace("x", ""));
            int number = Integer.parseInt(!text.isEmpty() ? text : "0");
            counterLabel.setText("x" + (number + 1));
        }
    }

    @Override
    public void onEnterAt(int stage) {
        refreshHud();
        gameState.enterAt(stage);
    }

    @Override
    public void onLayerLayout() {
        background.setSize(getWidth(), getHeight());
        Layout.fill(mainLayer, this);
        shade.setSize(getWidth(), getHeight());
        starBar.setPosition(15.0F, getHeight() - 15.0F, 10);
        goalPanel.setPosition(getWidth() - 15.0F, getHeight() - 15.0F, 18);
        // Screens wider than 16:9 (ratio above about 1.78) move the buttons to x = 60 to keep them
        // off the edge.
        float x = getWidth() / getHeight() > 1.7777778F ? 60.0F : 10.0F;
        menuButton.setPosition(getWidth() - 15.0F, 20.0F, 20);

        int i;
        for (i = 0; i < itemButtons.length; i++) {
            // Buttons are centred around mid-height: with 4 buttons of height 80, offsets run from
            // +142.5 to -142.5 plus 20.
            itemButtons[i].setPosition(x, getHeight() / 2.0F + (1.5F - (float) i) * (itemButtons[i].getHeight() + 15.0F) + 20.0F, 8);
        }

        if (itemTip != null) {
            float targetX = itemButtons[0].getX(1);
            float targetY = itemButtons[0].getY(1) + 15.0F * 2.0F;
            itemTip.setPosition(targetX, targetY, 1);

            // When an item tip exists the buttons are laid out again with no gap and 10 px lower,
            // after the tip was placed using the first layout.
            for (i = 0; i < itemButtons.length; i++) {
                itemButtons[i].setPosition(x, getHeight() / 2.0F + (1.5F - (float) i) * (itemButtons[i].getHeight() + 0.0F) - 10.0F, 8);
            }
        }

        boosterBar.setPosition(x + 25.0F, 25.0F);
    }

    public void endBattle() {
        boosterBar.reset();
        resetLevelState();
    }

    public BallBoard[] getTracks() {
        int count = tracks.length;
        BallBoard[] result = new BallBoard[count];

        for (int i = 0; i < count; i++) {
            result[i] = tracks[i].getTrack();
        }

        return result;
    }

    public void fillResultData() {
        ResultRecord record = gameState.record;
        record.firstTrackProgress = tracks[0].getTrack().getProgress();
        // The second track's progress is written only if a second track exists; otherwise the
        // record keeps its earlier value.
        if (tracks.length > 1) {
            record.secondTrackProgress = tracks[1].getTrack().getProgress();
        }

        record.stars = starBar.starsFor(gameState.score);
        record.score = gameState.score;
        record.revives = gameState.reviveCount;
        // It counts as a first try only when the level has no recorded failures.
        record.firstTry = level.getFailCount() < 1;
    }

    protected boolean checkHelpDialog() {
        Array<RewardType> dialogs = EventRegistry.listenersOf(RewardType.Kind.HelpDialog);
        dialogs.addAll(EventRegistry.listenersOf(RewardType.Kind.HelpOnceDialog));

        for (int i = 0; i < dialogs.size; i++) {
            RewardType dialog = dialogs.get(i);
            if (level.getLevelId() == dialog.getGuideLevel() && !dialog.isDone()) {
                final RewardType target = dialog;
                showHelpDialog(target);
                return true;
            }
        }

        // Help dialogs come before the shoot guide; the guide is checked only when no help dialog
        // is shown.
        return checkShootGuide();
    }

    protected ItemHintButton getFreeItemButton() {
        // The button order is fixed: lightning, fireball, hammer, tornado at indexes 0 to 3.
        switch (freeItem) {
            case GPLightning:
                return itemButtons[0];
            case GPFireBall:
                return itemButtons[1];
            case GPHammer:
                return itemButtons[2];
            case GPTornado:
                return itemButtons[3];
            default:
                return null;
        }
    }

    public void handleRevive(RewardEntry offer, String description, int total) {
        GameStatCounter.recordRevive();
        AnalyticsEvents.logRevive(level.getCategory(), level.getNumber(), level.getIndex(), description, total);
        if (offer != null) {
            requestRevive(offer);
        } else {
            startRevive();
        }
    }

    // Refills the list with the colours still on the tracks; keeps its first entry (or 1) when none are left.
    protected void collectColors(Array<Integer> found) {
        // The fallback is read before clear(), so the list's old first colour survives a board
        // with no coloured balls; an empty list falls back to colour 1.
        int fallback = found.size > 0 ? found.get(0).intValue() : 1;
        found.clear();

        int i;
        for (i = 0; i < BallType.typeIds.length; i++) {
            // Flags are reset every call because colorPresent is reused across calls and indexed
            // by colour value, not by position in BallColors.ALL.
            colorPresent[BallType.typeIds[i]] = false;
        }

        for (i = 0; i < tracks.length; i++) {
            Array shots = tracks[i].getTrack().getBalls();

            for (int j = 0; j < shots.size; j++) {
                BallActor shot = (BallActor) shots.get(j);
                // Negative colours are skipped, so balls without a colour never reach markColor.
                if (shot.getColorId() >= 0) {
                    markColor(shot.getColorId());
                }
            }
        }

        for (i = 0; i < BallType.typeIds.length; i++) {
            if (colorPresent[BallType.typeIds[i]]) {
                found.add(BallType.typeIds[i]);
            }
        }

        // The list is never left empty: it always holds at least one colour.
        if (found.isEmpty()) {
            found.add(fallback);
        }
    }

    @Override
    public void onLevelChanged(int stars) {
        goalPanel.setProgress(stars);
    }

    protected void updateTimeLimit(float dt) {
        if (level.getGoalType() == LevelData.GoalType.TimeType) {
            GameState state = gameState;
            state.timeLeft -= dt;
            // At zero time left play pauses before onTimeUp, so timed-out frames stop advancing.
            if (gameState.timeLeft <= 0.0F) {
                gameState.phase = GameState.Pause;
                onTimeUp();
            }
        }
    }

    public Group getMainLayer() {
        return mainLayer;
    }

    protected void startRevive() {
        dialogOpen = false;
        rollingBack = true;
        gameState.phase = GameState.ReviveRollBack;
        // The count is raised before it is saved, so the saved value includes this revive.
        gameState.reviveCount++;
        if (level.tracksLevelRevives()) {
            EventTracker.trackRevive(level.getLevelId(), gameState.reviveCount);
        }

        if (level.tracksRevives()) {
            EventTracker.trackBossRevive(gameState.reviveCount);
        }

        SoundManager.playSound("sound/se/roadbuff_back.mp3");
        final SoundManager.SoundHandle rollSound = SoundManager.playHandle("sound/se/ball_rollquick_loop.mp3");
        // This action returns false to keep running each frame and true once, when every track has
        // finished rolling back, which removes it.
        addAction(new Action() {
            @Override
            public boolean act(float dt) {
                // While a dialog is open the rollback is frozen: tracks are not stepped and the
                // loop sound keeps playing.
                if (dialogOpen) {
                    return false;
                } else {
                    boolean allMoved = tracks[0].getTrack().isRollbackDone();
                    // Only one or two tracks are checked; a second track is included only when
                    // exactly two exist.
                    if (tracks.length == 2) {
                        allMoved &= tracks[1].getTrack().isRollbackDone();
                    }

                    if (allMoved) {
                        rollSound.stop();
                        rollingBack = false;
                        revived = true;
                        missCount = 0;
                        chainCount = 0;
                        // After a revive at least 20 seconds remain, e.g. 7.5 becomes 20 while 35
                        // stays 35.
                        if (gameState.timeLeft < 20.0F) {
                            gameState.timeLeft = 20.0F;
                        }

                        // Busy, phase, speed and the shooter lock are restored only after every
                        // track is back, so play cannot resume mid-rollback.
                        gameState.setBusy(false);
                        gameState.phase = GameState.NormalPlay;
                        gameState.speed = SpeedMode.Normal;
                        ballShooter.reloading = false;

                        for (int i = 0; i < tracks.length; i++) {
                            gameState.restartTrack(tracks[i]);
                        }

                        return true;
                    } else {
                        // Each frame steps every track's rollback again until isRollbackDone holds
                        // for all of them.
                        for (int i = 0; i < tracks.length; i++) {
                            tracks[i].getTrack().rollBack();
                        }

                        return false;
                    }
                }
            }
        });
    }
}
