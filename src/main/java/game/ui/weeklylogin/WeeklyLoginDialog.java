/*
 * Shows a weekly login dialog with two panels. On the left, day tiles are built from
 * WeeklyLoginManager.getDays. On the right, the current level-target task is shown with a progress
 * bar, its description, a reward preview and a button. Half a second after showing, claimReward
 * grants today's day reward if one is claimable and later refreshes every tile. When the completed
 * level count reaches the task's target, the button claims the task reward, and the manager
 * advances to the next task. Otherwise it hides the current scene's content and starts the
 * unlocked level. weekData holds the current task and is replaced after each task claim.
 */
package game.ui.weeklylogin;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.avatar.LevelItem;
import app.board.GameFlow;
import callback2.Callback;
import callback2.Listener;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.core.SoundManager;
import app.game.DebugLog;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.game.screens.RewardDialog3;
import app.manager.SceneManager;
import app.move.CallAction;
import app.report.ReportEvent;
import membership.TransitionType;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui.widget.ToggleButton;
import ui.widget.AutoFitLabel;
import ui.widget.TransformGroup;
import app.ui2.BaseDialog;
import com.badlogic.gdx.utils.Array;
import carousel.ProgressActor;
import carousel.SpinnerActor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class WeeklyLoginDialog extends BaseDialog {
    Array<DayRewardItem> dayItems = new Array<>();

    Group panel;

    WeeklyLoginData weekData;

    Image progressBackground;

    ProgressActor progressBar;

    AutoFitLabel progressLabel;

    AutoFitLabel rewardLabel;

    LevelItem rewardEffect;

    Group bottomPanel;

    PopupPanel claimButton;

    Image completeIcon;

    public WeeklyLoginDialog() {
        this.clickable = false;

        panel = Layout.newHiddenGroup();
        content.addActor(panel);

        Actor frame = AssetCache.newAnimatedImage("images/ui/weeklylogin/diban-1.png", 900, 565, 50, 50, 33, 33);
        panel.setSize(frame.getWidth(), frame.getHeight());
        panel.addActor(frame);

        Actor flower = AssetCache.newTextureImage("images/ui/weeklylogin/biaotidi.png");
        panel.addActor(flower);
        flower.setPosition(panel.getWidth() / 2, panel.getHeight() - 5, 1);

        AutoFitLabel titleLabel = LabelFactory.createPlainLabel(UiText.journeyOfTheBrave);
        panel.addActor(titleLabel);
        titleLabel.setFontScale(0.65f);
        titleLabel.setPosition(panel.getWidth() / 2, flower.getY(1) + 10, 1);
        ToggleButton closeButton = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
        panel.addActor(closeButton);
        closeButton.setPosition(panel.getWidth() - 15, panel.getHeight() - 15, 1);
        closeButton.setListener(c -> hide());
        Actor ditu = AssetCache.newTextureImage("images/ui/weeklylogin/ditu.png");
        panel.addActor(ditu);
        // Sits on the same centre point, 165 px left of the panel centre, that createDayItems uses
        // for the tile offsets.
        ditu.setPosition(panel.getWidth() / 2 - 165, panel.getHeight() / 2, 1);
        createDayItems();
        buildProgressPanel();
    }


    /**
     * Does nothing unless today is claimable. It finds the tile whose day is one past the claimed
     * count: with 3 days claimed, the day 4 tile matches.
     */
    private void claimReward() {
        if (WeeklyLoginManager.canClaimToday()) {
            int level = WeeklyLoginManager.getClaimedDays();
            for (int i = 0; i < dayItems.size; i++) {
                DayRewardItem item = dayItems.get(i);
                if (item.dayData.day - 1 == level) {
                    // Only a day with flag 1 changes the transition: kind 1 picks Ads, labelled
                    // with the weekly login ad placement, and kind 2 picks Vip. Any other value
                    // keeps None.
                    TransitionType transitionType = TransitionType.None;
                    DayRewardItem element2 = dayItems.get(i);
                    WeeklyDayData data = element2.dayData;
                    if (data.flag == 1) {
                        if (data.kind == 1) {
                            transitionType = TransitionType.Ads;
                            transitionType.setLabel(UiText.AdPlacements.weeklyLoginAds);
                        } else if (data.kind == 2) {
                            transitionType = TransitionType.Vip;
                        }
                    }
                    // The claim is recorded before the reward dialog opens, so the refresh in the
                    // second callback sees the new claimed count.
                    WeeklyLoginManager.claimToday();
                    RewardDialog3.createWithExtras(ReportEvent.createWithPos("WeeklyLogin", "WeeklyLogin", "WeeklyLogin", "WeeklyLogin"), data.reward.cards.entries, new Callback() {
                        @Override
                        public void call() {
                        }
                    }, new Callback() {
                        @Override
                        public void call() {
                            for (int i = 0; i < dayItems.size; i++) {
                                DayRewardItem item = dayItems.get(i);
                                item.refreshState();
                            }
                            onClaimSuccess();
                        }
                    }, transitionType, true);
                    SoundManager.playSound("sound/se/buysuccsee.mp3");
                    // Days are distinct, so at most one tile matches and the search stops.
                    break;
                }
            }
        }
    }

    private void onClaimSuccess() {
    }

    /**
     * Tile i takes offsets[2i] as its x and offsets[2i+1] as its y, measured from the map centre.
     * The 14 values cover seven tiles, so getDays must return at most seven. Tile 0, for example,
     * lands 334 px left of and 136 px below the panel centre.
     */
    private void createDayItems() {
        float[] offsets = {-169, -136, 22, -124, 134, -2, -41, -3, -125, 112, 23, 142, 179, 154,};
        Array<WeeklyDayData> data = WeeklyLoginManager.getDays();

        for (int i = 0; i < data.size; i++) {
            DayRewardItem item = new DayRewardItem(data.get(i));
            panel.addActor(item);
            item.setPosition(panel.getWidth() / 2 - 165 + offsets[i * 2], panel.getHeight() / 2 + offsets[i * 2 + 1], 1);
            dayItems.add(item);
        }
    }

    /**
     * Places a preview of the current task's reward 80 px above the lower panel's centre and hides
     * it once every task is done.
     */
    private void addRewardEffect() {
        rewardEffect = new LevelItem(weekData.reward, weekData.rewardType, true);
        bottomPanel.addActor(rewardEffect);
        rewardEffect.setPosition(bottomPanel.getWidth() / 2, bottomPanel.getHeight() / 2 + 80, 1);
        if (WeeklyLoginManager.isAllTasksDone()) {
            rewardEffect.setVisible(false);
        }
    }

    private void buildProgressPanel() {
        bottomPanel = Layout.newHiddenGroup();
        panel.addActor(bottomPanel);

        // Loaded first because the description, progress and button state below all read it.
        weekData = WeeklyLoginManager.getCurrentTask();

        Actor frame = AssetCache.newAnimatedImage("images/ui/weeklylogin/diban-2.png", 310, 488, 60, 60, 80, 50);
        bottomPanel.setSize(frame.getWidth(), frame.getHeight());
        bottomPanel.addActor(frame);
        bottomPanel.setPosition(panel.getWidth() - bottomPanel.getWidth() / 2 - 30, panel.getHeight() / 2 - 5, 1);

        AutoFitLabel challengeLabel = LabelFactory.createPlainLabel(UiText.challengeTask);
        bottomPanel.addActor(challengeLabel);
        challengeLabel.setFontScale(0.55f);
        challengeLabel.setColor(GameUtils.rgb(171, 33, 37));
        challengeLabel.setPosition(bottomPanel.getWidth() / 2, bottomPanel.getHeight() - 45, 1);

        rewardLabel = LabelFactory.createPlainLabel(weekData.description);
        bottomPanel.addActor(rewardLabel);
        rewardLabel.setFontScale(0.55f);
        rewardLabel.setColor(GameUtils.rgb(171, 33, 37));
        rewardLabel.setPosition(bottomPanel.getWidth() / 2, bottomPanel.getHeight() / 2 - 65, 1);
        progressBackground = AssetCache.newTextureImage("images/ui/weeklylogin/jindutiao-1.png");
        bottomPanel.addActor(progressBackground);
        progressBackground.setPosition(bottomPanel.getWidth() / 2, 140, 1);

        progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/weeklylogin/jindutiao-2.png"), ProgressActor.Orientation.Horizon);
        bottomPanel.addActor(progressBar);
        Layout.centerOnActor(progressBar, progressBackground);

        TransformGroup particle = AssetCache.newSpriteImage("images/particles/weeklylogin/zuma2_jd");
        bottomPanel.addActor(particle);
        particle.start();
        Layout.centerOnActor(particle, progressBackground);
        particle.moveBy(progressBackground.getWidth() / 2 - 50, 1);
        // The completed count is the unlocked level minus one: unlocked level 13 with target 20
        // shows "12/20" and fills the bar to 0.6.
        int level = LevelManager.getUnlockedLevel() - 1;
        int endLevel = weekData.targetLevel;
        progressLabel = LabelFactory.createPlainLabel(level + "/" + endLevel);
        bottomPanel.addActor(progressLabel);
        progressLabel.setFontScale(0.5f);
        progressLabel.setOutline(1, GameUtils.rgb(99, 70, 14));
        Layout.centerOnActor(progressLabel, progressBackground);
        progressBar.setProgress(level * 1.0f / endLevel, true);

        claimButton = WidgetFactory.createGreenButtonAlt(UiText.get, 237, 72);
        bottomPanel.addActor(claimButton);
        claimButton.setPosition(bottomPanel.getWidth() / 2, 65, 1);
        claimButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton button) {
                int unlockedLevel = LevelManager.getUnlockedLevel() - 1;
                // Applies the same test as refreshClaimState, re-read at tap time so progress made
                // since the dialog opened counts.
                if (unlockedLevel >= weekData.targetLevel) {
                    playClaimAnimation();
                } else {
                    SceneManager.getCurrent().hideAll();

                    LevelData level = LevelManager.getLevel(LevelManager.getUnlockedLevel());

                    DebugLog.log("关卡[" + level.getLevelId() + "],关卡类型:" + level.getLevelType());

                    GameFlow.startLevel(level);
                }
            }
        };

        completeIcon = GameUtils.createMapIcon();
        bottomPanel.addActor(completeIcon);
        // Centre x plus half the width is the right edge, and centre y plus half the height is the
        // top. The icon sits at the button's top-right corner, 10 px in and 2 px down.
        completeIcon.setPosition(claimButton.getX(1) + claimButton.getWidth() / 2 - 10, claimButton.getY(1) + claimButton.getHeight() / 2 - 2, 1);

        addRewardEffect();
        refreshClaimState();
    }

    /**
     * The first callback advances the manager and reloads weekData. The third rebuilds the panel
     * from weekData, so it relies on the first having run already.
     */
    private void playClaimAnimation() {
        rewardEffect.claimWithCallbacks(new Callback() {
            @Override
            public void call() {
                WeeklyLoginManager.advanceTask();
                weekData = WeeklyLoginManager.getCurrentTask();
            }
        }, null, new Callback() {
            @Override
            public void call() {
                // After the last task only the button state changes. Otherwise a particle plays on
                // the bar and a new preview scales from 0.1 to 1 over 0.2 s. The progress text,
                // bar and description then switch to the new target.
                if (WeeklyLoginManager.isAllTasksDone()) {
                    refreshClaimState();
                } else {
                    SpinnerActor particle = AssetCache.newSpriteImage("images/particles/weeklylogin/zuma2_jdB");
                    bottomPanel.addActor(particle);
                    particle.start();
                    Layout.centerOnActor(particle, progressBackground);
                    addRewardEffect();
                    rewardEffect.setScale(0.1f);
                    rewardEffect.addAction(Actions.scaleTo(1.0f, 1.0f, 0.2f));
                    int level = LevelManager.getUnlockedLevel() - 1;
                    int endLevel = weekData.targetLevel;
                    progressLabel.setText(level + "/" + endLevel);
                    progressBar.setProgress(level * 1.0f / endLevel);
                    rewardLabel.setText(weekData.description);
                    refreshClaimState();
                }
            }
        });
    }

    /**
     * The button shows get when the target is reached and go otherwise. Once all tasks are done it
     * stops taking touches, and the corner icon is hidden regardless of progress.
     */
    private void refreshClaimState() {
        boolean canClaim = LevelManager.getUnlockedLevel() - 1 >= weekData.targetLevel;
        completeIcon.setVisible(canClaim);
        if (canClaim) {
            claimButton.panelContent.setText(UiText.get);
        } else {
            claimButton.panelContent.setText(UiText.go);
        }
        if (WeeklyLoginManager.isAllTasksDone()) {
            Layout.disableTouch(claimButton);
            completeIcon.setVisible(false);
        }
    }

    @Override
    protected void onShown() {
        super.onShown();
        // Today's day reward is claimed automatically, 0.5 s after showing, without a tap.
        this.addAction(Actions.sequence(Actions.delay(0.5f), new CallAction() {
            @Override
            public void invoke() {
                claimReward();
            }
        }));
    }

    @Override
    public void onActivate() {
        Layout.centerOnActor(this.panel, this);
        // Centred on the dialog first, then shifted 20 px down.
        this.panel.moveBy(0, -20f);
    }
}
