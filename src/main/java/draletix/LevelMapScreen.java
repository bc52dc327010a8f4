/*
 * Scrollable level map for a win-streak event: it lays out numbered level buttons in pairs along a
 * wide horizontal group, hangs a reward chest over each level listed by RewardManager, and places
 * the player's avatar marker on the current point. levelGroups maps each level number to the pair
 * group holding its button, box and chest, and later steps find those children by the names given
 * at build time ("<n>", "box<n>", "chest<n>", "box"). setLevelResult sets the static state at once
 * and stores the matching animation in pendingAction, which onShowComplete runs after the dialog
 * has finished showing.
 */
package draletix;

import app.game.Layout;
import app.game.RandomUtil;
import app.game.SequenceBuilder;
import app.game.TextUtils2;
import app.game.GameUtils;
import app.activity3.RewardManager;

import app.reward.RewardLevel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import app.ui3.UiBuilder;
import app.ui3.PlayerInfo;

import app.avatar.AvatarPropActor;
import app.avatar.AvatarFrameActor;

import app.ui.widget.CloseButton;

import game.widget.TreasureChest;
import game.widget.TimedLabel;

import app.ui2.BaseDialog;

import app.core.AssetCache;
import app.core.LabelFactory;

import ui.widget.AutoFitLabel;

import com.badlogic.gdx.graphics.Color;

import app.actor.SkeletonActor;

import carousel.SpinnerActor;

import app.report.ReportEvent;

import callback2.Callback;

import callback.ActionCallback;

import app.util.AlignUtils;
import app.util.LayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public class LevelMapScreen extends BaseDialog
{
    //屏幕
    ScrollPane scroll;
    
    //主容器
    private Group mapGroup;
    //玩家头像标记
    private Group marker;
    //关卡的图片集合
    private final HashMap<Integer, Group> levelGroups;
    //配置的所有关卡
    private final ArrayList<RewardLevel> levels;
    //管理奖励的进度
    final RewardManager progress = RewardManager.getInstance();
    
    /**
     * Animation chosen by setLevelResult; onShowComplete calls it and does not clear it
     * afterwards.
     */
    Callback pendingAction;
    /**
     * levels must hold at least one entry, since buildMap reads the last one, and buildMap must
     * run before anything that reads levelGroups or marker.
     */
    public LevelMapScreen()
    {
        this.levelGroups = new HashMap<>();
        this.levels = this.progress.getRewards();
        
        this.buildBackground();
        this.buildTitleBoard();
        this.buildMap();
        
        LayoutUtils.alignToIndexOffset(this.content, new CloseButton(this), 18, -15.0f, -15.0f);
    }
    
    @Override
    public void onActivate(){
    
    }
    
    private void buildBackground(){
        Image bk = AssetCache.newTextureImage("images/ui/activeDraleTix/lsjl-dabg.jpg");
        AlignUtils.fitWidthThenHeight(bk, this.getWidth(), this.getHeight());
        LayoutUtils.alignTo(this.content, bk);
        
        Actor cloud1 = AssetCache.newTextureImage("images/ui/activeDraleTix/lsjl-yunduo1.png");
        this.content.addActor(cloud1);
        cloud1.setPosition(this.getWidth(), this.getHeight() * 0.5f);
        // An empty sequence lets the first cloud start drifting at once.
        this.lfloat(cloud1, Actions.sequence());
        Actor cloud2 = AssetCache.newTextureImage("images/ui/activeDraleTix/lsjl-yunduo2.png");
        this.content.addActor(cloud2);
        cloud2.setPosition(this.getWidth() , this.getHeight() * 0.5f - 100f);
        // The second cloud starts 100 units lower and after a random 2 to 5 second delay, so the
        // two drift out of step.
        this.lfloat(cloud2, Actions.sequence(Actions.delay(RandomUtil.randomFloat(2.0f, 5.0f))));
    }
    
    private void buildMap(){
        this.mapGroup= Layout.newHiddenGroup();
        // Map width follows the highest reward count: a last count of 10 gives 10 * 183 + 300 =
        // 2130, one 183-unit step per level plus a 300 tail.
        final int lastCount = this.levels.get(this.levels.size() - 1).getCount();
        this.mapGroup.setSize(lastCount * 183 + 300.0f, this.getHeight());
        this.scroll = new ScrollPane(this.mapGroup);
        this.scroll.setSize(this.getWidth(), this.getHeight());
        this.scroll.setScrollingDisabled(false, true);
        
        // Each pass builds the pair for levels i+1 and i+2 at x = i * 183; with a last count of 10
        // the pairs 1-2 through 9-10 sit at 0, 366 ... 1464, and with an odd count such as 9 the
        // last pair still covers level 10, whose button exists only if getLastLevelId reaches it.
        int i = 0;
        while (i < lastCount) {
            final Group buildLevelPair = this.buildLevelPair(i + 1);
            LayoutUtils.alignToIndexOffset(this.mapGroup, buildLevelPair, 8, (float)(i * 183), -150.0f);
            i += 2;
        }
        final Image rewardTexture = this.getRewardTexture();
        // i leaves the loop at the first even value not below lastCount, so the trailing vine
        // lands just past the last pair, at 1830 for a count of 10.
        LayoutUtils.alignToIndexOffset(this.mapGroup, rewardTexture, 8, (float)(i * 183), -150.0f);
        this.scroll.setOverscroll(false, false);
        LayoutUtils.alignTo(this.content, this.scroll);
        this.scroll.layout();
        
        // Boxes go in only after every pair exists, because addRewardBox looks up the pair and the
        // button by the level count.
        final Iterator<RewardLevel> iterator = this.levels.iterator();
        while (iterator.hasNext()) {
            this.addRewardBox(iterator.next());
        }
        LayoutUtils.alignToIndexOffset(this.mapGroup, AssetCache.newTextureImage("images/ui/activeDraleTix/lsjl-caihong.png"), 8, 0.0f, -50.0f);
        this.buildProgressMarker();
    }
    
    /**
     * A button is made only for levels up to getLastLevelId and starts unlocked when the level is
     * within getMaxPoint. Both n and n+1 map to this one group in levelGroups, so lookups by
     * either number land here.
     */
    private Group buildLevelPair(final int n) {
        final Group pair = Layout.newHiddenGroup();
        LayoutUtils.fitTo(pair, this.getRewardTexture());
        final int maxPoint = this.progress.getMaxPoint();
        for (int i = 0; i < 2; ++i) {
            final int level = n + i;
            if (this.progress.getLastLevelId() >= level) {
                final LevelButton levelButton = new LevelButton(level);
                if (maxPoint >= level) {
                    levelButton.toggleState();
                }
                if (i == 0) {
                    LayoutUtils.alignToIndexes(pair, levelButton, 1, 16);
                }
                else {
                    LayoutUtils.alignToIndex(pair, levelButton, 16);
                }
            }
        }
        pair.setWidth(pair.getWidth() + 300f);
        this.levelGroups.put(n, pair);
        this.levelGroups.put(n + 1, pair);
        return pair;
    }
    
    /**
     * The box is inserted at index 0 so it draws behind the pair's other children, centred 5 units
     * left of and 21 above the centre of the button. The reward count must name a level whose
     * button was built.
     */
    private void addRewardBox(final RewardLevel rewardLevel) {
        final int count = rewardLevel.getCount();
        final Group group = this.levelGroups.get(count);
        final Group buttonActor = (Group) group.findActor("" + count);
        final Group boxGroup = this.buildBoxGroup(rewardLevel);
        group.addActorAt(0, boxGroup);
        boxGroup.setPosition(buttonActor.getX(1) - 5f, buttonActor.getY(1) + 21f);
    }
    
    private TreasureChest buildChest(final Group group, final RewardLevel rewardLevel) {
        final TreasureChest chest = this.createChest(rewardLevel.getTarget());
        // The chest<count> name is how animateRewardClaim, applyLevelResult and animateTopLevels
        // find it.
        chest.setName("chest" + rewardLevel.getCount());
        if (rewardLevel.getReward().entries.size > 4) {
            chest.animateRewardSequence(1, 20, new Vector2(20f, 10f), group, UiBuilder.createRewardRow(rewardLevel.getReward()));
        }
        else {
            chest.animateRewardSequence(1, 4, new Vector2(0f, 10f), group, UiBuilder.createRewardRow(rewardLevel.getReward()));
        }
        LayoutUtils.alignToIndexOffset(group, chest, 18, -20.0f, 50.0f);
        // Levels already reached show their icons straight away, and clearActions drops every
        // action queued on the chest so far.
        if (rewardLevel.getCount() <= this.progress.getMaxPoint()) {
            chest.showIcons(true);
            chest.clearActions();
        }
        return chest;
    }
    
    private void buildProgressMarker() {
        // The marker stacks a 75-unit head picture inside a 95-unit frame, is lifted 60 units and
        // bobs 10 units down and back each second forever.
        this.marker = Layout.newHiddenGroup();
        final AvatarPropActor avatarPropActor = new AvatarPropActor(PlayerInfo.getHeadPicOrRandom(), false);
        //头像 Prop
        avatarPropActor.setSizeAndUpdate(75f, 75f);
        LayoutUtils.fitTo(this.marker, avatarPropActor);
        LayoutUtils.alignToFull(this.mapGroup, this.marker, 8, 10, 0.0f, -300.0f);
        //头像外框 Frame
        final AvatarFrameActor avatarFrameActor = new AvatarFrameActor(PlayerInfo.getAvatarFrame(), false);
        avatarFrameActor.setSizeAndRefresh(95f, 95f);
        LayoutUtils.alignTo(this.marker, avatarFrameActor);
        this.marker.moveBy(0.0f, 60f);
        this.marker.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0.0f, -10f, 0.5f, Interpolation.sineOut), Actions.moveBy(0.0f, 10f, 0.5f, Interpolation.sineIn))));
        // A point of 0 leaves the marker at its start position and the scroll at 0, matching
        // getLevelCenterX returning 0 for level 0.
        if (this.progress.getPoint() != 0) {
            // The marker is centred on the current level and the map scrolled so that level sits
            // mid-screen: a level centred at x 900 on a 1280-wide screen gives scroll x 900 - 640
            // = 260.
            final float levelX = this.getLevelCenterX(this.progress.getPoint());
            this.marker.setX(levelX, 1);
            this.scroll.setScrollX(levelX - this.getWidth() * 0.5f);
            this.scroll.updateVisualScroll();
        }
    }
    
    private TreasureChest createChest(final int n) {
        // n goes to the TreasureChest constructor; applyLevelResult rebuilds a copy from
        // getTier(), and every chest is shown at 80 % of its natural size.
        final TreasureChest chest = new TreasureChest(n);
        chest.setSize(chest.getWidth() * 0.8f, chest.getHeight() * 0.8f);
        return chest;
    }
    
    private void buildTitleBoard() {
        final Group table = new Group();
        LayoutUtils.fitTo(table, AssetCache.newTextureImage("images/ui/activeDraleTix/lsjl-diaopai.png"));
        LayoutUtils.alignToIndex(this.content, table, 2);
        final AutoFitLabel label = LabelFactory.createScaledColorLabel("Win levels without losing a level!\nIf you lose,you will fall down!", 0.5f, Color.WHITE);
        label.setOutline(1, GameUtils.rgb(56, 31, 9));
        LayoutUtils.alignToOffset(table, label, 0.0f, -50f);
        // The timer text is rebuilt from progress.getRemainingTime each time getTimeText is
        // called.
        final TimedLabel timedLabel = new TimedLabel(200f) {
            @Override
            protected String getTimeText() {
                return GameUtils.formatHms(LevelMapScreen.this.progress.getRemainingTime());
            }
        };
        timedLabel.getTimerLabel().moveBy(10.0f, 0.0f);
        timedLabel.setOrigin(1);
        timedLabel.setScale(0.7f);
        LayoutUtils.alignToOffset(table, timedLabel, 0.0f, 10f);
    }
    
    private Image getRewardTexture() {
        return AssetCache.newTextureImage("images/ui/activeDraleTix/lsjl-tengman.png");
    }
    
    private Group buildBoxGroup(final RewardLevel rewardLevel) {
        final Group group = Layout.newHiddenGroup();
        // Named box<count> so animateTopLevels can hide and show it; buildChest puts the chest
        // inside it.
        group.setName("box" + rewardLevel.getCount());
        LayoutUtils.fitTo(group, AssetCache.newTextureImage("images/ui/activeDraleTix/lsjl-yezi.png"));
        this.buildChest(group, rewardLevel);
        return group;
    }
    
    /**
     * Returns the x centre of a level button in map coordinates. The y of the
     * point passed is also half the width, which only affects the unused y result.
     */
    private float getLevelCenterX(final int i) {
        // Level 0 has no button, so it maps to the map's left edge.
        if (i == 0) {
            return 0.0f;
        }
        final Actor button = this.levelGroups.get(i).findActor("" + i);
        return button.localToActorCoordinates(this.mapGroup, new Vector2(button.getWidth() * 0.5f, button.getWidth() * 0.5f)).x;
    }
    
    @Override
    protected void onShowComplete() {
        super.onShowComplete();
        // The claim or retreat animation starts only once the show transition is done; without a
        // prior setLevelResult nothing extra runs.
        if (this.pendingAction != null) {
            this.pendingAction.call();
        }
    }

    //云朵循环向左飘动，到达左边后回到右侧
    private void lfloat(final Actor image, final SequenceAction action) {
        // Held in an AtomicReference so the reset lambda can replace it with a new random 10 to 20
        // second value.
        final AtomicReference<Float> randomVal = new AtomicReference<>(RandomUtil.randomFloat(10.0f, 20.0f));
        // Align 20 is bottom plus right, so each pass moves the cloud until its right edge reaches
        // x 0, pauses a second, then puts it back at the screen's right edge.
        action.addAction(Actions.forever(Actions.sequence(Actions.moveToAligned(0.0f, image.getY(), 20, (Float)randomVal.get()), 
        Actions.delay(1.0f), Actions.run(() -> {
            image.setX(this.getWidth());
            randomVal.set(RandomUtil.randomFloat(10.0f, 20.0f));
            return;
        }))));
        // The given sequence runs first, so any delay in it postpones only the first drift.
        image.addAction(action);
    }

        /**
         * Plays the win animation at the current point with input blocked; it expects
         * applyLevelResult(true) to have hidden the chest and added the chest named "box" at this
         * level.
         */
        private void animateRewardClaim()
        {
            this.getBlocker();
            final int point = this.progress.getPoint();
            final LevelButton levelButton = (LevelButton)this.levelGroups.get(point).findActor("" + point);
            final TreasureChest treasureChest = (TreasureChest)this.levelGroups.get(point).findActor("chest" + point);
            // A level without a reward chest only releases the blocker: no marker walk plays, and
            // its button was already toggled by applyLevelResult.
            if (treasureChest == null) {
                this.stopBlocker();
                return;
            }
            final TreasureChest treasureChest2 = (TreasureChest)this.levelGroups.get(point).findActor("box");
            // Re-adding the box to the chest's parent moves it to the top of that group's draw
            // order before it is centred on the chest.
            treasureChest.getParent().addActor(treasureChest2);
            AlignUtils.alignToActor(treasureChest2, treasureChest, 1);
            // Timeline: wait 0.5 s, slide the marker over 1 s until it is centred on the level at
            // its current height, unlock the button with particles, wait 0.5 s, then open the box.
            this.marker.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveToAligned(this.getLevelCenterX(point), this.marker.getY(), 4, 1.0f), Actions.run(() -> {
                levelButton.playUnlockParticle();
                levelButton.toggleState();
                return;
            }), Actions.delay(0.5f), Actions.run(() -> {
                final RewardLevel byLevel = this.progress.findByLevel(point);
                // Input is freed before the box opens; the reward display starts only after the
                // delay that openWithCallback returns.
                this.stopBlocker();
                treasureChest2.addAction(Actions.sequence(Actions.delay(treasureChest2.openWithCallback(() -> {})), Actions.run(() -> {
                    // The reward entries play through a silent sequence reported as winningReward
                    // with the point, and ClaimRewardAction runs at its ShowDone phase to report
                    // the reward and swap the box for the real chest.
                    SequenceBuilder.buildSilentSequence(new ReportEvent("winningReward",""+point), byLevel.getReward().entries).addAction(new ClaimRewardAction(this, ActionCallback.Phase.ShowDone, byLevel, treasureChest, treasureChest2));
                    return;
                })));
                return;
            })));
        }
    


    private void applyLevelResult(boolean success)
    {
        int Lv, Point;
        if (!success) {
            // On a loss the marker and scroll jump to the level given by getStreak, where
            // playRetreat starts; a streak of 0 gives x 0.
            Lv = this.progress.getStreak();
            float levelX = this.getLevelCenterX(Lv);
            this.marker.setX(levelX, 1);
            this.scroll.setScrollX(levelX - this.getWidth() * 0.5f);
            this.scroll.updateVisualScroll();
        }
        else
        {
            Point = this.progress.getPoint();
            //得到本地上缓存的当前返回的赢得的等级
            ((LevelButton)this.levelGroups.get(Point).findActor("" + Point)).toggleState();
            TreasureChest treasureChest = (TreasureChest)this.levelGroups.get(Point).findActor("chest" + Point);
            if (treasureChest != null) {
                // The real chest is hidden and a fresh chest of the same tier, named box, is
                // centred over it for animateRewardClaim to open.
                treasureChest.setVisible(false);
                Actor image = this.createChest(treasureChest.getTier());
                treasureChest.getParent().addActor(image);
                image.setName("box");
                AlignUtils.alignToActor(image, treasureChest, 1);
            }
            //当前的节点数 ！= 1
            if (Point != 1) {
                // The marker starts on the previous level so the claim animation can walk it to
                // Point; for point 1 it starts at x 0.
                this.marker.setX(this.getLevelCenterX(Point - 1), 1);
            }
            else{
                // Unlike the other placements, this sets the left edge rather than the centre.
                this.marker.setX(0.0f);
            }
        }
    }
    
        /**
         * Drops the marker until its top reaches y -10 over 0.5 s, scrolls the map back to its
         * start, waits a second and returns the marker to x 0 at its saved height, with input
         * blocked throughout.
         */
        private void playRetreat()
        {
            this.getBlocker();
            final float y = this.marker.getY();
            this.marker.addAction(Actions.sequence(Actions.moveToAligned(this.marker.getX(1), -10f, 2, 0.5f, Interpolation.smooth), Actions.run(() -> this.scroll.setScrollX(0.0f)), Actions.delay(1.0f), Actions.run(() -> {
                this.marker.setPosition(0.0f, y);
                this.stopBlocker();
                return;
            })));
        }
    
    //领取奖励
    public void  setLevelResult(boolean z) {
        // The static state is applied at once while the animation waits in pendingAction, so this
        // must be called before the dialog finishes showing for the animation to play.
        applyLevelResult(z);
        //z=true 赢得奖励，回调领奖
        //z=false 输了，开始撤退。
        if (z) {
            this.pendingAction = (() -> this.animateRewardClaim());
            
            

            
        } else {
            this.pendingAction = (() -> this.playRetreat());
        }
    }

    /**
     * Intro effect for the first three reward levels: each box is hidden and its chest shrunk to 0
     * about its centre, a leaf skeleton animation plays behind the button, and when it ends the
     * box reappears and the chest pops in. It needs at least three rewards, each on a level whose
     * button, box and chest were built.
     */
    public void animateTopLevels() {
        for (int i = 0; i < 3; i++) {
            int level = this.progress.getRewards().get(i).getCount();
            final Group levelGroup = this.levelGroups.get(level);
            final LevelButton levelButton = (LevelButton) levelGroup.findActor("" + level);
            final Group boxToAnimate = (Group) levelGroup.findActor("box" + level);
            final TreasureChest chest = (TreasureChest) levelGroup.findActor("chest" + level);

            boxToAnimate.setVisible(false);
            chest.setScale(0.0f);
            chest.setOrigin(1);

            String bombAnim = "images/dbres/lianShengAnNiuLeaf.json";
            final SkeletonActor bomb = AssetCache.loadTexture(bombAnim);
            levelGroup.addActorAt(0, bomb);
            AlignUtils.alignToActor(bomb, levelButton, 1);
            bomb.setAnimation(0, false);
            // The skeleton is removed once the one-shot animation's duration has passed.
            bomb.addAction(Actions.delay(bomb.getAnimationDuration(0), Actions.run(() -> {
                boxToAnimate.setVisible(true);
                bomb.remove();
                // Scale overshoots to 1.1, dips to 0.9 and settles through 1.05 to 1.0, taking
                // 0.65 s in all.
                chest.addAction(Actions.sequence(
                    Actions.scaleTo(1.1f, 1.1f, 0.3f, Interpolation.sineOut),
                    Actions.scaleTo(0.9f, 0.9f, 0.2f, Interpolation.sineIn),
                    Actions.scaleTo(1.05f, 1.05f, 0.1f, Interpolation.sineOut),
                    Actions.scaleTo(1.0f, 1.0f, 0.05f, Interpolation.sineIn)));
            })));
        }
    }
    
    /**
     * Level button holding its texture as child 0 with the number label above it; it is named with
     * its level number so the screen can find it.
     */
    private static class LevelButton extends Group
    {
        /**
         * Starts false, so a new button shows the locked texture until toggleState is called.
         */
        private boolean unlocked;
        AutoFitLabel label;

        LevelButton(final int i) {
            (this.label = LabelFactory.createOffsetLabel("" + i, GameUtils.rgb(255, 243, 222), 50.0f, 30.0f)).setOutline(1, GameUtils.rgb(113, 81, 26));
            // The texture is fitted before the label is aligned; toggleState relies on it being
            // child 0.
            LayoutUtils.fitTo(this, this.loadButtonTexture());
            LayoutUtils.alignTo(this, this.label);
            this.setName("" + i);
            this.updateLabelColor();
        }

        private Image loadButtonTexture() {
            // Texture 1 when unlocked, 2 when locked.
            return AssetCache.newTextureImage(TextUtils2.format("images/ui/activeDraleTix/lsjl-levelanniu%d.png", this.unlocked ? 1 : 2));
        }

        private void updateLabelColor() {
            this.label.setOutlineColor(GameUtils.rgb(this.unlocked ? 89 : 113, this.unlocked ? 112 : 81, this.unlocked ? 1 : 26));
        }

        /**
         * Flips the state and swaps the texture at index 0, keeping the label above it.
         */
        public void toggleState() {
            this.unlocked = !this.unlocked;
            this.getChildren().get(0).remove();
            this.addActorAt(0, this.loadButtonTexture());
            this.updateLabelColor();
        }

        public void playUnlockParticle() {
            final SpinnerActor newSpriteImage = AssetCache.newSpriteImage("images/particles/UPparticle");
            LayoutUtils.alignTo(this, newSpriteImage);
            newSpriteImage.resetSkeleton();
            // The sprite removes itself when it finishes, so repeated unlocks do not leave extra
            // actors behind.
            newSpriteImage.finishListener = Actor::remove;
        }
    }
}
