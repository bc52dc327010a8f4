/*
 * Daily-task entry button that opens the task panel and carries a bouncing badge counting
 * claimable tasks. refreshState and the refresh callback both go through refreshTaskBadge, which
 * resets the day's task data before counting, so the number reflects the current day. The button
 * shows when the feature is available or is the next to unlock; only the latter case shows the
 * level label.
 */
package app.melveza;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.GameFuncConfig;
import app.daytask.DayTaskManager;
import app.daytask.DayTaskPanel;
import app.game.AvatarManager;
import app.game.GameUtils;
import app.game.Layout;
import app.prefs.ActivityConfig;
import app.prefs.ActivityType;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Listener;

public class DayTaskButton extends MelveZaButton {

    ActivityConfig taskItem;
    Group badgeGroup; // 红点图标
    AutoFitLabel countLabel; // 红点数量


    public DayTaskButton() {
        super("images/ui/melveza/map-taskicon.png", UiText.task);

        taskItem = ActivityType.DayTask.getConfig();
        level = taskItem.getLevel();

        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                new DayTaskPanel().openNow();
            }
        };

        refreshCallback = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                refreshTaskBadge();
            }
        };

        // 创建红点图标（右上角）
        badgeGroup = Layout.newHiddenGroup();
        badgeGroup.setTransform(true);
        addActor(badgeGroup);

        Actor badgeIcon = AssetCache.newTextureImage("images/ui/common/qd-anniu.png");
        badgeGroup.addActor(badgeIcon);
        badgeGroup.setSize(badgeIcon.getWidth(), badgeIcon.getHeight());
        // Centre origin (align 1) makes the breathing scale pulse around the badge's middle rather
        // than its corner.
        badgeGroup.setOrigin(1);
        // Centres the badge 15 px in from the button's top-right corner. The bounce below moves up
        // 30, 15, 5 and 2 and back each time, netting zero, so the badge never drifts; one cycle
        // lasts 1.5 + 0.4 + 0.2 + 0.08 = 2.18 s.
        badgeGroup.setPosition(getWidth() - 15, getHeight() - 15, 1);
        // 缩放呼吸效果
        badgeGroup.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.05f, 0.95f, 0.5f),
                Actions.scaleTo(0.95f, 1.05f, 0.5f))));

        // 周期性弹跳，幅度依次减弱
        badgeGroup.addAction(Actions.forever(Actions.sequence(
                Actions.delay(1.5F),
                Actions.moveBy(0,30, 0.2F, com.badlogic.gdx.math.Interpolation.sineOut),
                Actions.moveBy(0,-30, 0.2F, com.badlogic.gdx.math.Interpolation.sineIn),
                Actions.moveBy(0,15, 0.1F, com.badlogic.gdx.math.Interpolation.sineOut),
                Actions.moveBy(0,-15, 0.1F, com.badlogic.gdx.math.Interpolation.sineIn),
                Actions.moveBy(0,5, 0.04F, com.badlogic.gdx.math.Interpolation.sineOut),
                Actions.moveBy(0,-5, 0.04F, com.badlogic.gdx.math.Interpolation.sineIn),
                Actions.moveBy(0,2),
                Actions.moveBy(0,-2)
        )));


        // 红点数量文字
        countLabel = LabelFactory.createOffsetLabel(
                "5",
                GameUtils.rgb(255, 255, 255),
                badgeGroup.getWidth() - 5, badgeGroup.getHeight() - 5);
        // The "5" text is only initial; refreshTaskBadge replaces it with the real count.
        badgeGroup.addActor(countLabel);
        countLabel.setFontScale(0.35f);
        countLabel.setAutoFit(true);
        Layout.centerOnActor(countLabel, badgeIcon);

        // Starts hidden until the first refresh decides.
        badgeGroup.setVisible(false);
    }

    @Override
    protected int getRequiredLevel() {
        return ActivityType.DayTask.getConfig().getLevel();
    }

    @Override
    public void refreshState() {
        // Lets the base button refresh first, then rebuilds the badge and decides visibility.
        super.refreshState();
        refreshTaskBadge();
        levelLabel.setVisible(false);
        setVisible(taskItem.isAvailable());
        if (GameFuncConfig.findNextUnlock() == ActivityType.DayTask) {
            setVisible(true);
            levelLabel.setVisible(true);
        }
    }

    public void refreshTaskBadge() {
        // A locked button keeps whatever badge state it already had.
        if (!isLocked()) {
            DayTaskManager.resetIfNewDay();
            setLockImageShown(false);
            // The badge needs both the daily-claim flag and the unlocked feature; the count is
            // only read when the badge shows.
            badgeGroup.setVisible(AvatarManager.isDailyClaim() && ActivityType.DayTask.isUnlocked());
            if (badgeGroup.isVisible()) {
                int claimable = DayTaskManager.countClaimable();
                countLabel.setText("" + claimable);
            }
        }
    }
}
