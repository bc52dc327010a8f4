package app.obtevo;

import app.rank.TelbeZoCountdownPanel;
import app.text.UiText;
import app.ui.widget.PressButton;
import callback2.Listener;

/**
 * Countdown panel for the gold ticket, ending at ObteVoManager.getEndTime().
 */
public class ObteVoWindow extends TelbeZoCountdownPanel {

    @Override
    protected long getEndTimeMillis() {
        return ObteVoManager.getEndTime();
    }

    public ObteVoWindow() {
        // Fields are set before initPanelFromText, which builds the panel from them.
        clickable = false;

        panelWidth = 754f;
        panelHeight = 570f;

        initPanelFromText(UiText.goldToken, "images/ui/activengoldticket/beijin.png");
        initButton(UiText.continueLabel);
        createHintLabel(UiText.challengeLevelsDesc2);
        // These offsets depend on the hint label and timer group having been created just above.
        hintLabel.moveBy(0,-20);

        timerGroup.moveBy(0, 15);

        Listener listener = new Listener<PressButton>() {

            @Override
            public void accept(PressButton button) {
                // This panel closes first, then a new ObteVoPage is opened, which claims any
                // pending rewards.
                onClickOutside();
                new ObteVoPage().openNow();
            }
        };
        actionButton.listener = listener;

    }
}
