/*
 * A countdown panel that advertises the treasure-map event. Its button closes the panel and, in
 * start-push mode, opens the main treasure dialog, with the end time taken from TreasureManager.
 */
package treasure;

import app.rank.TelbeZoCountdownPanel;
import app.text.UiText;

public class TreasureEntryLayer extends TelbeZoCountdownPanel {

    public TreasureEntryLayer(boolean startPushMode) {
        closeOnBack = true;

        initPanelFromText(UiText.treasureMap, "images/ui/activetreasure/cbt-xuanchuan.png");
        createHintLabel(UiText.treasureMapDesc);
        initDefaultButton();

        final TreasureEntryLayer self = this;
        // Closes this panel first, then opens the main dialog only when the constructor flag asked
        // for it.
        actionButton.listener = button -> {
            self.onClickOutside();
            if (startPushMode) {
                TreasureMainLayer entryLayer = new TreasureMainLayer();
                entryLayer.openNow();
            }
        };
    }

    @Override
    protected long getEndTimeMillis() {
        // TreasureManager returns 0 once the event is inactive.
        return TreasureManager.getEndTime();
    }
}
