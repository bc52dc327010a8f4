package app.elrivia;

import app.medal.MedalActivity;
import app.rank.TelbeZoCountdownPanel;
import app.text.UiText;

/**
 * Info panel for the medal activity with a countdown to its end.
 */
public class MedalContentPanel extends TelbeZoCountdownPanel {

    MedalActivity state2;

    public MedalContentPanel(MedalActivity state) {
        this.state2 = state;

        initPanelFromText(UiText.medalRace, "images/ui/elrivia/jp-neirong.png");
        // Moves the countdown 22 up to fit the panel art.
        timerGroup.moveBy(0, 22);

        // Add panel intro label.
        createHintLabel(UiText.medalCompetitionDesc);
        initDefaultButton();
    }

    @Override
    protected long getEndTimeMillis() {
        // With no activity the end time is -1.
        return state2 == null ? -1 : state2.getEndTime();
    }
}
