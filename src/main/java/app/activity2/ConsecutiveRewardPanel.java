/*
 * Builds a clickable entry badge for the streak energy-boost event: a group sized to its
 * background, with a slot for the level icon and a countdown label. Each countdown tick reads
 * server time and the configured end time again, and the label switches to the end text once the
 * end is reached. A click opens EnergyBoostPanel, and callers choose the icon through
 * showLevelIcon.
 */
package app.activity2;

import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import app.text.UiText;
import app.time.ServerTime;
import task.TimedTask;
import app.ui3.UiHelper;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * 连胜能量加速入口，显示活动倒计时和当前等级图标，点击打开说明面板
 */
public class ConsecutiveRewardPanel extends Group {

    AutoFitLabel countdownLabel;
    Group iconGroup;

    public ConsecutiveRewardPanel() {
        setTransform(false);

        Actor bg = AssetCache.newTextureImage("images/ui/passreward/lianxu-tongguan-di.png");
        addActor(bg);
        setSize(bg.getWidth(), bg.getHeight());

        addActor(iconGroup = Layout.newHiddenGroup());
        iconGroup.setPosition(getWidth() / 2, 12);

        addActor(countdownLabel = UiHelper.createTimerLabel());
        countdownLabel.setPosition(getWidth() / 2, 22, 1);

        countdownLabel.addAction(new TimedTask(1) {
            @Override
            public void onTick() {
                long now = ServerTime.now();
                long endTime = EnergyBoostConfig.getEndTime();
                // The remaining time is worked out fresh on each tick instead of being counted
                // down, so it follows the current server time. An end time equal to now already
                // shows the end text.
                if (endTime > now) {
                    countdownLabel.setText(GameUtils.formatHms(endTime - now));
                } else {
                    countdownLabel.setText(UiText.end);
                }
            }
        });

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EnergyBoostPanel dialog = new EnergyBoostPanel();
                dialog.openNow();
            }
        });
    }

    public void showLevelIcon( int level , boolean needEffect){
        // Clearing first means repeated calls replace the icon and its effect instead of stacking
        // them.
        iconGroup.clear();

        // The level is shifted by one and then clamped to 1..4 inside createStatusIcon, so level 0
        // shows icon 1 and level 3 or higher shows icon 4.
        Actor icon = EnergyBoostConfig.createStatusIcon( level + 1);
        iconGroup.addActor(icon);
        icon.setPosition(0, 86, 1);

        if (needEffect) {
            Actor circle = UiHelper.createSpinningEffectOn(icon, 240, 240, 0.2f, 0.2f, 0.2f);
            circle.setPosition(0, 65, 1);
        }
    }

}
