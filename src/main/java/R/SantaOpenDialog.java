package R;

import app.core.AssetCache;
import app.rank.TelbeZoCountdownPanel;
import app.text.UiText;

/**
 * Tells the player that the Santa activity (Christmas 2022) has opened: Santa, the time left, and
 * the level to reach for his rewards. Closing it puts the Santa entry on the map (see
 * SantaEventUi).
 */
public class SantaOpenDialog extends TelbeZoCountdownPanel {

    /**
     * A new dialog is built for each show, unlike the shared hint dialog, so its level label is
     * read once, here.
     */
    public SantaOpenDialog() {
        initPanel("Christmas", AssetCache.newTextureImage("images/ui/activeSantaclaus/sd-touxiang-tishi.png"));
        initDefaultButton();
        createHintLabel(UiText.level + " " + SantaEvent.getMaxStep());
    }

    @Override
    protected long getEndTimeMillis() {
        return SantaEvent.getEndTime();
    }
}
