/*
 * Countdown panel whose end time comes from the AdHost. Its continue button closes the dialog and,
 * only when built with navigateObdeVo set, then switches to ObdeVoScene.
 */
package app.ui;

import app.rank.TelbeZoCountdownPanel;
import app.text.UiText;
import obdevo.ObdeVoScene;
import app.manager.SceneManager;
import app.story.AdHost;

public class ContinueDialog extends TelbeZoCountdownPanel {

    AdHost progress;

    public ContinueDialog(AdHost progress, boolean navigateObdeVo){
        this.progress = progress;
        this.initPanelFromText(UiText.underseaTreasure,
                "images/ui/activecatstory/hd-lianxu-huodoongtu.png");

        this.initButton(UiText.continueLabel);

        this.createHintLabel(UiText.extremeLevelDesc);

        this.window.titleLabel.setFontScale(0.5f);

        // The hint label is placed by createHintLabel, so this shift must follow that call.
        this.hintLabel.moveBy(0, -20);

        this.actionButton.listener = i->{
            this.onClickOutside();

            if(navigateObdeVo){
                SceneManager.showScene(ObdeVoScene.class);
            }
        };

    }

    @Override
    protected long getEndTimeMillis() {
        return progress.getEndTime();
    }
}
