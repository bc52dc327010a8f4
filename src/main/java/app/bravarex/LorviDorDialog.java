/*
 * Start-of-season dialog built on TelbeZoCountdownPanel, with a title, image, continue button and
 * hint. It supplies its countdown end time through getEndTimeMillis, read from the config. The
 * button closes this dialog through onClickOutside and then opens a LorviDorScreen on the same
 * config.
 */
package app.bravarex;

import app.rank.TelbeZoCountdownPanel;
import app.lorvidor.LorviDorConfig;
import app.text.UiText;
import app.ui.widget.PressButton;
import callback2.Listener;

public class LorviDorDialog extends TelbeZoCountdownPanel {
    LorviDorConfig passData;

    public LorviDorDialog(LorviDorConfig passData) {
        closeOnBack = true;
        this.passData = passData;
        initPanelFromText(UiText.lorviDorSeason, "images/ui/lorviDor/lp-kaishi-tishitu.png");
        initButton(UiText.continueLabel);
        createHintLabel(UiText.collectMarblesDesc);

        actionButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton object) {
                onClickOutside();
                new LorviDorScreen(passData).openNow();
            }
        };
    }

    @Override
    protected long getEndTimeMillis() {
        return passData.getEndTime();
    }
}
