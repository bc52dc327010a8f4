/*
 * Builds the entry panel for the lava quest on top of TelbeZoCountdownPanel, which receives the
 * quest end time through getEndTimeMillis. After a defeat, the start button stays disabled for a
 * waiting period while a retry countdown label ticks down. Pressing start resets the quest, marks
 * the player joined, opens matching and closes this panel.
 */
package app.lobby;

import app.core.AssetCache;
import app.core.LabelFactory;

import app.game.GameUtils;
import app.game.Layout;

import app.util.AlignUtils;
import app.util.LayoutUtils;

import app.rank.TelbeZoCountdownPanel;

import app.text.UiText;

import event.lava.LavaQuestManager;

import com.badlogic.gdx.scenes.scene2d.Action;

import ui.widget.AutoFitLabel;

public class LavaStartScreen extends TelbeZoCountdownPanel {

    public LavaStartScreen() {
        panelHeight = 550;
        panelWidth = 780;
        initPanel(UiText.lavaQuest, AssetCache.newTextureImage("images/ui/activeLava/lava-start-show.png"));
        AlignUtils.alignToActorIndex(timerGroup, contentPanel, 1, 4);
        initButton(UiText.start);
        createHintLabel(UiText.lavaQuestStarted);
        hintLabel.moveBy(0, -25);

        // The retry wait lasts 1,800,000 ms (30 minutes) from the stored defeat time. Until then,
        // the button is lowered 20 px and made non-touchable, and the countdown is shown.
        long endTime = LavaQuestManager.getInstance().getDefeatTime() + 1800_000L;
        if (endTime > GameUtils.currentTime()) {
            AutoFitLabel timer = LabelFactory.createScaledLabel("retry: " + GameUtils.formatDurationShort(endTime - GameUtils.currentTime()), .5f);
            // Runs every frame. Once the end time passes, it re-enables the button, moves it back
            // up 20 px and removes the label, then returns true so the action ends.
            timer.addAction(new Action() {
                @Override
                public boolean act(float dt) {
                    long currentTime = GameUtils.currentTime();
                    if (endTime < currentTime) {
                        Layout.enableTouch(actionButton);
                        actionButton.moveBy(0, 20);
                        timer.remove();
                        return true;
                    }

                    timer.setText("Retry: " + GameUtils.formatDurationShort(endTime - currentTime));
                    return false;
                }
            });
            LayoutUtils.alignToIndexOffset(window, timer, 4, 0, 75);
            actionButton.moveBy(0, -20);
            Layout.disableTouch(actionButton);
        }

        // The reset comes before markJoined, so the fresh run is the one marked as joined.
        actionButton.listener = btn -> {
            LavaQuestManager.getInstance().reset();
            LavaQuestManager.getInstance().markJoined();
            new MatchingScene().openNow();
            onClickOutside();
        };
    }

    @Override
    protected long getEndTimeMillis() {
        return LavaQuestManager.getInstance().getEndTime();
    }
}
