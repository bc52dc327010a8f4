package game.ui;

import app.butterfly.ButterflyActivity;
import app.manager.SceneManager;
import app.rank.TelbeZoCountdownPanel;
import app.scene.MapScene;
import app.text.UiText;

/**
 * Countdown panel whose continue button closes it and goes to the map scene.
 */
public class StartButton extends TelbeZoCountdownPanel
{
    ButterflyActivity activity;

    public StartButton(ButterflyActivity card)
    {
        this.closeOnBack = true;
        this.activity = card;
        this.initPanelFromText(UiText.rescueButterfly, "images/ui/butterfly/hd-start-tu.png");
        this.initButton(UiText.continueLabel);

        this.createHintLabel(UiText.threeInARowDesc);
        this.window.titleLabel.setFontScale(0.45F);
        this.hintLabel.moveBy(0, -20);

        actionButton.listener = button -> {
            onClickOutside();
            SceneManager.showScene(MapScene.class);
        };
    }

    /**
     * The countdown end comes from the activity's end time, so the activity must be set
     * before the panel reads it.
     */
    @Override
    protected long getEndTimeMillis()
    {
        return activity.getEndTime();
    }
}
