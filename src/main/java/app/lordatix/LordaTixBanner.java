/*
 * Shows a countdown banner for a star-ranking activity, built from text, an image, the default
 * button and a hint label. The inherited countdown reads the model's end time, or -1 when no model
 * is set.
 */
package app.lordatix;

import app.rank.TelbeZoCountdownPanel;
import activity.config.StarRankActivity;
import app.text.UiText;

public class LordaTixBanner extends TelbeZoCountdownPanel {

    StarRankActivity model;

    public LordaTixBanner(final StarRankActivity model) {
        this.model = model;
        this.initBanner();
    }

    private void initBanner() {
        this.initPanelFromText(UiText.starTournament, "images/ui/lordatix/star-xuanchuan.png");
        this.initDefaultButton();
        this.createHintLabel(UiText.starTournamentDesc);
    }

    @Override
    protected long getEndTimeMillis() {
        if (this.model == null) {
            return -1L;
        }
        return this.model.getEndTime();
    }
}
