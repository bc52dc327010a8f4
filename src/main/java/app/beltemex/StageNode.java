/*
 * One level button on the map, built from the level's LevelData. While the level is locked, the
 * node shows the lock image, a row of grey stars and a lock icon, with touch disabled. Once
 * unlocked, it shows the stage image, the level number and three star icons, lit for each star in
 * getMaxCombo. Levels without stars yet also show event ticket icons. updateVisibility switches
 * looks from the live lock state, updateStarIcons redraws the stars, and a tap starts the level.
 * starsCollected remembers how many stars are already shown, so collectStars flies only newly
 * earned ones into place.
 */
package app.beltemex;

import activity.ActivityConfig;

import app.actor.SkeletonActor;
import app.avatar.LevelItem;
import app.board.GameFlow;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.core.SoundManager;
import app.game.DebugLog;
import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import app.move.CallAction;
import app.prefs.RewardType;
import app.time.ServerTime;
import treasure.TreasureManager;

import callback2.Callback;

import ui.touch.Supplier;
import ui.touch.ClickListener;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.manager.SceneManager;

import task.TimedTask;

import offticket.Analytics;

import ui.widget.AutoFitLabel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class StageNode extends Group {
    // 定义类成员
    Image lockImage;    // 锁图片
    /**
     * Despite its name, this group holds the unlocked look (stage image, level label and star
     * icons) and is shown only when the level is unlocked.
     */
    Group lockOverlay;   // 锁覆盖层
    Image stageImage;   // 关卡图片
    AutoFitLabel stageEffect; // 关卡标签

    /**
     * The locked look, made of grey stars and the lock icon, visible only while locked.
     */
    Group starRow;       // 星级行

    /**
     * A cached lock state, set at build time and by syncLocked; updateStarIcons reads this rather
     * than querying LevelManager.
     */
    boolean locked;
    /**
     * The stars already shown; saveStarCount copies getMaxCombo into it, so later animations start
     * after these.
     */
    int starsCollected;  // 收集的星级数

    public LevelItem clickArea;
    SkeletonActor stageSpine;
    SkeletonActor lockSpine;
    Image lockIcon; // 锁图标
    /**
     * Three slots indexed by ticket kind; a slot is null when its ticket was never added or has
     * removed itself.
     */
    Image[] ticketIcons;
    Image[] ticketFrames;
    public LevelItem hoverArea;
    public RewardType infoLabel;
    public LevelItem dragArea;
    Image[] starIcons = new Image[3]; // 3个星级图标
    /**
     * The start point of the ticket stack; each visible ticket is placed 40 higher and 22 further
     * right than the previous one.
     */
    float ticketY = 22;
    float ticketX = 68;
    LevelData stageData; // 关卡数据

    boolean bossMode;

    boolean hasTicket;

    // 构造函数
    public StageNode(int levelId) {
        // Transform stays off except during playUnlockAnimation, which needs it to scale the node.
        setTransform(false);
        stageData = LevelManager.getLevel(levelId);
        bossMode = stageData.getLevelType() == LevelData.GoalType.BossMode;
        hasTicket = stageData.isDifficult();
        // The level data and bossMode must be set first, since every build step reads them.
        buildLayout();

    }

    // 输出关卡信息并开始关卡
    private void logStageInfo() {
        DebugLog.log("" + stageData.getLevelId()
                + "" + stageData.getLevelType()
                + ",TypeID:" + stageData.getLevelTypeId()
        );

        // Reached from the tap listener, so each tap logs the level and starts it.
        GameFlow.startLevel(stageData);
    }

    // Debug mode: shows the level info that logStageInfo prints, above the button.
    public void showDebugInfo() {
        AutoFitLabel info = LabelFactory.createWhiteLabel(stageData.getLevelId()
                + "" + stageData.getLevelType()
                + ",TypeID:" + stageData.getLevelTypeId());
        info.setFontScale(0.4f);
        // Packing first gives the label its size; align 4 then puts its bottom centre on the
        // node's top edge.
        info.pack();
        Layout.disableTouch(info);
        addActor(info);
        info.setPosition(getWidth() / 2, getHeight(), 4);
    }

    private void buildTickets() {
        // Tickets are built only for levels with no stars. Slot 1 is always added, and slots 0 and
        // 2 only for difficult levels.
        if (stageData.getMaxCombo() < 1) {
            ticketIcons = new Image[3];
            ticketFrames = new Image[3];
            if (stageData.isDifficult()) {
                addTicket(0, "images/ui/activeoffticket/klsj-rukouicon.png", new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        return Analytics.isActiveAt(ServerTime.now());
                    }
                });
            }
            addTicket(1, "images/ui/activediamond/zuanshi-1.png", new Supplier<Boolean>() {
                @Override
                public Boolean get() {
                    return ActivityConfig.isTimeReached(ServerTime.now());
                }
            });
            if (stageData.isDifficult()) {
                // 藏宝图
                addTicket(2, "images/ui/activediamond/cbt-tubiao.png", new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        return TreasureManager.isActive() && !TreasureManager.isAllMapsCollected();
                    }
                });
            }

            // Runs each frame to restack the visible tickets without gaps. With all three visible
            // they sit centred at (68,22), (90,62) and (112,102); with slot 0 hidden, slot 1 takes
            // (68,22).
            addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    float y = ticketY;
                    float x = ticketX;
                    int completeCount = 0;
                    Image[] tickets = ticketIcons;
                    for (int i = 0; i < tickets.length; i++) {
                        final Image ticket = tickets[i];
                        if (ticket == null) {
                            completeCount++;
                            continue;
                        }

                        if (!ticket.isVisible())
                            continue;

                        ticket.setPosition(x, y, 1);
                        Layout.centerOnActor(ticketFrames[i], ticket);
                        y += 40;
                        x += 22;
                    }
                    // The action ends only when every slot is null, that is, once all added
                    // tickets have removed themselves after the level earns stars; slots never
                    // added count as done from the start.
                    return completeCount == tickets.length;
                }
            });
        }
    }

    /**
     * Fills the slot at index in both arrays, which buildTickets must allocate first, and returns
     * the icon.
     */
    private Image addTicket(final int index, String ticketImage, final Supplier<Boolean> condition) {

        Image ticketFrame = AssetCache.newTextureImage("images/ui/activediamond/zuanshidi.png");
        addActor(ticketFrame);
        ticketFrames[index] = ticketFrame;

        final Image ticket = AssetCache.newTextureImage(ticketImage);
        // The icon is fit to height 22 and first placed near the right edge; the stacking action
        // then repositions it.
        GameUtils.scaleToHeight(ticket, 22);
        Layout.disableTouch(ticket);
        addActor(ticket);
        ticketIcons[index] = ticket;
        ticket.setPosition(getWidth() - 18, ticketY, 1);
        Layout.centerOnActor(ticketFrame, ticket);
        // On each tick, a level that has earned stars drops the ticket and frame for good and
        // empties the slot; otherwise both follow the condition.
        ticket.addAction(new TimedTask(0.5f) {
            @Override
            public void onTick() {
                if (stageData.getMaxCombo() > 0) {
                    ticket.remove();
                    ticketFrame.remove();
                    ticketIcons[index] = null;
                    this.finished = true;
                    return;
                }
                ticket.setVisible(condition.get());
                ticketFrame.setVisible(condition.get());
            }
        });
        // Hidden until the first tick has evaluated the condition.
        ticket.setVisible(false);
        ticketFrame.setVisible(false);

        return ticket;
    }

    // 构建界面布局
    private void buildLayout() {
        // 创建lockimage背景

        stageSpine = AssetCache.loadTexture("images/dbres/zuma2_guanqiaxuanding.json");
        addActor(stageSpine);
        // Uses the same skeleton file as lockSpine but plays animation 1 in a loop; both stay
        // hidden until updateVisibility shows them.
        stageSpine.setAnimation(1, true);
        Layout.disableTouch(stageSpine);

        lockImage = AssetCache.newTextureImage(
                bossMode ? "images/ui/melveza/dt-guankalock-boss.png"
                        : "images/ui/melveza/dt-guankalock.png");
        // The node takes the lock image's size, and buildLockOverlay, buildStars and buildTickets
        // all place children from getWidth and getHeight, so this must come before them.
        setSize(lockImage.getWidth(), lockImage.getHeight());
        addActor(lockImage);
        Layout.disableTouch(lockImage);

        // 创建背景的覆盖层
        buildLockOverlay();

        // 创建星级栏
        lockOverlay = Layout.newHiddenGroup();
        lockOverlay.setSize(getWidth(), getHeight());
        Layout.disableTouch(lockOverlay);
        addActor(lockOverlay);

        // buildStars fills lockOverlay, so the group must exist and be sized first.
        buildStars();

        // stageImage only exists after buildStars, which is why this centring comes later.
        Layout.centerOnActor(stageSpine, stageImage);
        stageSpine.moveBy(-3, 5);

        boolean locked = isLocked();
        // The initial look: a locked node hides the unlocked group, and an unlocked one hides the
        // lock image.
        if (locked) {
            lockOverlay.setVisible(false);
        } else {
            lockImage.setVisible(false);
        }

        this.locked = locked;
        // Marks the current stars as already shown, so a later collectStars animates only stars
        // earned after construction.
        saveStarCount();

        // 设置点击事件
        addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                // updateVisibility disables touch on the node while locked, so taps only arrive
                // for unlocked levels.
                logStageInfo();
            }
        });

        lockSpine = AssetCache.loadTexture("images/dbres/zuma2_guanqiaxuanding.json");
        addActor(lockSpine);
        // A second instance of the same skeleton, playing animation 0 and shifted 102 left and 32
        // down.
        lockSpine.moveBy(-102, -32);
        lockSpine.setAnimation(0, true);
        Layout.disableTouch(lockSpine);

        lockSpine.setVisible(false);
        // Both skeletons start hidden; updateVisibility shows them only for unlocked levels with
        // no stars.
        stageSpine.setVisible(false);

        // Applies the live lock state and the star textures.
        refresh();
    }

    // 构建锁定覆盖层
    private void buildLockOverlay() {
        // 星星
        starRow = Layout.newHiddenGroup();
        Layout.disableTouch(starRow);
        addActor(starRow);
        Image stars[] = new Image[3];
        // Three grey stars, the middle one 34 high and the outer ones 24, all bottom-centred at
        // (width/2 - 2, 65).
        for (int i = 0; i < 3; i++) {
            Image star = AssetCache.newTextureImage("images/ui/ty-xingxing2.png");
            // 如果是第二个星星
            if (i == 1)
                GameUtils.scaleToHeight(star, 34);
            else
                GameUtils.scaleToHeight(star, 24);
            star.setOrigin(1);
            starRow.addActor(star);
            stars[i] = star;

            star.setPosition(getWidth() / 2 - 2f, 65, 4);
        }
        // The outer stars shift 26 sideways and 3 down and tilt 10 degrees toward the middle,
        // forming an arc.
        stars[0].moveBy(-26, -3);
        stars[0].setRotation(10);
        stars[2].moveBy(+26, -3);
        stars[2].setRotation(-10);
        lockIcon = AssetCache.newTextureImage("images/ui/melveza/dt-guanka-lockicon.png");
        starRow.addActor(lockIcon);
        // The lock icon sits centred 5 above the node's middle.
        lockIcon.setPosition(getWidth() / 2, getHeight() / 2 + 5, 1);
    }
    // 创建星星
    private void buildStars() {
        // Boss levels use the boss image; others choose between two images by difficulty, and
        // updateVisibility may later swap the normal one.
        if (bossMode) {
            stageImage = AssetCache.newTextureImage("images/ui/melveza/dt-guanka-boss.png");
        } else {
            stageImage = AssetCache.newTextureImage(
                    stageData.isDifficult() ?
                            "images/ui/melveza/dt-guanka2.png" :
                            "images/ui/melveza/dt-guanka1.png"
            );
        }


        lockOverlay.addActor(stageImage);
        // Align 4 puts the image's bottom centre on the node's bottom edge.
        stageImage.setPosition(getWidth() / 2, 0, 4);

        // 创建显示文本
        stageEffect = LabelFactory.createOutlineLabel(stageData.getLevelId());
        stageEffect.setFontScale(0.5f);
        stageEffect.refresh();
        // The level number label is built in every case but only added for non-boss levels.
        if (!bossMode) {
            lockOverlay.addActor(stageEffect);
            Layout.centerOnActor(stageEffect, stageImage);
            stageEffect.moveBy(-2, 15);
        }


        // 创建3个星级图标
        for (int i = 0; i < starIcons.length; i++) {
            // 创建星级图标，根据是否已通过显示不同图标
            Image star = AssetCache.newTextureImage(
                    i < stageData.getMaxCombo() ? "images/ui/ty-xingxing1.png" : "images/ui/ty-xingxing2.png");
            // 如果是第二个星星
            if (i == 1)
                GameUtils.scaleToHeight(star, 34);
            else
                GameUtils.scaleToHeight(star, 24);
            // Star i is lit when i < getMaxCombo, so with 2 stars, icons 0 and 1 are lit and icon
            // 2 stays grey; the sizes match the locked row.
            star.setOrigin(1);
            lockOverlay.addActor(star);
            starIcons[i] = star;
            // 设置位置
            star.setPosition(getWidth() / 2 - 2f, 65, 4);

        }

        // 排列3个星星在上方中央
        starIcons[0].moveBy(-26, -3);
        // The same arc as the locked row, so both rows line up.
        starIcons[0].setRotation(10);
        starIcons[2].moveBy(+26, -3);
        starIcons[2].setRotation(-10);

        // Needs the node size, which buildLayout has already set.
        buildTickets();
    }

    // 播放星级动画
    private void playStarAnimations(Callback cb) {
        // Flies one copy per star from starsCollected up to getMaxCombo - 1. With 1 shown and 3
        // earned, stars 1 and 2 fly with delays of 0.15 and 0.3 s, and only star 2 carries cb.
        // getMaxCombo must not exceed 3, the length of starIcons.
        for (int i = starsCollected; i < stageData.getMaxCombo(); i++) {
            Vector2 pos = new Vector2();
            Image star = starIcons[i];
            Image animStar = AssetCache.newTextureImage("images/ui/ty-xingxing1.png");
            SceneManager.getTopLayer().addActor(animStar);
            // pos starts at the star's local origin and is converted to stage coordinates; the
            // copy on the top layer is centred there with the star's size and rotation.
            star.localToStageCoordinates(pos);
            animStar.setSize(star.getWidth(), star.getHeight());
            animStar.setOrigin(1);
            animStar.setRotation(star.getRotation());
            animStar.setPosition(pos.x, pos.y, 1);
            final int index = i;
            float delay = 0.15f * i;

            // Scale 0 keeps the copy invisible until its action scales it up after the delay.
            animStar.setScale(0);

            Callback iCb = (i == stageData.getMaxCombo() - 1) ? cb : null;
            if (index == 0) {
                // Each star slot has its own flight path, and the sound index passed is 1 + i.
                flyStarLeft(star, animStar, delay, 1 + index, iCb, pos);
            } else if (index == 1) {
                flyStarMiddle(star, animStar, delay, 1 + index, iCb, pos);
            } else if (index == 2) {
                flyStarRight(star, animStar, delay, 1 + index, iCb, pos);
            }
        }
    }

    private void flyStarLeft(final Image star, final Image animStar,
                             float delay, final int index, final Callback iCb, final Vector2 pos) {
        // Starts 300 left and 60 above the target and sweeps below it while spinning and growing
        // to 5x. It then settles back at 2.3x, shrinks to 0.7x, squashes, and bounces to normal
        // size.
        animStar.moveBy(-300, 60);
        animStar
                .addAction(Actions.sequence(
                        Actions.delay(delay),// 等待延迟

                        Actions.parallel(Actions.moveTo(pos.x + 50, pos.y - 150, 0.4f, Interpolation.linear), // 头部移动到目标
                                Actions.rotateTo(220, 0.4f),
                                Actions.scaleTo(5, 5, 0.2f)),

                        Actions.parallel(Actions.rotateBy(148, 0.4f),
                                Actions.scaleTo(2.3f, 2.3f, 0.4f),
                                Actions.moveTo(pos.x, pos.y - 5, 0.4f, Interpolation.fade)),

                        Actions.parallel(Actions.scaleTo(0.7f, 0.7f, 0.2f), Actions.moveTo(pos.x - 2.5f, pos.y + 2, 0.2f)),

                        Actions.scaleBy(0.6f, 1.2f, 0.2f, Interpolation.smooth),

                        Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.bounceOut)),
                        Actions.sequence(Actions.delay(0),
                                new CallAction() {
                                    @Override
                                    public void invoke() {
                                        star
                                                .setDrawable(AssetCache.getTexture(
                                                        "images/ui/ty-xingxing1.png"));// 设置为已通过的星星图标
                                        // The real star switches to the lit texture only when the
                                        // copy lands. The sound is star1 to star3 by slot; then cb
                                        // runs and the copy removes itself.
                                        SoundManager.playSound(TextUtils2.format("sound/se/star%d.mp3", 0 + index));
                                        if (iCb != null) {
                                            iCb.call();
                                        }
                                    }
                                }, Actions.removeActor())));
    }

    private void flyStarRight(final Image star, final Image animStar,
                              float delay, final int index, final Callback iCb, final Vector2 pos) {
        // Mirrors the left path: starts 20 right and 60 below the target, spins 130 degrees, and
        // lands 2 right and 2 down before settling.
        animStar.moveBy(20, -60);
        animStar
                .addAction(Actions.sequence(
                        Actions.delay(delay),// 等待延迟

                        Actions.parallel(Actions.moveTo(pos.x - 50, pos.y - 150, 0.4f, Interpolation.linear), // 头部移动到目标
                                Actions.rotateTo(220, 0.4f),
                                Actions.scaleTo(5, 5, 0.2f)),

                        Actions.parallel(Actions.rotateBy(130, 0.4f),
                                Actions.scaleTo(2.3f, 2.3f, 0.4f),
                                Actions.moveTo(pos.x, pos.y - 5, 0.4f, Interpolation.fade)),

                        Actions.parallel(Actions.scaleTo(0.7f, 0.7f, 0.2f), Actions.moveTo(pos.x + 2, pos.y - 2, 0.2f)),

                        Actions.scaleBy(0.6f, 1.2f, 0.2f, Interpolation.smooth),

                        Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.bounceOut)),
                        Actions.sequence(Actions.delay(0),
                                new CallAction() {
                                    @Override
                                    public void invoke() {
                                        star
                                                .setDrawable(AssetCache.getTexture(
                                                        "images/ui/ty-xingxing1.png"));// 设置为已通过的星星图标
                                        SoundManager.playSound(TextUtils2.format("sound/se/star%d.mp3", 0 + index));
                                        if (iCb != null) {
                                            iCb.call();
                                        }
                                    }
                                }, Actions.removeActor())));
    }

    private void flyStarMiddle(final Image star, final Image animStar,
                               float delay, final int index, final Callback iCb, final Vector2 pos) {
        // Starts 260 right and 60 below, spins 140 degrees, and lands exactly on the target.
        animStar.moveBy(260, -60);
        animStar
                .addAction(Actions.sequence(
                        Actions.delay(delay),// 等待延迟

                        Actions.parallel(Actions.moveTo(pos.x - 50, pos.y - 150, 0.4f, Interpolation.linear), // 头部移动到目标
                                Actions.rotateTo(220, 0.4f),
                                Actions.scaleTo(5, 5, 0.2f)),

                        Actions.parallel(Actions.rotateBy(140, 0.4f),
                                Actions.scaleTo(2.3f, 2.3f, 0.4f),
                                Actions.moveTo(pos.x, pos.y - 5, 0.4f, Interpolation.fade)),

                        Actions.parallel(Actions.scaleTo(0.7f, 0.7f, 0.2f), Actions.moveTo(pos.x, pos.y, 0.2f)),

                        Actions.scaleBy(0.6f, 1.2f, 0.2f, Interpolation.smooth),

                        Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.bounceOut)),
                        Actions.sequence(Actions.delay(0),
                                new CallAction() {
                                    @Override
                                    public void invoke() {
                                        star
                                                .setDrawable(AssetCache.getTexture(
                                                        "images/ui/ty-xingxing1.png"));// 设置为已通过的星星图标
                                        SoundManager.playSound(TextUtils2.format("sound/se/star%d.mp3", 0 + index));
                                        if (iCb != null) {
                                            iCb.call();
                                        }
                                    }
                                }, Actions.removeActor())));
    }

    // 更新方法：同时更新锁定状态和星级图标
    public void refresh() {
        // Updates the lock state first, then the star textures; updateStarIcons uses the cached
        // locked field, which this does not update.
        updateVisibility();
        updateStarIcons();
    }

    // 获取已收集的星级数
    public int getStarsCollected() {
        return starsCollected;
    }

    // 获取剩余需要的星级数
    public int getRemainingStars() {
        // Returns the stars earned but not yet shown: 1 shown and 3 earned gives 2, and after
        // saveStarCount the result is 0.
        if (starsCollected == 3) {
            return 0;
        } else {
            return stageData.getMaxCombo() - starsCollected;
        }

    }

    public LevelData getStageData() {
        return stageData;
    }

    public int getStageId() {
        return stageData.getLevelId();
    }

    // 动画收集星级
    public void collectStars(Callback cb) {
        // Visibility is refreshed but the star textures are not, so new stars stay grey until
        // their copy lands.
        updateVisibility();

        // With no new stars, cb runs at once, so it must be non-null.
        if (stageData.getMaxCombo() - starsCollected < 1) {
            cb.call();
            return;
        }

        playStarAnimations(cb);

        // starsCollected is updated right away, before the flights finish, so a repeated call in
        // the meantime finds nothing new.
        saveStarCount();
    }

    public boolean isBossMode() {
        return bossMode;
    }

    public boolean isLocked() {
        // Queried live from LevelManager each time, unlike the cached locked field.
        return LevelManager.isLocked(stageData.getLevelId());
    }

    // 判断是否当前关卡
    public boolean isCurrentStage() {
        return LevelManager.getUnlockedLevel() == stageData.getLevelId();
    }

    public void syncLocked() {
        // Brings the cached field in line with LevelManager.
        locked = isLocked();
    }

    // 保存已收集的星级数
    public void saveStarCount() {
        starsCollected = stageData.getMaxCombo();
    }

    // 播放解锁动画
    public void playUnlockAnimation() {
        // Transform is enabled only for this animation, with origin 4 so the node scales about its
        // bottom centre.
        setTransform(true);
        setOrigin(4);
        addAction(Actions.sequence(
                Actions.scaleTo(0.5f, 0.5f, 0.2f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        // The look is swapped while the node is at half size; it then bounces back
                        // to full size and transform is switched off.
                        refresh();
                        syncLocked();
                    }
                },
                Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.bounceOut),
                new CallAction() {
                    @Override
                    public void invoke() {
                        StageNode.this.setTransform(false);
                    }
                }));
    }

    // 更新显示状态
    public void updateVisibility() {
        // Both skeletons are hidden first and shown again only for an unlocked level with no
        // stars.
        lockSpine.setVisible(false);
        stageSpine.setVisible(false);
        boolean locked = isLocked();
        starRow.setVisible(locked);
        if (locked) {

            // 显示背景，隐藏覆盖层
            lockImage.setVisible(true);
            lockOverlay.setVisible(false);
            // Locked nodes ignore touch, so the tap listener cannot start them.
            Layout.disableTouch(this);
        } else {

            lockImage.setVisible(false);
            lockOverlay.setVisible(true);
            Layout.enableTouch(this);
            if (stageData.getMaxCombo() == 0) {
                lockSpine.setVisible(true);
                stageSpine.setVisible(true);
            }
        }
        // Normal levels highlight the current stage with a third image and show the plain image
        // otherwise; boss and difficult levels keep their images.
        if (!bossMode && !stageData.isDifficult()) {
            if (isCurrentStage()) {
                stageImage.setDrawable(AssetCache.getTexture("images/ui/melveza/dt-guanka3.png"));
            } else {
                stageImage.setDrawable(AssetCache.getTexture("images/ui/melveza/dt-guanka1.png"));
            }
        }

        for (int i = 0; i < starIcons.length; i++) {
            starIcons[i].setVisible(!locked);
        }
    }

    // 更新星级图标

    public void updateStarIcons() {
        // Uses the cached lock state and sets the textures directly, so stars jump to lit without
        // animation.
        if (!locked) {
            for (int i = 0; i < starIcons.length; i++) {
                starIcons[i]
                        .setDrawable(AssetCache.getTexture(
                                i < stageData.getMaxCombo() ? "images/ui/ty-xingxing1.png" : "images/ui/ty-xingxing2.png"));
            }
        }
    }

}
