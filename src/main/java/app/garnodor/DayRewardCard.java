package app.garnodor;

import app.avatar.LevelItem;

import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;

import callback2.Callback;
import callback2.Listener;

import com.badlogic.gdx.utils.Array;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;

import ui.widget.AutoFitLabel;

import app.prefs.RewardEntry;

import app.game.screens.RewardDialog3;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.report.ReportEvent;

import reward2.Reward;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import task.TimedTask;

import app.text.UiText;

import app.time.ServerTime;

import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;

/**
 * Login-day reward card: shows today's day or another day.
 * Each card displays the reward icon, quantity, and a claim button.
 */
public class DayRewardCard extends Group {

    /** Reward config for this day (holds the count, type and reward) */
    GarnoDorLoginReward dayData;

    /** Card background image (different style for today vs normal) */
    Image backgroundImage;

    /** Card frame/border image (different style for today vs normal) */
    Image frameImage;

    /** Status label showing quantity or label text */
    AutoFitLabel statusLabel;

    /** Claim button */
    PopupPanel claimButton;

    /** Checkmark icon shown when already claimed */
    Image checkIcon;

    public DayRewardCard(GarnoDorLoginReward dayReward) {
        buildLayout(dayReward);
    }

    /**
     * 根据奖励天数配置构建卡牌 UI，包括背景、图标、数量标签和领取按钮。
     *
     * Construct the card layout based on the given login-reward day config.
     * The card adapts its visual style depending on whether this day is today.
     *
     * @param reward the login reward day config
     */
    private void buildLayout(final GarnoDorLoginReward reward) {
        this.dayData = reward;

        // =============================================================
        // (1) Card background — today uses its own style
        //     今日与其他日子使用不同背景
        // =============================================================
        String bgPath = isCurrentDay()
                ? "images/ui/garnodor/syc-qd-diban-2.png"
                : "images/ui/garnodor/syc-qd-diban-1.png";
        backgroundImage = AssetCache.newTextureImage(bgPath);
        this.addActor(backgroundImage);
        this.setSize(backgroundImage.getWidth(), backgroundImage.getHeight());

        // =============================================================
        // (2) Card frame / border
        //     卡片边框
        // =============================================================
        String framePath = isCurrentDay()
                ? "images/ui/garnodor/syc-qd-diban-4.png"
                : "images/ui/garnodor/syc-qd-diban-3.png";
        frameImage = AssetCache.newTextureImage(framePath);
        frameImage.setPosition(this.getWidth() / 2f, this.getHeight() - 50, 1);
        this.addActor(frameImage);

        // Day number label ("Day 1", "Day 2", …)
        AutoFitLabel dayLabel = LabelFactory.createPlainLabel(UiText.day + " " + reward.getCount());
        this.addActor(dayLabel);
        Layout.centerOnActorOffset(dayLabel, frameImage, 0, 1);
        dayLabel.setFontColor(GameUtils.rgb(255, 247, 245));
        dayLabel.setFontScale(0.5f);

        // =============================================================
        // (3) Reward icon and quantity
        //     展示奖励图标和数量
        // =============================================================
        Reward rewardData = reward.getReward();
        Array<RewardEntry> rewardEntries = rewardData.cards.entries;

        if (reward.isValid()) {
            // Reward shown with a LevelItem
            LevelItem gemIcon = new LevelItem(rewardData, reward.getWeight());
            this.addActor(gemIcon);
            gemIcon.layoutChest(120, 120);
            gemIcon.setPosition(this.getWidth() / 2f, this.getHeight() / 2f + 35, 1);

            // Show quantity label ("x1") below the icon
            statusLabel = LabelFactory.createOffsetLabel("x1",
                    isCurrentDay()
                            ? GameUtils.rgb(145, 56, 4)
                            : GameUtils.rgb(255, 255, 245),
                    100, 55);
            statusLabel.setAlignment(1);
            this.addActor(statusLabel);
            statusLabel.setFontScale(0.45f);
            statusLabel.setPosition(gemIcon.getX(1), gemIcon.getY(1) - 75, 1);
            statusLabel.setOutline(2, GameUtils.rgb(145, 56, 4));
        } else {
            // Generic reward — show the icon of the first reward entry
            // 通用奖励：显示第一个奖励的图标
            RewardEntry entry = rewardEntries.get(0);
            Actor iconActor = entry.getType().buildCountIcon(entry.getCount(), 90, 90);
            this.addActor(iconActor);
            iconActor.setPosition(this.getWidth() / 2f, this.getHeight() / 2f + 0, 1);

            // Show the label below the icon unless the type uses a text label
            // 在图标下方显示标签
            if (!entry.getType().usesTextLabel()) {
                statusLabel = LabelFactory.createOffsetLabel(entry.getLabel(),
                        isCurrentDay()
                                ? GameUtils.rgb(145, 56, 4)
                                : GameUtils.rgb(255, 255, 245),
                        100, 55);
                statusLabel.setFontScale(0.45f);
                this.addActor(statusLabel);
                statusLabel.setPosition(iconActor.getX(1), iconActor.getY(1) - 60, 1);
                statusLabel.setOutline(2, GameUtils.rgb(145, 56, 4));
            }
        }

        // Today's card drops the status label outline
        if (isCurrentDay() && statusLabel != null) {
            statusLabel.setOutlineWidth(0);
        }

        // =============================================================
        // (4) Claim button
        //     领取按钮，位于卡片底部
        // =============================================================
        claimButton = WidgetFactory.createGreenButtonAlt(UiText.claim, 136, 42);
        claimButton.setPosition(this.getWidth() / 2f, 55, 1);
        this.addActor(claimButton);

        claimButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton button) {
                // 构造奖励发放报告事件，弹出奖励结算对话框
                ReportEvent event = ReportEvent.createWithPos("", "", "garnoDor", "loginReward");
                RewardDialog3.createDialog(
                        event,
                        reward.getReward().cards.entries,
                        new Callback() {
                            @Override
                            public void call() {
                                // 标记该天已领取并刷新卡片状态
                                GarnoDorManager.markLoginDaySuccess(reward.getCount());
                                refreshState();
                            }
                        },
                        new Callback() {
                            @Override
                            public void call() {
                            }
                        }
                );
                SoundManager.playSound("sound/se/buysuccsee.mp3");
            }
        };

        // =============================================================
        // (5) Check icon — shown after the reward is claimed
        //     已领取后显示的对号图标
        // =============================================================
        checkIcon = AssetCache.newTextureImage("images/ui/common/ty-duihao.png");
        this.addActor(checkIcon);
        checkIcon.setScale(0.6f);
        Layout.centerOnActor(checkIcon, claimButton);

        // Initialise claim/check button visibility based on persisted state
        refreshState();
    }

    /** @return true if this card represents today's login day */
    private boolean isCurrentDay() {
        // Compares the manager's login day index with this card's count, so it relies on both
        // being counted from the same base.
        return GarnoDorManager.getLoginDayIndex() == dayData.getCount();
    }

    /** @return true if this day's reward has been claimed */
    private boolean isClaimed() {
        return GarnoDorManager.isLoginDaySuccess(dayData.getCount());
    }

    /**
     * 根据领取状态刷新按钮可见性，未来日期禁用按钮，明天的卡片显示倒计时。
     *
     * Refresh the visibility of claim/check buttons and the disabled state
     * based on the persisted claim state.
     */
    private void refreshState() {
        // 已领取显示对号图标，未领取才显示领取按钮
        checkIcon.setVisible(isClaimed());
        // The claim button and the check icon are always opposite, so exactly one of them is
        // visible.
        claimButton.setVisible(!checkIcon.isVisible());

        // 未来日期的领取按钮禁用
        if (!isCurrentDay() && dayData.getCount() > GarnoDorManager.getLoginDayIndex()) {
            Layout.disableTouch(claimButton);
            // 如果是明天（即距离今天只差一天），显示倒计时
            if (dayData.getCount() - GarnoDorManager.getLoginDayIndex() == 1) {
                final AutoFitLabel countdownLabel = claimButton.panelContent;
                countdownLabel.addAction(new TimedTask(1) {
                    @Override
                    public void onTick() {
                        // 每秒刷新一次倒计时，到时显示"领取"并结束任务
                        long tomorrow = GameUtils.startOfDay(GameUtils.currentTime());
                        if (tomorrow <= ServerTime.now()) {
                            countdownLabel.setText(UiText.claim);
                            finished = true;
                        } else {
                            // Time left in milliseconds, recomputed each second; for example
                            // 3,600,000 left is formatted as about one hour.
                            long delta = tomorrow - ServerTime.now();
                            countdownLabel.setText(GameUtils.formatDurationDh(delta));
                        }
                    }
                });
            }
        }
    }
}
