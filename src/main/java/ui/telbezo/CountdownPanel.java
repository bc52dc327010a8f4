/*
 * Draws a countdown badge made of a background, a scaled clock animation and a label. A repeating
 * TimedTask rewrites the label with the time left until TelbeZoManager's end time, or with an end
 * text once the challenge is no longer active.
 */
package ui.telbezo;

import app.game.GameUtils;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.ui3.UiHelper;
import app.telbezo.TelbeZoManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import task.TimedTask;
import app.actor.SkeletonActor;

public class CountdownPanel extends Group {
    protected AutoFitLabel countdownLabel;

    public CountdownPanel() {
        Actor bg = AssetCache.newTextureImage("images/ui/telbezo/red-zhu-daojishi.png");
        setSize(bg.getWidth(), bg.getHeight());
        addActor(bg);

        SkeletonActor clock = (SkeletonActor) UiHelper.createClockAnimation();
        addActor(clock);
        clock.setScaleRootBone(true);
        clock.setScale(0.6f);
        // Scaled to 0.6, with its centre on the panel's left edge, 15 px up.
        clock.setPosition(0f, 15f, 1);

        countdownLabel = LabelFactory.createOffsetLabel("", GameUtils.rgb(255, 255, 255), 150, 25);
        addActor(countdownLabel);
        countdownLabel.setPosition(getWidth() / 2f + 10, getHeight() / 2f, 1);

        // The label stays empty until the TimedTask, built with 1f, first calls onTick.
        countdownLabel.addAction(new TimedTask(1f) {
            @Override
            public void onTick() {
                updateCountdown();
            }
        });
    }

    public static CountdownPanel create() {
        return new CountdownPanel();
    }

    protected void updateCountdown() {
        if (TelbeZoManager.isActive()) {
            long current = GameUtils.currentTime();
            // The time left is the end time minus GameUtils.currentTime(), formatted by
            // formatDurationDh.
            long offset = TelbeZoManager.getEndTime() - current;
            countdownLabel
                    .setText(GameUtils.formatDurationDh(offset));
        } else {
            countdownLabel.setText(UiText.end);
        }

    }
}
