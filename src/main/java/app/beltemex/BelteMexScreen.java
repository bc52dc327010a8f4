/*
 * Builds and drives a horizontally scrolling world map. setStage tears down and rebuilds one
 * stage's background, level nodes, player avatar, side arrows and reward badges, and drawChildren
 * turns over-scrolling past an arrow into a stage change through the arrow's onClose callback.
 * updateContents resets the per-refresh flags and queues a fixed chain of listeners on
 * ActionQueue: the star check, the star counter, the done check, the avatar move, every
 * GlobalState.stateUpdated listener, and finally the pending callback. hasStarGet, unlockNode and
 * isTransMove are written by the star check and read later in that chain by playerMove,
 * checkPlayerMove and onStarGetDone. onStarGetDone starts at most one reward claim per call, and
 * the claim callbacks built here call it again, so rewards play one after another before the pass
 * key or ActionQueue.finishCallback ends the chain.
 */
package app.beltemex;

import app.game.DebugLog;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.game.render.GroupScreen;
import app.move.CallAction;
import app.prefs.RewardEntry;
import app.prefs.RewardType;
import app.prefs.Stage;
import app.avatar.LevelItem;
import app.cardconfig.CardConfig;
import app.core.AssetCache;
import app.core.LevelManager;
import app.core.UnlockGate;
import app.time.ServerTime;
import app.bradalix.BradaLix;
import app.text.UiText;
import app.actor.SkeletonActor;
import dranono.PasskeyScreen;
import activity.levelreward.LevelTreasureManager;
import game.battle.MapScreenHost;
import game.item.CoinWallet;
import game.ui2.ActionQueue;
import game.ui2.ChampionScreen;
import reward2.Reward;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.Gdx;
import config.BuildConfig;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import task.TimedTask;
import callback2.Callback;
import callback2.Listener;
import debug.Logger;
import analytics.Analytics;
import app.util.GlobalState;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.Iterator;

public class BelteMexScreen extends GroupScreen {

    // 调试模式
    public static boolean debugMode = false;

    /**
     * Each entry here has a mapping in toReward, so none of them yields a null RewardEntry.
     */
    public final static RewardType[] passRewards = new RewardType[]{
            RewardType.PassReward_GPLightning,
            RewardType.Level8PassReward_GPFireBall,
            RewardType.Level9PassReward_GPHammer,
            RewardType.Level28PassReward_GPTornado,
            RewardType.GSPC_Reward_Pause,
            RewardType.GSPC_Reward_Rainbow,
    };

    // 大地图关卡
    int stage = 0;

    // 大地图按钮节点
    Array<StageNode> nodes = new Array<>();

    /**
     * Overlay image kept behind the map; drawChildren shifts its X every frame in proportion to
     * the scroll progress.
     */
    Image backgroundImage;

    /**
     * Run by updateDoneCallback as the last step of the update chain; a null value is skipped.
     */
    public Callback pendingCallback;

    // 左滚动按钮
    PullDownPanel leftArrow;

    // 右滚动按钮
    PullDownPanel rightArrow;

    // 解锁下一张地图
    boolean isTransMove;

    // 添加星星
    boolean hasStarGet;

    // 地图滚动按钮
    boolean hasLeftArrow, hasRightArrow;

    /**
     * True only when setStage placed the avatar on one of this stage's nodes; when false, avatar
     * animations are skipped and the chain goes straight on to onStarGetDone.
     */
    boolean playerInMap;
    LevelBadge playerAvatar;

    /**
     * Node after the last node found to earn stars, or node 0 after moveAvatarToNode; playerMove
     * walks the avatar to it and onStarGetDone checks its reward before any other node's.
     */
    StageNode unlockNode;

    /**
     * Debug-only node picked by a right-side press and moved each frame in drawChildren until the
     * next press drops it.
     */
    StageNode selectedNode;

    /**
     * Level whose node carries the pass key; tryPlayPassKey fires once the unlocked level reaches
     * it and resets it to 0 afterwards.
     */
    int passKeyLevel;

    /**
     * Number of nodes that started star collection in this refresh, counted down by
     * starCountCallback.
     */
    int starBtnCount;

    /**
     * Non-null while a pass key exists; it is attached to mapRoot only when its level lies on the
     * current stage, which tryPlayPassKey checks through getParent.
     */
    Group passKeyImage;

    /**
     * Holds every map actor; its X is subtracted from screen-side X to get map coordinates for
     * touches and the debug drag.
     */
    Group mapRoot;

    /**
     * Host passed to the constructor; tryPlayPassKey uses it to play the key box reward.
     */
    MapScreenHost screenManager;

    /**
     * Bound to the left arrow's onClose and a debug key; it does nothing at stage 1 or below.
     */
    Callback prevStageAction = () -> {
        if (stage <= 1) return;
        DebugLog.log("" + stage);
        BelteMexScreen.this.setStage(stage - 1);
    };

    /**
     * Bound to the right arrow's onClose, and also used by playerMove to switch to the next map
     * after the unlock animation.
     */
    Callback nextStageAction = () -> {
        if (stage >= maxStage()) return;
        DebugLog.log("" + stage);
        setStage(stage + 1);
    };

    /**
     * 添加整个获取星星标记关卡动作序列
     */
    Listener<Callback> starCheckCallback = new Listener<Callback>() {
        @Override
        public void accept(Callback callback) {
            // Walks every node; a node with no stars collected yet but stars remaining counts as
            // newly earned and starts collecting with the chain's callback. For such a node with a
            // stage id below LevelManager.levelCount, being the last node sets isTransMove,
            // otherwise the next node becomes unlockNode. Example: nodes for levels 5 to 9 where
            // level 7 (index 2) earns stars gives unlockNode = level 8 and isTransMove false; if
            // level 9 earns them instead, isTransMove turns true. Later matches overwrite earlier
            // ones.
            BelteMexScreen.this.starBtnCount = 0;
            int i = 0;
            while (i < nodes.size) {
                StageNode stageNode = nodes.get(i);
                int starsMax = stageNode.getRemainingStars();
                if (stageNode.getStarsCollected() == 0 && starsMax > 0) {
                    hasStarGet = true;
                    starBtnCount++;
                    if (stageNode.getStageId() < LevelManager.levelCount) {
                        isTransMove = i == nodes.size - 1;
                        if (!isTransMove) {
                            unlockNode = nodes.get(i + 1);
                        }
                    }
                    stageNode.collectStars(callback);// 获取星星
                } else {
                    // Nodes with nothing new only refresh their star display.
                    stageNode.updateStarIcons();
                }
                i++;
            }

            // When stars were earned the callback is handed only to collectStars, so advancing is
            // left to the nodes; with nothing earned the chain advances at once.
            if (hasStarGet) {// 获取星星
                Logger.logTrace("大地图", "新增星星关卡数:", starBtnCount);
                Analytics.begin("GetStarAnimation");
            } else {// 没有获取星星
                callback.call();
            }
        }
    };

    // 检测完毕获取星星
    Listener<Callback> starDoneCallback = new Listener<Callback>() {
        @Override
        public void accept(Callback callback) {
            // With no stars earned this does not call callback and goes straight to onStarGetDone,
            // which ends the chain itself; with stars it advances to moveCallback.
            if (!hasStarGet) {
                onStarGetDone();
            } else {
                callback.call();
            }
        }
    };

    /**
     * Never calls its callback; playerMove or checkPlayerMove carry the chain on through
     * onStarGetDone.
     */
    Listener<Callback> moveCallback = new Listener<Callback>() {
        @Override
        public void accept(Callback callback) {
            if (isTransMove)
                playerMove();// 解锁动画
            else checkPlayerMove();
        }
    };

    /**
     * Last queued step, after all GlobalState.stateUpdated listeners have run.
     */
    Listener<Callback> updateDoneCallback = (callback) -> {
        BelteMexScreen.this.runPendingCallback();
        Analytics.end("updateDone");
    };

    /**
     * starBtnCount is decremented before it is logged. Example: with 2 nodes collecting, the first
     * call leaves 1 and does nothing; the second reaches 0 and, if hasStarGetPending finds no boss
     * card to open, calls ActionQueue.finishCallback. hasStarGetPending may itself open a boss
     * card as a side effect.
     */
    Listener<Callback> starCountCallback = (callback) -> {
        Logger.logTrace("大地图", "获取星星关卡完成! starBtnCount:", --starBtnCount);
        if (starBtnCount <= 0 && !hasStarGetPending()) {
            ActionQueue.finishCallback.call();
        }
    };

    /**
     * Only builds the empty map and its arrows; nodes exist only after setStage has been called.
     */
    public BelteMexScreen(MapScreenHost screenManager) {
        super(Layout.newHiddenGroup());
        this.screenManager = screenManager;
        mapRoot = (Group) getParentGroup();

        mapRoot.setColor(BuildConfig.clearColor);

        configure(false, true);
        configureInput(false, false);

        setColor(BuildConfig.clearColor);

        leftArrow = new PullDownPanel();
        // Mirroring makes the same panel type point left.
        leftArrow.setScaleX(-1);
        leftArrow.onClose = prevStageAction;

        rightArrow = new PullDownPanel();
        rightArrow.onClose = nextStageAction;

        playerAvatar = new LevelBadge();

        // Debug builds get two keys that step through stages and, after a 0.5 second delay,
        // register this screen with the screen manager.
        if (BuildConfig.debug) {
            addListener(new InputListener() {
                @Override
                public boolean keyDown(InputEvent event, int keycode) {
                    if (81 == keycode) {
                        nextStageAction.call();
                    } else if (69 == keycode) {
                        prevStageAction.call();
                    }
                    return super.keyDown(event, keycode);
                }
            });

            addAction(new TimedTask(0.5f) {
                @Override
                public void onTick() {
                    getScreenManager().setScreen(BelteMexScreen.this);
                }
            });
        }

        // Layout tools: one key prints every node position of the stage as x,y pairs, and button 1
        // picks a node whose bounds contain the press and drops it at the next press.
        if (debugMode) {
            addListener(new InputListener() {
                @Override
                public boolean keyDown(InputEvent event, int keycode) {
                    if (keycode == 44) {
                        System.out.println(">>Stage[" + stage + "] ========>>");
                        for (int i = 0; i < nodes.size; i++) {
                            StageNode node = nodes.get(i);
                            System.out.println((int) node.getX() + "," + (int) node.getY() + ",");
                        }
                        System.out.println(">>Stage[" + stage + "] ========>>END");
                    }
                    return super.keyDown(event, keycode);
                }

                @Override
                public boolean touchDown(InputEvent event, float localX, float localY, int pointer, int button) {
                    if (button == 1) {
                        // Converts from screen space into mapRoot space by removing the scroll
                        // offset.
                        localX += -mapRoot.getX();
                        if (selectedNode != null) {
                            selectedNode.setPosition(localX, localY, 4);
                            selectedNode = null;
                        } else for (StageNode node : nodes) {
                            if (localX < node.getX()) continue;
                            if (localX > node.getRight()) continue;
                            if (localY < node.getY()) continue;
                            if (localY > node.getTop()) continue;
                            selectedNode = node;
                            return true;
                        }
                    }
                    return false;
                }
            });

            addAction(new CallAction() {
                @Override
                public void invoke() {
                    getScreenManager().setScreen(BelteMexScreen.this);
                }
            });
        }


    }

    /**
     * Copies the field to a local first, so the null check and the call see the same value.
     */
    private void runPendingCallback() {
        final Callback callback = pendingCallback;
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * Used as the boss card's final claim callback, so the chain resumes with the avatar move
     * after the card is opened.
     */
    private void moveToNext() {
        checkPlayerMove();
    }

    /**
     * Returns null when toReward has no mapping for the type. The item starts claimed and switches
     * to preview once UnlockGate reports btnLevel unlocked; a finish is routed to onRewardClicked.
     */
    private LevelItem createRewardIcon(final int btnLevel, final RewardType rewardType) {
        RewardEntry toReward = toReward(rewardType);
        if (toReward != null) {
            Reward reward = new Reward();
            // Tags the reward with the level, for example "Lv_8" for level 8.
            reward.sink.setEventWithParam("LevelPass", "Lv_" + btnLevel);
            reward.sink.setPos("MapLand", "GuideReward|" + rewardType.getKey() + "|" + reward);
            reward.cards.add(toReward);
            final LevelItem item = new LevelItem(reward, 3, 96, 80);
            item.finishListener = new Callback() {
                @Override
                public void call() {
                    onRewardClicked(item, rewardType);
                }
            };
            item.enterClaimedState();
            if (UnlockGate.isUnlockedAt(btnLevel))
                item.enterPreviewState();
            return item;
        }
        return null;
    }

    /**
     * The queue order is fixed: collect stars, count collections, done check, avatar move, then
     * every GlobalState.stateUpdated listener, and last the pending callback. clear() drops
     * anything left from an earlier run first.
     */
    private void updateStarChecks() {
        Logger.logTrace("大地图", "BelteMex checkShowStarGet");
        ActionQueue.clear();
        ActionQueue.enqueue(starCheckCallback);
        ActionQueue.enqueue(starCountCallback);
        ActionQueue.enqueue(starDoneCallback);
        ActionQueue.enqueue(moveCallback);
        addStarGetters();
        ActionQueue.enqueue(updateDoneCallback);
    }

    /**
     * Builds a boss card holding CardConfig.randCardLv3. On finish it is claimed with three
     * callbacks: the first removes the card and records its hint, and the third resumes the chain
     * through moveToNext.
     */
    private LevelItem createBossCard(final StageNode node, final int btnLevel) {
        Reward reward = new Reward();
        reward.sink.setEventWithParam("Card", "BossLv");
        reward.sink.setPos("BelteMex", "BossCard|" + btnLevel);
        reward.cards.add(CardConfig.randCardLv3);
        final LevelItem item = new LevelItem(reward, 96, 80);
        item.finishListener = () -> {
            item.claimWithCallbacks(() -> {
                        // Clearing dragArea keeps hasPendingStarGet from notifying this card
                        // again.
                        node.dragArea = null;
                        CardConfig.setCardHint(btnLevel);
                        item.remove();
                        EventTracker.trackBossLvCardBoxOpen(btnLevel);
                    }, null,
                    BelteMexScreen.this::moveToNext
            );
        };
        // A click on the attached view calls notifyFinished on the card.
        item.setAttachedView(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                item.notifyFinished();
            }
        });
        item.enterClaimedState();
        if (UnlockGate.isUnlockedAt(btnLevel))
            item.enterPreviewState();
        return item;
    }

    /**
     * Maps a reward type to its currency and amount, for example Level8PassReward_GPFireBall to 2
     * of CoinWallet.GPFireBall; types without a case give null.
     */
    public static RewardEntry toReward(RewardType rewardType) {
        switch (rewardType) {
            case Level1PassReward_Coin500:
                return new RewardEntry(CoinWallet.Coin, 500);
            case PassReward_GPLightning:
                return new RewardEntry(CoinWallet.GPLightning, 1);
            case Level8PassReward_GPFireBall:
                return new RewardEntry(CoinWallet.GPFireBall, 2);
            case Level9PassReward_GPHammer:
                return new RewardEntry(CoinWallet.GPHammer, 2);
            case Level28PassReward_GPTornado:
                return new RewardEntry(CoinWallet.GPTornado, 2);
            case GSPC_Reward_LandMine:
                return new RewardEntry(CoinWallet.GSPC_LandMine, 3);
            case GSPC_Reward_Pause:
                return new RewardEntry(CoinWallet.GSPC_Paused, 3);
            case GSPC_Reward_Rainbow:
                return new RewardEntry(CoinWallet.GSPC_Rainbow, 3);
            default:
                return null;
        }
    }

    /**
     * True exactly when LevelManager.needsUnlock returns false for the index; setStage asks it
     * about stage + 1 to decide on the right arrow.
     */
    private boolean isLocked(int stageIndex) {
        return !LevelManager.needsUnlock(stageIndex);
    }

    /**
     * Upper bound used when clamping stage numbers and when deciding whether the next-stage action
     * may run.
     */
    public static int maxStage() {
        return Stage.getCount();
    }

    /**
     * Enqueues the GlobalState.stateUpdated listeners in iteration order, between moveCallback and
     * updateDoneCallback.
     */
    private void addStarGetters() {
        Iterator<Listener<Callback>> iterator = GlobalState.stateUpdated.iterator();
        while (iterator.hasNext()) {
            ActionQueue.enqueue(iterator.next());
        }
    }

    /**
     * 解锁动画
     */
    private void playerMove() {
        // Callers reach it only when isTransMove is true or unlockNode is set. The first branch
        // leaves the map through the right arrow, the second plays the unlock in place when the
        // avatar is absent or sits on another level, and the last walks the avatar to unlockNode.
        if (isTransMove) {
            Logger.logTrace("大地图", "SKIP PLAYER MOVE> TransMap ");
            // The right arrow pops in from scale 0 and is expanded to show where the avatar goes.
            mapRoot.addActor(rightArrow);
            rightArrow.setOrigin(1);
            rightArrow.setScale(0);
            rightArrow.addAction(Actions.scaleTo(1, 1, 0.2F, Interpolation.bounceOut));
            rightArrow.setPosition(mapRoot.getWidth() - 30, 200, 20);
            rightArrow.expand();
            // Without an avatar the stage switch happens after half a second and moveAvatarToNode
            // then skips straight to onStarGetDone.
            if (!playerInMap) {// 玩家不在地图中，特殊处理
                addAction(Actions.delay(0.5f, new CallAction() {
                    @Override
                    public void invoke() {
                        isTransMove = false;
                        nextStageAction.call();
                        rightArrow.collapse();
                        moveAvatarToNode();
                    }
                }));
                return;
            }
            // 玩家在地图中，正常显示
            playerAvatar.clearActions();
            // A z-index equal to the child count puts the avatar in front of everything else on
            // the map.
            playerAvatar.setZIndex(playerAvatar.getParent().getChildren().size);
            // Wait 0.5 s, move above the arrow, shrink while dropping 120 units, pause, then
            // switch stages; setStage rebuilds the map and moveAvatarToNode brings the avatar in
            // from the left arrow.
            playerAvatar.addAction(Actions.sequence(
                    Actions.delay(0.5f),
                    Actions.moveToAligned(rightArrow.getX(1), rightArrow.getTop() + 40, 4, 0.2F),
                    Actions.parallel(
                            Actions.scaleTo(0, 0, 0.2F),
                            Actions.moveBy(0, -120, 0.2F)
                    ),
                    Actions.delay(0.2F),
                    new CallAction() {
                        @Override
                        public void invoke() {
                            isTransMove = false;
                            nextStageAction.call();
                            moveAvatarToNode();
                        }
                    }
            ));
        } else if (unlockNode != null && (!playerInMap || LevelManager.getUnlockedLevel() != unlockNode.getStageId())) {
            Logger.logTrace("大地图", "SKIP PLAYER MOVE> isPlayerAvatarInMap[", playerInMap,
                    "] currLevel[", LevelManager.getUnlockedLevel(),
                    "] btnUnlockLevel[", unlockNode.getStageId(), "]");
            unlockNode.playUnlockAnimation();
            onStarGetDone();
        } else { // 有解锁节点, 之前的解锁节点和玩家位置重合
            Logger.logTrace("大地图", "PlayerMove >> ");
            playerAvatar.setScale(1);
            playerAvatar.clearActions();
            playerAvatar.setZIndex(playerAvatar.getParent().getChildren().size);
            // 0.4 s walk above unlockNode, then an endless bob of 20 units up and down per second.
            playerAvatar.addAction(Actions.sequence(
                    Actions.moveToAligned(unlockNode.getX(1), unlockNode.getTop() + 30, 4, 0.4f),
                    new CallAction() {
                        @Override
                        public void invoke() {
                            playerAvatar.addAction(Actions.forever(Actions.sequence(
                                    Actions.moveBy(0, 20, 1),
                                    Actions.moveBy(0, -20, 1)
                            )));
                            // unlockNode is checked again because it is read when the walk
                            // finishes, not when it starts.
                            if (unlockNode != null) {
                                unlockNode.playUnlockAnimation();
                            }
                            onStarGetDone();
                        }
                    }));
            // Keeps the view centred on the avatar for 0.4 s, the same time as the walk, by
            // scrolling to its centre minus half the screen width.
            addAction(new Action() {
                float elapsed;

                @Override
                public boolean act(float deltaTime) {
                    setScrollPosition(playerAvatar.getX(1) - BelteMexScreen.this.getWidth() / 2);
                    elapsed += deltaTime;
                    return elapsed >= 0.4f;
                }
            });
        }
    }

    /**
     * Shows the key popping in near the screen centre, then after 1 s sends it either into the
     * right arrow (null position) or onto the node. toX is both the horizontal offset of the start
     * point and the scroll position restored at the end. onDone.onDismiss runs when either path
     * finishes.
     */
    private void playPassKeyAnimation(StageNode position, float toX, PasskeyScreen onDone) {
        Analytics.begin("PassKeyAnimation");
        Group passKeyImage = Layout.newHiddenGroup();
        passKeyImage.setSize(80, 80);
        Layout.disableTouch(passKeyImage);
        this.passKeyImage = passKeyImage;
        mapRoot.addActor(passKeyImage);
        passKeyImage.setPosition(getWidth() / 2 + toX, getHeight() / 2 + 100, 1);

        Actor smguang = AssetCache.newTextureImage("images/ui/activepasskey/smguang.png");
        passKeyImage.addActor(smguang);
        Layout.centerOn(smguang, passKeyImage);
        smguang.addAction(Actions.forever(Actions.rotateBy(360, 6)));
        Actor smyaoshi = AssetCache.newTextureImage("images/ui/activepasskey/smyaoshi.png");
        passKeyImage.addActor(smyaoshi);
        Layout.centerOn(smyaoshi, passKeyImage);

        // Scale that brings the glow to 155 units high; for a 310-unit texture that is 0.5. The
        // key below is scaled to 80 units the same way.
        float scale = 155f / smguang.getHeight();
        smguang.setScale(0);
        smguang.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.2f),
                Actions.delay(0.6f),
                Actions.scaleTo(scale, scale, 0.2F)
        ));

        scale = 80f / smyaoshi.getHeight();
        smyaoshi.setScale(0);
        smyaoshi.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.2f),
                Actions.repeat(3, Actions.sequence(Actions.rotateTo(-45, 0.1f), Actions.rotateTo(45, 0.1f))),
                Actions.parallel(
                        Actions.scaleTo(scale, scale, 0.2f),
                        Actions.rotateTo(45, 0.2f)
                )
        ));

        // No node for the key on this stage: it flies into the right arrow, shrinks to nothing and
        // is removed.
        if (position == null) {

            final float targetX = rightArrow.getX(1);
            final float targetY = rightArrow.getY(1);
            passKeyImage.setTransform(true);
            passKeyImage.setOrigin(1);
            // Remembers whether the arrow was hidden, so it can be shown as a target and hidden
            // again afterwards.
            final boolean hasBlocking = rightArrow.isVisible();
            final boolean fBlock = !hasBlocking;
            if (!hasBlocking) {
                rightArrow.setVisible(true);
            }
            passKeyImage.addAction(Actions.sequence(Actions.delay(1), Actions.moveToAligned(targetX, targetY, 1, 0.2F), Actions.scaleTo(0, 0, 0.2F),
                    Actions.visible(false), Actions.delay(0.1F), new CallAction() {
                        @Override
                        public void invoke() {
                            Analytics.end("PassKeyAnimation");
                            onDone.onDismiss();
                            if (fBlock)
                                rightArrow.setVisible(false);
                            // Resets scale, transform and visibility before removal so the group
                            // is in its default state.
                            passKeyImage.setScale(1);
                            passKeyImage.setTransform(false);
                            passKeyImage.setVisible(true);
                            passKeyImage.remove();
                        }
                    }));

        } else {

            // The key lands just under the top of the target node.
            float topLeftX = position.getX(1);
            float topLeftY = position.getTop() - 15;

            passKeyImage.addAction(Actions.sequence(Actions.delay(1), Actions.moveToAligned(topLeftX, topLeftY, 4, 0.2F)));

            // After the 1 s delay the view follows the key for 0.2 s, then waits 0.2 s and scrolls
            // back.
            addAction(Actions.sequence(Actions.delay(1), new Action() {
                float elapsed = 0;

                @Override
                public boolean act(float deltaTime) {
                    setScrollPosition(passKeyImage.getX(1) - BelteMexScreen.this.getWidth() / 2);
                    clampScroll();
                    elapsed += deltaTime;
                    return elapsed >= 0.2f;
                }
            }, Actions.delay(0.2F), new Action() {
                float startValue = -1;
                float elapsed = 0;

                @Override
                public boolean act(float deltaTime) {
                    // The start value is captured on the first frame, not at creation, because the
                    // follow step has moved the scroll since.
                    if (startValue < 0) {
                        startValue = getScrollX();
                    }
                    // Linear blend from the captured scroll to toX over 0.2 s; at elapsed 0.1 the
                    // scroll is halfway.
                    setScrollPosition(Interpolation.linear.apply(
                            startValue, toX,
                            elapsed / 0.2f
                    ));
                    clampScroll();
                    elapsed += deltaTime;
                    if (elapsed >= 0.2f) {
                        // The last frame snaps to exactly toX so rounding in the blend leaves no
                        // offset.
                        setScrollPosition(toX);
                        clampScroll();
                        Analytics.end("PassKeyAnimation");
                        onDone.onDismiss();
                        return true;
                    }
                    return false;
                }
            }));
        }
    }

    /**
     * While a treasure event is active at server time, removes badges whose level is unlocked and
     * has no pending reward. The level comes from the badge's context coins value, and
     * node.clickArea keeps its reference.
     */
    private void updateRewardIcons() {
        if (LevelTreasureManager.getActiveConfig() != null
                && LevelTreasureManager.getActiveConfig().isActiveAt(ServerTime.now())) {
            for (int i = 0; i < nodes.size; i++) {
                LevelItem badge = nodes.get(i).clickArea;
                if (badge != null && UnlockGate.isUnlockedAt(badge.getContext().coins)
                        && !LevelTreasureManager.getActiveConfig().hasPendingReward(badge.getContext().coins)) {
                    badge.addAction(Actions.removeActor());
                }
            }
        }
    }

    /**
     * Called again by each claim it starts, so it finishes one reward at a time: first
     * unlockNode's preview reward or treasure badge, then rewards on nodes up to the unlocked
     * level, then the pass key, and only then ActionQueue.finishCallback.
     */
    private void onStarGetDone() {
        if (unlockNode != null) {
            if (unlockNode.hoverArea != null) {
                if (unlockNode.getStageId() == 2) UiText.empty = UiText.haveAGoodTime;
                unlockNode.hoverArea.showChestIdle();
                unlockNode.hoverArea.notifyFinished();

                // Clearing hoverArea makes the next entry skip this reward.
                unlockNode.hoverArea = null;
                return;
            } else if (unlockNode.clickArea != null) {
                LevelItem badge = unlockNode.clickArea;
                // A treasure badge is claimed only when its level is unlocked, its hint flag is
                // unset and the reward is still pending. The flag is set before notifying, so a
                // later entry takes the removal branch.
                if (UnlockGate.isUnlockedAt(unlockNode.getStageId()) &&
                        !LevelTreasureManager.getActiveConfig().getRewardHint().getFlag(badge.getContext().coins) &&
                        LevelTreasureManager.getActiveConfig().hasPendingReward(unlockNode.getStageId()))// 未领取
                {
                    LevelTreasureManager.getActiveConfig().getRewardHint().setFlag(badge.getContext().coins, true);
                    badge.notifyFinished();
                    return;
                } else if (LevelTreasureManager.getActiveConfig().getRewardHint().getFlag(badge.getContext().coins)) {
                    badge.addAction(Actions.removeActor());
                }
            }
        }
        Logger.logTrace("BelteMexScrollBox", "updateContentDone!");

        // Limits the scan to unlocked nodes. Example: first node level 11 and unlocked level 13
        // give offset 2, so nodes 0 to 2 are checked.
        final int startOffset = nodes.get(0).getStageId();
        int offset = LevelManager.getUnlockedLevel() - startOffset;
        for (int i = 0; i < nodes.size && i <= offset; i++) {
            final StageNode node = nodes.get(i);
            LevelItem rewardItem = node.hoverArea;
            if (rewardItem != null && rewardItem.isPreviewing()) {
                if (node.getStageId() == 2) UiText.empty = UiText.haveAGoodTime;
                rewardItem.notifyFinished();
                node.hoverArea = null;
                return;
            }

            // Claimed or hinted badges are cleared from the node so re-entry moves on to the next
            // one.
            final LevelItem badge = node.clickArea;
            if (badge != null) {
                if (UnlockGate.isUnlockedAt(node.getStageId()) &&
                        !LevelTreasureManager.getActiveConfig().getRewardHint().getFlag(badge.getContext().coins) &&
                        LevelTreasureManager.getActiveConfig().hasPendingReward(node.getStageId()))// 未领取
                {
                    LevelTreasureManager.getActiveConfig().getRewardHint().setFlag(badge.getContext().coins, true);
                    badge.notifyFinished();
                    node.clickArea = null;
                    return;
                } else if (LevelTreasureManager.getActiveConfig().getRewardHint().getFlag(badge.getContext().coins)) {
                    badge.addAction(Actions.removeActor());
                    node.clickArea = null;
                }
            }
        }
        Analytics.end("GetStarAnimationDone.");
        // 看看有没有钥匙要播放
        if (tryPlayPassKey()) {
            // The pass key reward takes over ending the chain, so finishCallback is not called
            // here.
            return;
        }
        ActionQueue.finishCallback.call();
    }

    public void addContent(LevelItem item) {
        mapRoot.addActor(item);
    }

    public void removeContent(LevelItem item) {
        mapRoot.removeActor(item);
    }

    /**
     * Does nothing while the avatar is not on this stage.
     */
    public void refreshScroll() {
        if (playerInMap) {
            setScrollPosition(playerAvatar.getX(1) - getWidth() / 2);
            clampScroll();
            refreshLayout();
        }
    }

    // 可用关卡上仍有Boss卡时直接领取
    protected boolean hasPendingStarGet() {
        // Has a side effect: it notifies the first boss card on an unlocked node and reports true,
        // so a caller that only checks it may open a card.
        for (int i = 0; i < nodes.size; i++) {
            StageNode node = nodes.get(i);
            if (!node.getStageData().isLocked() && node.dragArea != null) {
                node.dragArea.notifyFinished();
                return true;
            }
        }
        return false;
    }

    // 玩家获得钥匙动画
    protected boolean tryPlayPassKey() {
        // Plays only when the key is on the current map and its level is reached; the host gets
        // passKeyLevel - 1, and the callback removes the key and resets its state.
        if (passKeyImage != null && passKeyImage.getParent() == mapRoot) {
            if (LevelManager.getUnlockedLevel() >= passKeyLevel) {
                screenManager.playKeyBoxReward(passKeyImage, passKeyLevel - 1, new Callback() {
                    @Override
                    public void call() {
                        passKeyImage.remove();
                        passKeyImage = null;
                        passKeyLevel = 0;
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for every level as written here, so setStage attaches no reward icon through
     * this path.
     */
    public RewardType getRewardLevel(int btnLevel) {
        return null;
    }

    /**
     * Builds the key already in the final pose of playPassKeyAnimation (glow 155 units high, key
     * 80 units high, tilted 45 degrees) and places it one level after the value from getTurnLvNum.
     * Does nothing if a key exists.
     */
    public void initPassKey(BradaLix bradaLix) {
        if (passKeyImage == null) {
            Group passKeyImage = Layout.newHiddenGroup();
            passKeyImage.setSize(80, 80);
            Layout.disableTouch(passKeyImage);
            this.passKeyImage = passKeyImage;

            Actor smguang = AssetCache.newTextureImage("images/ui/activepasskey/smguang.png");
            passKeyImage.addActor(smguang);
            Layout.centerOn(smguang, passKeyImage);
            smguang.addAction(Actions.forever(Actions.rotateBy(360, 6)));

            Actor smyaoshi = AssetCache.newTextureImage("images/ui/activepasskey/smyaoshi.png");
            passKeyImage.addActor(smyaoshi);
            Layout.centerOn(smyaoshi, passKeyImage);

            float scale = 155f / smguang.getHeight();
            smguang.setScale(scale);

            scale = 80f / smyaoshi.getHeight();
            smyaoshi.setScale(scale);
            smyaoshi.setRotation(45);

            this.passKeyLevel = bradaLix.getTurnLvNum() + 1;
            updatePassKeyPos();
        }
    }

    protected boolean hasStarGetPending() {
        return hasPendingStarGet();
    }

    // 玩家移动动画
    protected void checkPlayerMove() {
        // 解锁内容
        if (unlockNode != null || isTransMove) {
            // Either an unlock target or a move to the next map exists, so the avatar animation
            // runs; otherwise the chain goes straight to the rewards.
            Analytics.end("GetStarAnimationDone.");
            playerMove();
        } else {
            Logger.logTrace("大地图", "SKIP PLAYER MOVE> 没有解锁内容");
            onStarGetDone();
        }
    }

    /**
     * 头像 入场动画
     */
    protected void moveAvatarToNode() {
        // Entry animation after a stage switch. The avatar's resting place was set by setStage, so
        // it is saved, the avatar is moved to the left arrow, and it returns there with a squash
        // and stretch.
        if (!playerInMap) {
            onStarGetDone();
            return;
        }
        final float originalX = playerAvatar.getX();
        final float originalY = playerAvatar.getY();
        playerAvatar.clearActions();
        playerAvatar.setPosition(leftArrow.getX(1), leftArrow.getTop() + 40, 4);
        playerAvatar.setScale(0);
        playerAvatar.setZIndex(playerAvatar.getParent().getChildren().size);
        playerAvatar.addAction(Actions.sequence(
                Actions.scaleTo(0.5F, 1.2F, 0.2F),
                Actions.scaleTo(1.2F, 0.8F, 0.2F),
                Actions.scaleTo(1, 1, 0.2F),
                Actions.moveTo(
                        originalX,
                        originalY,
                        0.2F
                ),
                Actions.run(() -> {
                    playerAvatar.addAction(Actions.forever(Actions.sequence(
                            Actions.moveBy(0, 20, 1),
                            Actions.moveBy(0, -20, 1)
                    )));
                    // The first node is unlocked and becomes unlockNode, so onStarGetDone checks
                    // its reward first.
                    nodes.get(0).playUnlockAnimation();
                    unlockNode = nodes.get(0);
                    onStarGetDone();
                })
        ));
    }

    public Array<StageNode> getNodes() {
        return nodes;
    }

    /**
     * Linear scan; returns null when the level is not on the current stage.
     */
    public StageNode findNodeByLevel(int btnLevel) {
        for (int i = 0; i < nodes.size; i++) {
            if (nodes.get(i).getStageId() == btnLevel)
                return nodes.get(i);
        }
        return null;
    }

    public int getStageNumber() {
        return stage;
    }

    public Stage getCurrentMap() {
        return Stage.getStage(stage);
    }

    public int getMapId() {
        return getCurrentMap().getMapId();
    }

    /**
     * Claim for a treasure badge; its completion resumes onStarGetDone.
     */
    public void onRewardCallback(final LevelItem item) {
        if (item == null) return;
        item.claim(() -> {
                },
                () -> onStarGetDone()
        );
    }

    /**
     * An already finished reward type only loses its icon. Otherwise markDone runs in the first
     * claim callback, and completion resumes onStarGetDone.
     */
    protected void onRewardClicked(final LevelItem item, final RewardType rewardType) {
        if (rewardType.isDone()) {
            item.remove();
            return;
        }
        item.claimWithCallbacks(() -> rewardType.markDone(),
                () -> {
                },
                () -> onStarGetDone()
        );
    }

    /**
     * Rebuilds the whole map for a stage. The order is needed: arrows come before the node layout
     * choice, nodes before pass key placement, and the scroll range depends on mapRoot's width.
     */
    public void setStage(int newStage) {
        // Direction is taken before clamping: moving forward starts the view at the left edge,
        // moving back starts it at the right edge.
        int incr = stage <= newStage ? 1 : 0;
        if (stage == newStage) return;

        // Clamps into 1..maxStage(); for example 0 becomes 1.
        if (newStage < 1) newStage = 1;
        if (newStage > maxStage()) newStage = maxStage();
        stage = newStage;

        mapRoot.clear();
        nodes.clear();

        // Reset because they describe the map being torn down; the code below sets them again for
        // the new stage.
        hasRightArrow =
                hasLeftArrow =
                        playerInMap = false;

        final Stage stageData = Stage.getStage(stage);

        int nodeConfig[] = null;
        // Background, overlay and preview images all come from the region of the stage's map id.
        MapRegion region = MapRegion.regionOf(stageData.getMapId());

        final Actor background = AssetCache.newTextureImage(region.getBackgroundImage());
        mapRoot.addActor(background);

        backgroundImage = AssetCache.newTextureImage(region.getOverlayImage());
        mapRoot.addActor(backgroundImage);
        // toBack puts the overlay behind the background added just before.
        backgroundImage.toBack();
        backgroundImage.setY(mapRoot.getHeight(), 2);

        final Actor previewImage = AssetCache.newTextureImage(region.getPreviewImage());
        mapRoot.addActor(previewImage);
        // The preview sits directly above the background.
        previewImage.setPosition(0, background.getHeight());

        // The background width sets mapRoot's width, which drives the scroll range and the
        // parallax in drawChildren.
        mapRoot.setWidth(background.getWidth());

        final SkeletonActor skeletonActor = AssetCache.loadTexture(MapSkeletons.pathFor(stageData.getMapId()));
        mapRoot.addActor(skeletonActor);
        Layout.centerOn(skeletonActor, mapRoot);
        skeletonActor.setAnimation(0, true);

        if (debugMode) {
            Image mapImage = AssetCache.newTextureImage("tmp/" + stage + ".jpg");
            mapRoot.addActor(mapImage);
        }

        // Every stage after the first gets a left arrow to go back.
        if (stage > 1) {// 向左滚动按钮
            mapRoot.addActor(leftArrow);
            leftArrow.setPosition(115, 430);
            hasLeftArrow = true;
            leftArrow.pulling = false;
        }

        // A right arrow appears only when a next stage exists and isLocked reports true for it.
        int maxGetableLevel = stage + 1;
        if (stage < maxStage() && isLocked(maxGetableLevel)) {// 向右滚动按钮
            mapRoot.addActor(rightArrow);
            rightArrow.setPosition(mapRoot.getWidth() - 30, 200, 20);
            hasRightArrow = true;
            rightArrow.pulling = false;
        }

        // 关卡按钮位置配置
        if (hasLeftArrow) {
            // The layout array depends on whether a left arrow takes space; both hold x,y pairs
            // per node.
            nodeConfig = StageConfig.bonusIdsB;
        } else {
            nodeConfig = StageConfig.bonusIdsA;
        }

        StageNode stageBtn;
        final int unLockedLv = LevelManager.getUnlockedLevel();

        // One node per level from the stage's minimum to maximum level, both included.
        for (int i = stageData.getMinLevel(); i <= stageData.getMaxLevel(); i++) {// 遍历添加关卡按钮

            // 添加关卡按钮
            stageBtn = new StageNode(i);
            mapRoot.addActor(stageBtn);
            nodes.add(stageBtn);
            int btnIndex = nodes.size - 1;


            // Node index i reads its position from pair 2i and 2i+1; the third node uses entries 4
            // and 5, so the array needs two entries per node.
            int btnIndexValue = btnIndex * 2;
            // 关卡按钮位置配置
            stageBtn.setPosition(nodeConfig[btnIndexValue], nodeConfig[btnIndexValue + 1]);
            if (debugMode) {// 调试模式
                stageBtn.showDebugInfo();
            }
            // The avatar goes on the unlocked level, or on the first node when the unlocked level
            // is the one just before this stage. && binds tighter than ||, so the first-node test
            // applies only to the second case.
            if (i == unLockedLv || unLockedLv + 1 == i && btnIndex == 0) { // 放置玩家头像
                mapRoot.addActor(playerAvatar);
                playerAvatar.setPosition(stageBtn.getX(1), stageBtn.getTop() + 30, 4);
                playerAvatar.clearActions();
                playerAvatar.addAction(Actions.forever(Actions.sequence(
                        Actions.moveBy(0, 20, 1),
                        Actions.moveBy(0, -20, 1)
                )));
                playerInMap = true;
            }

            // 宝箱奖励
            if (LevelTreasureManager.getActiveConfig() != null
                    && LevelTreasureManager.getActiveConfig().isActiveAt(GameUtils.currentTime())) {
                // Matches treasure rewards to the level through the reward's coins value.
                Array<Reward> rewards = LevelTreasureManager.getActiveConfig().getLevels();
                for (int j = 0; j < rewards.size; j++) {
                    if (rewards.get(j).coins == i) {
                        int count = 0;
                        // A treasure badge is created only once per node; stageBtn.clickArea == null
                        // stops a second matching reward from adding another badge.
                        if (LevelTreasureManager.getActiveConfig().hasPendingReward(i) && stageBtn.clickArea == null) {
                            // The rank from getLevelRank is passed to the badge.
                            count = LevelTreasureManager.getActiveConfig().getLevelRank(rewards.get(j));
                            final LevelItem levelItem = new LevelItem(rewards.get(j), count, 96, 80);
                            mapRoot.addActor(levelItem);
                            levelItem.setPosition(stageBtn.getX() + 130, stageBtn.getY() + 5 - 20, 20);
                            levelItem.enterClaimedState();
                            stageBtn.clickArea = levelItem;
                            levelItem.finishListener = () -> {
                                onRewardCallback(levelItem);
                            };
                        }
                    }
                }

            }
            // Reward icons depend on getRewardLevel; they switch to preview once the previous
            // level is cleared.
            RewardType rewardType;
            rewardType = getRewardLevel(i);
            if (rewardType != null) {
                stageBtn.infoLabel = rewardType;
                Logger.logTrace("关卡按钮[", i, "] 附带引导>[", rewardType, "]");
                LevelItem item = createRewardIcon(i, rewardType);
                if (item != null) {
                    Logger.logTrace("         附带奖励");
                    mapRoot.addActor(item);
                    item.setPosition(stageBtn.getX() + 30, stageBtn.getY() + 5, 20);
                    stageBtn.hoverArea = item;
                    if (UnlockGate.isLevelCleared(stageBtn.getStageId() - 1))
                        item.enterPreviewState();
                }
            }

            // BOSSCARD
            if (stageBtn.isBossMode() && stageBtn.getStageData().isLocked()
                    && !CardConfig.hasHint(stageBtn.getStageId())) {
                // Boss levels still locked and without a recorded card hint get a boss card at the
                // node's lower right.
                final LevelItem lockImage = createBossCard(stageBtn, stageBtn.getStageId());
                mapRoot.addActor(lockImage);
                lockImage.setPosition(stageBtn.getRight() - 20, stageBtn.getY() - 10, 12);
                stageBtn.dragArea = lockImage;
            }
        }

        // Re-attaches the key if its level lies on the new stage.
        updatePassKeyPos();

        // 初始滚动位置
        if (incr != 0) {
            setScrollPosition(0.1f);
        } else {
            setScrollPosition(getMaxScroll() - 0.1f);
        }

        clampScroll();
        refreshLayout();
        // On the last stage a crown actor is placed at the background's right edge, and mapRoot is
        // widened by half its width.
        if (newStage == BelteMexScreen.maxStage()) {
            Actor crownHead = new ChampionScreen();
            mapRoot.addActor(crownHead);
            crownHead.setPosition(background.getWidth(), 0, 4);
            mapRoot.setWidth(background.getWidth() + crownHead.getWidth() * 0.5f);
        }
        // Notifies all window-state listeners once the new map is complete.
        GlobalState.onWindowState.runAll();
    }

    /**
     * Width over range gives the scale factor. Example: width 1000, maxScroll 500 and height 720
     * set width 1440 and scale 500/720.
     */
    public void setScrollRange(float width, float maxScroll) {
        float scale = width / maxScroll;
        setWidth(getHeight() * scale);
        setScale(maxScroll / getHeight());
        refreshLayout();
    }

    /**
     * Targets the key at the level after btnLevel. The scroll at call time is passed as toX, so
     * the view returns there after the animation.
     */
    public void moveToLevel(final int btnLevel, final PasskeyScreen onDone) {
        this.passKeyLevel = btnLevel + 1;

        final float startX = getScrollX();
        StageNode targetNode = null;
        // The search runs only when the stage's last level reaches the key level; otherwise, or
        // when no node matches, the key flies into the right arrow.
        if (nodes.peek().getStageId() >= passKeyLevel) {
            for (int i = 0; i < nodes.size; i++) {
                StageNode node = nodes.get(i);
                if (node.getStageId() == passKeyLevel) {
                    targetNode = node;
                    break;
                }
            }
        }
        final StageNode toNode = targetNode;

        playPassKeyAnimation(toNode, startX, onDone);
    }

    /**
     * Flags are reset before the chain is queued because the star check only ever sets them.
     */
    public void updateContents() {
        Logger.logTrace("大地图", "BelteMex updateContents");
        hasStarGet = false;
        unlockNode = null;
        isTransMove = false;
        updateRewardIcons();
        updateStarChecks();// 更新星星状态
    }

    /**
     * The key is detached first and re-attached only when passKeyLevel lies between the first and
     * last node's levels. Expects nodes to be non-empty.
     */
    public void updatePassKeyPos() {
        if (passKeyImage != null) {
            passKeyImage.remove();
            if (nodes.first().getStageId() > passKeyLevel || nodes.peek().getStageId() < passKeyLevel) {
                return;
            } else {
                for (int i = 0; i < nodes.size; i++) {
                    StageNode node = nodes.get(i);
                    if (node.getStageId() == passKeyLevel) {
                        mapRoot.addActor(passKeyImage);
                        passKeyImage.setPosition(node.getX(1), node.getTop() - 15, 4);
                    }
                }
            }
        }
    }

    // 背景随滚动进度平移，并处理左右翻页箭头
    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        // Parallax: X is the width difference times the scroll progress. Example: mapRoot 2000 and
        // overlay 1500 at progress 0.5 give X = 250.
        if (backgroundImage != null) {
            backgroundImage.setX((mapRoot.getWidth() - backgroundImage.getWidth()) * getScrollProgress());
        }
        // 有向右滚动
        if (hasRightArrow) {
            // 显示向右滚动按钮
            if (isScrollAtEnd() && getScrollProgress() >= 1 ) {
                // While the scroll sits at its end past the right edge the arrow counts as being
                // pulled.
                rightArrow.pulling = true;
            } else {
                // The pull is released: if it passed half way, scrolling stops and onClose changes
                // the stage.
                if (!isScrollAtEnd() && getScrollProgress() >= 1 ) {
                    if (rightArrow.pulling && rightArrow.passedHalf) {
                        stopScroll();
                        rightArrow.onClose.call();
                    }
                }
                rightArrow.pulling = false;
            }
        }
        // 有向左滚动按钮
        if (hasLeftArrow) {
            // 显示向左滚动按钮
            if (isScrollAtEnd() && getScrollProgress() <= 0) { //往左拖动
                // Same pull-and-release handling for the left edge, with progress at or below 0.
                leftArrow.pulling = true;
            } else {
                if (!isScrollAtEnd() && getScrollProgress() <= 0) {
                    if (leftArrow.pulling && leftArrow.passedHalf) {
                        stopScroll();
                        leftArrow.onClose.call();
                    }
                }
                leftArrow.pulling = false;
            }
        }
        // In debug drag the picked node is repositioned every frame before children are drawn.
        if (selectedNode != null) {
            Vector2 unprojectedMouse = GameUtils.tmpVector;
            unprojectedMouse.set(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            screenToLocal(unprojectedMouse);
            selectedNode.setPosition(unprojectedMouse.x - mapRoot.getX(), unprojectedMouse.y, 4);
        }
        super.drawChildren(batch, parentAlpha);
    }

}
