/*
 * Builds one card of a challenge list for a TelbeZoTask: a background, a reward preview, a
 * claim/go button, a numbered level frame, and lock, check, glow and completion icons. The
 * constructor lays out these actors and ends with refreshState. refreshState uses TelbeZoManager's
 * active flag, the card's index and the task's progress to choose which actors are visible or
 * touchable. Pressing the button either starts the next unlocked level, or, once progress reaches
 * the required count, plays the reward sequence and marks the task done.
 */
package ui.telbezo;

import app.avatar.LevelItem;
import callback2.Callback;
import callback2.Listener;
import app.game.DebugLog;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SequenceBuilder;
import app.game.WidgetFactory;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.manager.SceneManager;
import app.board.GameFlow;
import app.telbezo.TelbeZoManager;
import app.telbezo.TelbeZoTask;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.config.LevelData;
import app.prefs.RewardEntry;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ChallengeLevelCard extends Group {
    /**
     * These actors are kept as fields so refreshState can change their textures, visibility and
     * touch after construction.
     */
    Image background;
    LevelItem rewardEffect;
    PopupPanel claimButton;
    Image levelFrame;
    Image completeIcon;
    Image glowIcon;
    Image lockIcon;
    Image checkIcon;

    TelbeZoTask level;
    /**
     * Number shown in the level frame. It is compared as index - 1 against
     * TelbeZoManager.findUncompletedIndex().
     */
    int index;

    /**
     * challengeComplete may be null. When autoGo is true, pressing the button before the target is
     * reached only hides the current scene's overlays and starts no level.
     */
    public ChallengeLevelCard(final TelbeZoTask level, int index, final Callback challengeComplete, final boolean autoGo) {
        this.level = level;
        this.index = index;

        background = AssetCache.newTextureImage("images/ui/telbezo/red-zhu-jianglidi1.png");
        setSize(background.getWidth(), background.getHeight());
        addActor(background);

        // A positive priority shows a LevelItem with an "x1" label. Otherwise the card shows the
        // first reward entry's icon, labelled unless its type's isClaimable() is true.
        if (level.getPriority() > 0) {
            // A positive priority shows a LevelItem chest; otherwise the else branch reads
            // entries.get(0), so the reward needs at least one entry.
            rewardEffect = new LevelItem(level.getReward(), level.getPriority());
            addActor(rewardEffect);
            rewardEffect.layoutChest(120, 120);
            // In libGDX, align 1 is center, so the chest's centre sits 50 px above the card's
            // middle.
            rewardEffect.setPosition(background.getWidth() * 0.5f, background.getHeight() * 0.5f + 50f, 1);
            rewardEffect.playChestAnimation(5, true);

            AutoFitLabel multiLabel = LabelFactory.createOffsetLabel("x1",
                    GameUtils.rgb(173, 39, 38), 100, 55);
            multiLabel.setAlignment(1);

            addActor(multiLabel);
            multiLabel.setFontScale(0.45f);
            multiLabel.setPosition(rewardEffect.getX(1),
                    rewardEffect.getY(1) - 75, 1);
        } else {
            RewardEntry entry = level.getReward().cards.entries.get(0);
            Actor coinIcon = entry.getType().buildCountIcon(entry.getCount(), 90, 90);

            addActor(coinIcon);
            coinIcon.setPosition(background.getWidth() * 0.5f, background.getHeight() * 0.5f + 45f, 1);

            if (!entry.getType().isClaimable()) {
                AutoFitLabel coinLabel = LabelFactory.createOffsetLabel(entry.getLabel(),
                        GameUtils.rgb(173, 39, 38), 86, 30);
                coinLabel.setAlignment(1);

                addActor(coinLabel);
                coinLabel.setPosition(background.getWidth() * 0.5f,
                        background.getHeight() * 0.5f - 30f, 1);
            }
        }

        claimButton = WidgetFactory.createGreenButtonAlt(UiText.claim, 138, 42);
        addActor(claimButton);
        // Centred horizontally, with its centre 40 px above the card's bottom edge.
        claimButton.setPosition(background.getWidth() * 0.5f, 40, 1);
        claimButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton actor) {
                // Below the required count the button acts as go. It starts the level that
                // LevelManager.getUnlockedLevel() names, unless autoGo is set.
                if (TelbeZoManager.getProgress(level) < level.getRequiredCount()) {
                    SceneManager.getCurrent()
                            .hideAll();
                    if (!autoGo) {

                        SceneManager.getCurrent()
                                .hideAll();
                        LevelData tempData = LevelManager.getLevel(LevelManager
                                .getUnlockedLevel());
                        DebugLog.log("关卡[" + tempData.getLevelId() + "],关卡类型:" + tempData
                                .getLevelType());
                        GameFlow.startLevel(tempData);
                    }

                    return;
                }
                // Claim.
                SequenceBuilder.playStandard(new Callback() {
                    @Override
                    public void call() {
                        // The task is marked done first, so refreshState or challengeComplete
                        // already see it as finished. If the challenge stopped being active, the
                        // card refreshes itself; otherwise challengeComplete is called when it is
                        // not null.
                        TelbeZoManager.markTaskDone(level);
                        if (!TelbeZoManager.isActive()) {
                            // Challenge ends.
                            refreshState();
                        } else if (challengeComplete != null) {
                            challengeComplete.call();
                        }

                    }
                }, new Callback() {
                    @Override
                    public void call() {

                    }
                }, level.getReward());
            }
        };

        checkIcon = AssetCache.newTextureImage("images/ui/common/ty-duihao.png");
        addActor(checkIcon);
        checkIcon.setOrigin(1);
        checkIcon.setScale(.6f);
        Layout.centerOnActor(checkIcon, claimButton);
        // Scaled to 0.6 about its centre, centred on the claim button and lifted 10 px.
        // refreshState shows it in place of the button.
        checkIcon.moveBy(0f, 10f);

        levelFrame = AssetCache.newTextureImage("images/ui/telbezo/red-zhu-dengjidi1.png");
        addActor(levelFrame);
        // Centred horizontally, with its centre 100 px below the card's bottom edge.
        levelFrame.setPosition(background.getWidth() * 0.5f, -100, 1);

        AutoFitLabel indexLabel = LabelFactory.createPlainLabel(index + "");
        addActor(indexLabel);
        indexLabel.setAutoFit(true);
        indexLabel.setSize(50, 26);
        Layout.centerOnActor(indexLabel, levelFrame);

        lockIcon = AssetCache.newTextureImage("images/ui/telbezo/red-zhu-suo.png");
        addActor(lockIcon);
        // Centred 15 px in from the card's top-right corner.
        lockIcon.setPosition(background.getWidth() - 15, background.getHeight() - 15, 1);

        glowIcon = AssetCache.newTextureImage("images/ui/telbezo/red-zhu-jianglidi3.png");
        addActor(glowIcon);
        // Pulses between 0.6 and full alpha, half a second each way, without end.
        glowIcon.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.6f, .5f), Actions.alpha(1, .5f))));
        Layout.centerOnActor(glowIcon, this);
        Layout.disableTouch(glowIcon);

        completeIcon = GameUtils.createMapIcon();
        addActor(completeIcon);
        // Align 16 is right, 2 is top and 18 is top-right. The icon's top-right corner sits 5 px
        // right of and 15 px above the button's top-right corner.
        completeIcon.setPosition(claimButton.getX(16) + 5f,
                claimButton.getY(2) + 15, 18);

        // Runs last because it reads every icon field assigned above.
        refreshState();
    }

    /**
     * For example, with findUncompletedIndex() returning 2, index 3 gives 2 > 2 and is unlocked,
     * while index 4 gives 3 > 2 and is locked.
     */
    private boolean isLockedByProgress() {
        int lastUnlockedLevel = index - 1;
        return lastUnlockedLevel > TelbeZoManager.findUncompletedIndex();
    }

    /**
     * Hides the completion and glow icons first, so each branch below only switches on what it
     * needs. Called from the constructor and after a claim that ends the challenge.
     */
    public void refreshState() {
        completeIcon.setVisible(false);
        glowIcon.setVisible(false);

        // Not running, just can show completed.
        if (!TelbeZoManager.isActive()) {
            // An inactive challenge shows every card as finished: no button, a check icon and the
            // second frame texture. The lock icon keeps its current visibility.
            claimButton.setVisible(false);
            checkIcon.setVisible(true);
            levelFrame.setDrawable(AssetCache.getTexture("images/ui/telbezo/red-zhu-dengjidi2.png"));
            return;
        }

        lockIcon.setVisible(isLockedByProgress());
        // Touch is re-enabled only in the unlocked branches below, so a locked card shows its
        // button but cannot be pressed.
        Layout.disableTouch(claimButton);

        checkIcon.setVisible(false);

        if (!isLockedByProgress()) {
            // Unlocked.
            if (TelbeZoManager.getProgress(level) >= level.getRequiredCount()) {
                // Complete.
                Layout.enableTouch(claimButton);
                // A reached target makes the button claim the reward, marked by the completion and
                // glow icons.
                completeIcon.setVisible(true);
                glowIcon.setVisible(true);
            } else {
                // In progress.
                Layout.enableTouch(claimButton);
                claimButton.panelContent.setText(UiText.go);
            }

            // The card whose index - 1 equals the uncompleted index gets the alternate background;
            // every other unlocked card gets the default one.
            if (index - 1 == TelbeZoManager.findUncompletedIndex()) {
                background.setDrawable(AssetCache.getTexture("images/ui/telbezo/red-zhu-jianglidi2.png"));
            } else {
                background.setDrawable(AssetCache.getTexture("images/ui/telbezo/red-zhu-jianglidi1.png"));
            }

            // A done task overrides both branches above: it hides the button and highlights and
            // shows the check. rewardEffect exists only when the priority was positive.
            if (TelbeZoManager.isTaskDone(level)) {
                // Done.
                claimButton.setVisible(false);
                completeIcon.setVisible(false);
                glowIcon.setVisible(false);
                checkIcon.setVisible(true);

                if (rewardEffect != null) {
                    rewardEffect.onReset();
                }
            }
        }


        // The second frame texture is used only for a done task on an unlocked card.
        levelFrame.setDrawable(AssetCache.getTexture(
                !TelbeZoManager.isTaskDone(level) || isLockedByProgress() ?
                        "images/ui/telbezo/red-zhu-dengjidi1.png" :
                        "images/ui/telbezo/red-zhu-dengjidi2.png"));
    }
}
