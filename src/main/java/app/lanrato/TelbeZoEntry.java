/*
 * Builds the entry panel on top of TelbeZoCountdownPanel: a banner with title, hint and continue
 * button, plus the same progress bar, clamped count and first-reward icon that TelbeZoDialog
 * shows, read from TelbeZoManager's current uncompleted task. The countdown gets its end time from
 * getEndTimeMillis. Pressing the button opens a TelbeZoDialog with an empty callback and then
 * closes this panel, so the two screens open each other through their buttons.
 */
package app.lanrato;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.telbezo.TelbeZoManager;
import app.telbezo.TelbeZoTask;
import app.prefs.RewardEntry;
import app.rank.TelbeZoCountdownPanel;
import app.text.UiText;
import app.ui.widget.PressButton;
import carousel.ProgressActor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import callback2.Callback;
import callback2.Listener;
import ui.widget.AutoFitLabel;

/**
 * 神奇地图入口
 */
public class TelbeZoEntry extends TelbeZoCountdownPanel {

    public TelbeZoEntry() {
        clickable = true;

        initPanelFromText(UiText.gemTreasure, "images/ui/telbezo/ted-xuanchuantu.png");
        initButton(UiText.continueLabel);

        createHintLabel(UiText.collectRedBall);
        // Shifts the countdown group up 15 units from where the base class placed it.
        timerGroup.moveBy(0, 15);

        TelbeZoTask task = TelbeZoManager.findUncompletedTask();

        // 对齐方式: 1 = 居中, 16 = 靠右
        Actor redBar = AssetCache.newTextureImage("images/ui/telbezo/red-rukou-jindutiao.png");
        window.addActor(redBar);
        // The bar is centred horizontally and 220 above the window's vertical middle; the other
        // indicators are placed relative to it.
        redBar.setPosition(window.getWidth() / 2 , window.getHeight()/2 + 220, 1);

        ProgressActor progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/telbezo/red-rukou-jindutiao2.png"),
                ProgressActor.Orientation.Horizon);
        window.addActor(progressBar);
        Layout.centerOnActor(progressBar, redBar);

        int progress = TelbeZoManager.getProgress(task);
        progressBar.setProgress(progress * 1.f / task.getRequiredCount(), true);

        AutoFitLabel countLabel = LabelFactory.createPlainLabel("");
        window.addActor(countLabel);
        countLabel.setOutline(2, GameUtils.rgb(0, 0, 0));
        countLabel.setScale(0.5f);

        Layout.centerOnActor(countLabel, redBar);
        // Capped like the dialog's label: progress 12 of 10 reads "10/10".
        countLabel.setText(((progress > task.getRequiredCount()) ? task.getRequiredCount() : progress) + "/" + task.getRequiredCount());

        Actor redIcon = AssetCache.newTextureImage("images/ui/telbezo/red-hongqiu-icon.png");
        window.addActor(redIcon);
        redIcon.setPosition(redBar.getX(), redBar.getY(1), 1);

        RewardEntry reward = task.getReward().cards.entries.get(0);
        // The reward icon here is 60 by 60, larger than the dialog's 50 by 50.
        Actor rewardIcon = reward.getType().buildCountIcon(reward.getCount(), 60, 60);
        window.addActor(rewardIcon);
        rewardIcon.setPosition(redBar.getX(16), redBar.getY(1), 1);

        if (reward.getType().isClaimable()) {
            AutoFitLabel rewardLabel = LabelFactory.createOffsetLabel(reward.getLabel(), GameUtils.rgb(255, 255, 255), 86, 30);
            rewardLabel.setAlignment(1);
            window.addActor(rewardLabel);
            rewardLabel.setOutline(2, GameUtils.rgb(0, 0, 0));
            rewardLabel.setPosition(rewardIcon.getX(1) + 20, rewardIcon.getY(1) - 20, 1);
        }
        actionButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton button) {
                // The dialog is opened with an empty outer callback, so card refreshes only redraw
                // the dialog itself.
                new TelbeZoDialog(new Callback() {
                    @Override
                    public void call() {
                    }
                }, true).openNow();
                // The panel closes itself only after the dialog has been opened.
                TelbeZoEntry.this.onClickOutside();
            }
        };
    }
    @Override
    protected long getEndTimeMillis() {
        return TelbeZoManager.getEndTime();
    }
}
