/*
 * Builds a 311x534 card in a map-selection dialog, in one of two modes chosen by the constructor.
 * Chapter mode shows map art, the level range, stars toward the next unclaimed chapter reward, and
 * a button that moves the parent screen to this stage. Champion mode shows an animated entry, the
 * current challenge score and an enter button that opens the champion ranking. Both constructors
 * end with refresh(). For chapters, refresh sets the lock look, button touch and progress, and
 * showPendingReward adds one reward chest at a time. Stage indexes are 0-based and get +1 wherever
 * a chapter number is needed.
 */
package ui.dailyreward;

import app.actor.SkeletonActor;

import app.avatar.LevelItem;

import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;

import callback2.Listener;

import carousel.ProgressActor;
import carousel.SpinnerActor;

import app.champion.ChallengeSession;
import app.champion.ChampionManager;

import app.champion2.ChampionRankDialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.core.UnlockGate;

import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import app.game.WidgetFactory;

import app.reward2.ChapterRewardCache;
import app.reward2.BelteMexSelectDialog;

import app.prefs.Stage;

import reward2.Reward;

import app.text.UiText;

import ui.widget.AutoFitLabel;

public class MapSelectPanel extends Group {
    Group content;
    AutoFitLabel progressLabel;
    ProgressActor progressBar;
    /**
     * Null when no chest is shown; while it is set, showPendingReward adds nothing new.
     */
    LevelItem pendingNode;
    Image background;
    Image lockImage;
    PopupPanel actionButton;
    Image mapIcon;
    boolean championMode = false;
    BelteMexSelectDialog mapScreen;
    Stage playerData;
    /**
     * Hides the dialog first, then switches the parent screen to this stage's 1-based number.
     */
    private final Listener<PressButton> refreshListener = new Listener<PressButton>() {
        @Override
        public void accept(PressButton button) {
            mapScreen.hide();
            mapScreen.getParentScreen().setStage(playerData.getIndex() + 1);
        }
    };

    /**
     * mapCounters is shared by all panels and has one slot per map id; this constructor advances
     * the slot for its map.
     */
    public MapSelectPanel(BelteMexSelectDialog mapScreen, Stage stageData, int[] mapCounters) {
        setSize(311, 534);
        setOrigin(Align.center);

        this.mapScreen = mapScreen;
        this.playerData = stageData;
        Image background = AssetCache.newAnimatedImage("images/ui/melveza/mapselect/map-ditudi.png",
                getWidth(), getHeight(), 44, 44, 44, 44);
        this.background = background;
        addActor(background);

        Image lockImage = AssetCache.newTextureImage("images/ui/melveza/mapselect/map-lock.png");
        this.lockImage = lockImage;
        addActor(lockImage);
        lockImage.setPosition(getWidth() / 2, getHeight() - lockImage.getHeight() - 12, Align.bottom);

        // 同一地图的多个面板轮流使用 1~5 号配图
        int mapIndex = stageData.getMapId();
        int layoutId;
        // A stored 0 counts as 1, and each use stores the next number. Once the stored value
        // passes 5, the slot resets to 1 and this panel uses image 1. Map ids outside the array
        // use image 1 and leave the counters unchanged.
        if (mapIndex > 0 && mapIndex <= mapCounters.length) {
            int index = mapIndex - 1;
            layoutId = mapCounters[index];
            if (layoutId == 0) layoutId = 1;
            if (layoutId <= 5) mapCounters[index] = layoutId + 1;
            else {
                mapCounters[index] = 1;
                layoutId = 1;
            }
        } else layoutId = 1;

        Image mapIcon = AssetCache.newTextureImage(
                TextUtils2.format("images/ui/melveza/mapselect/map%d-%d.png", mapIndex, layoutId));
        this.mapIcon = mapIcon;
        addActor(mapIcon);
        mapIcon.setPosition(getWidth() / 2, getHeight() - 15, Align.top);

        // Holds the star bar, progress bar, count label and button, so they move together when the
        // group is positioned below.
        Group content = Layout.newHiddenGroup();
        addActor(this.content = content);

        Actor ribbon = AssetCache.newTextureImage("images/ui/melveza/mapselect/map-caidai.png");
        addActor(ribbon);
        ribbon.setPosition(getWidth() / 2, 195, Align.center);

        Actor starBar = AssetCache.newTextureImage("images/ui/melveza/mapselect/map-xingjindudi.png");
        content.addActor(starBar);
        content.setSize(starBar.getWidth(), starBar.getHeight());

        ProgressActor progress = new ProgressActor(
                AssetCache.getLinearAtlas("images/ui/melveza/mapselect/map-xinjindutiao.png"),
                ProgressActor.Orientation.Horizon);
        progressBar = progress;
        content.addActor(progress);

        Layout.centerOn(progress, content);

        Actor star = AssetCache.newTextureImage("images/ui/ty-xingxing1.png");
        GameUtils.scaleToHeight(star, 60);
        content.addActor(star);

        star.setPosition(10, content.getHeight() / 2, Align.center);

        // refresh replaces this text for unlocked chapters; locked chapters keep it.
        AutoFitLabel label = LabelFactory.createWhiteLabel("60/60");
        this.progressLabel = label;
        label.setSize(110, 40);
        content.addActor(label);
        Layout.centerOn(label, content);

        AutoFitLabel label2 = LabelFactory
                .createPlainLabel(UiText.level + " " + stageData.getMinLevel() + " - " + stageData.getMaxLevel());
        label2.setSize(240, 30);
        label2.fitText();
        addActor(label2);
        label2.setPosition(getWidth() / 2, ribbon.getY() + 45, Align.bottom);

        PopupPanel select = WidgetFactory.createGreenButtonSized(UiText.choose, 214, 55);
        this.actionButton = select;
        content.addActor(select);
        // Align.top at y = -35 hangs the button 35 px below the bottom edge of the content.
        select.setPosition(content.getWidth() / 2, -35, Align.top);
        select.listener = refreshListener;

        content.setPosition(getWidth() / 2, 115, Align.bottom);
        refresh();
    }

    /**
     * Returns the first unclaimed reward in cache order. Returns null if the chapter is locked,
     * has no reward list, or has every reward claimed.
     */
    private Reward findNextReward() {
        if (!LevelManager.needsUnlock(playerData.getIndex() + 1)) {
            Array<Reward> rewards = ChapterRewardCache.getChapterRewards(playerData.getIndex() + 1);
            if (rewards != null) {
                for (int i = 0; i < rewards.size; i++) {
                    if (!ChapterRewardCache.isRewardClaimed(playerData.getIndex() + 1, rewards.get(i).coins)) {
                        return rewards.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs the same scan as findNextReward; showPendingReward depends on this being true so that
     * findNextReward is not null.
     */
    private boolean hasUnclaimedReward() {
        if (!LevelManager.needsUnlock(playerData.getIndex() + 1)) {
            Array<Reward> rewards = ChapterRewardCache.getChapterRewards(playerData.getIndex() + 1);
            if (rewards != null) {
                for (int i = 0; i < rewards.size; i++) {
                    if (!ChapterRewardCache
                            .isRewardClaimed(playerData.getIndex() + 1, rewards.get(i).coins)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    void showPendingReward() {

        if (hasUnclaimedReward() && !championMode) {
            if (pendingNode == null) {
                Reward reward = findNextReward();
                int requiredStars = reward.coins;
                int totalStars = LevelManager.sumStars(playerData.getIndex() + 1);
                progressLabel.setText(totalStars + "/" + requiredStars);
                // For example, 25 of 40 stars gives 0.625; reaching or passing the requirement
                // fills the bar.
                float progress = totalStars < requiredStars ? 1.0f * totalStars / requiredStars : 1f;
                progressBar.setProgress(progress, true);
                // 根据当前所需星数选择图标编号
                int deployId = requiredStars == 20 ? 5 : (requiredStars == 40 ? 4 : 3);

                pendingNode = new LevelItem(reward, deployId);
                content.addActor(pendingNode);

                pendingNode.layoutChest(80, 80);
                // The chest is centred on the right edge of the content group, 25 px up.
                pendingNode.setPosition(content.getWidth(), 25, Align.center);
                pendingNode.loadRewardViewByName(reward.note);

                // The click listener and preview state are attached only when the stars already
                // meet the requirement.
                if (totalStars >= requiredStars) {
                    pendingNode.setAttachedView(new LevelStartListener(this, requiredStars));
                    pendingNode.enterPreviewState();
                }
            }
        }
    }

    /**
     * In champion mode this only fetches the challenge and returns, so the fields used only in
     * chapter mode are never touched.
     */
    public void refresh() {
        if (championMode) {
            ChampionManager.getChallenge(false);
            return;
        }
        boolean locked = LevelManager.needsUnlock(playerData.getIndex() + 1);
        if (!locked) {
            int totalStars = LevelManager.sumStars(playerData.getIndex() + 1);
            if (!hasUnclaimedReward()) {
                // With every reward claimed, progress is shown against 60 stars; 48 stars gives
                // 0.8.
                progressLabel.setText(totalStars + "/" + 60);
                float progress = 1.0f * totalStars / 60;
                progressBar.setProgress(progress, true);
            }
            Layout.enableTouch(actionButton);
            showPendingReward();
        } else {
            // Locked: button disabled and bar emptied; the lines below then show the lock and hide
            // the map art.
            Layout.disableTouch(actionButton);
            progressBar.setProgress(0, true);
        }
        lockImage.setVisible(locked);
        mapIcon.setVisible(!locked);
    }

    public MapSelectPanel(BelteMexSelectDialog mapScreen, Stage stageData) {
        setSize(311, 534);
        setOrigin(Align.center);

        this.mapScreen = mapScreen;
        this.playerData = stageData;
        // Must be set before refresh() runs below: lockImage is never assigned in this mode, and
        // the early return keeps refresh away from it.
        this.championMode = true;
        Image background = AssetCache.newAnimatedImage("images/ui/champion/gjs-zj-rukoudiban.png",
                getWidth(), getHeight(), 44, 44, 44, 44);
        this.background = background;
        addActor(background);

        // 入口图标不加入界面，只用于定位和缩放动画
        Image mapIcon = AssetCache.newTextureImage("images/ui/champion/gjs-zj-rukouicon.png");
        this.mapIcon = mapIcon;
        mapIcon.setPosition(getWidth() / 2, getHeight() - 15, Align.top);

        SkeletonActor skeletonActor = AssetCache.loadTexture("images/dbres/Wortex_animation.json");
        addActor(skeletonActor);
        // Scales the skeleton to the icon's size. An icon 200 px wide over a 400-px skeleton gives
        // scaleX = 0.5.
        float scaleX = mapIcon.getWidth() / skeletonActor.getWidth();
        float scaleY = mapIcon.getHeight() / skeletonActor.getHeight();
        skeletonActor.getSkeleton().getRootBone().setScale(scaleX, scaleY);
        Layout.centerOnActor(skeletonActor, mapIcon);
        skeletonActor.setAnimation(0, true);

        SpinnerActor particleEffect = AssetCache.newSpriteImage("images/particles/champion_particle/back_particle");
        particleEffect.getSkeleton().scaleEffect(scaleX * 0.7f, scaleY * 0.7f);
        // The particles use 70% of the skeleton's scale. addActorAfter puts them straight after
        // the skeleton in child order, so they draw above it.
        addActorAfter(skeletonActor, particleEffect);
        Layout.centerOnActor(particleEffect, skeletonActor);

        Actor ribbon = AssetCache.newTextureImage("images/ui/champion/gjs-zj-rukoucaidai.png");
        addActor(ribbon);
        ribbon.setPosition(getWidth() / 2, 195, Align.center);

        AutoFitLabel label2 = LabelFactory
                .createPlainLabel(UiText.challenge);
        label2.setSize(240, 30);
        label2.fitText();
        addActor(label2);
        label2.setPosition(getWidth() / 2, ribbon.getY() + 45, Align.bottom);

        Group content = Layout.newHiddenGroup();
        addActor(this.content = content);

        Actor starBar = AssetCache.newTextureImage("images/ui/champion/gjs-zj-shuliang-diban.png");
        content.addActor(starBar);
        content.setSize(starBar.getWidth(), starBar.getHeight());


        Actor star = AssetCache.newTextureImage("images/ui/champion/zu-touguan.png");
        GameUtils.scaleToHeight(star, 60);
        content.addActor(star);

        star.setPosition(10, content.getHeight() / 2, Align.center);

        ChallengeSession challenge = ChampionManager.getChallenge(false);

        // Shows 0 when no challenge session exists.
        AutoFitLabel label = LabelFactory.createWhiteLabel(challenge != null ? challenge.getScore() : 0);
        this.progressLabel = label;
        label.setSize(110, 40);
        content.addActor(label);
        Layout.centerOn(label, content);

        PopupPanel select = WidgetFactory.createGreenButtonSized(UiText.enter, 214, 55);
        this.actionButton = select;
        content.addActor(select);
        select.setPosition(content.getWidth() / 2, -35, Align.top);
        select.listener = view -> {
            ChallengeSession model = ChampionManager.getChallenge(false);
            // With no session, the notice shown depends on whether UnlockGate.isUnlockedAt(200)
            // holds; otherwise the dialog closes and the ranking dialog opens for the current
            // challenge.
            if (model == null) {
                if (UnlockGate.isUnlockedAt(200)) {
                    GameUtils.showNoticeDialog(UiText.noChampionData);
                } else {
                    GameUtils.showNoticeDialog(UiText.passAllLevelsToEnter);
                }
            } else {
                mapScreen.hide();
                mapScreen.getParentScreen().setStage(playerData.getIndex() + 1);
                ChampionRankDialog disDialog = ChampionRankDialog.open(ChampionManager.getChallenge(false));
                disDialog.openNow();
            }
        };

        content.setPosition(getWidth() / 2, 115, Align.bottom);
        refresh();
    }
}
