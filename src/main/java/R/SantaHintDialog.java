package R;

import app.core.AssetCache;
import app.rank.TelbeZoCountdownPanel;
import app.text.UiText;

/**
 * The Santa hint shown from his entry on the map: time left and the level where Santa waits. One
 * dialog is kept; it is closed when the Santa state is refreshed.
 */
public class SantaHintDialog extends TelbeZoCountdownPanel {

    /**
     * The one shared dialog. It is built on the first call and reused for every later open.
     */
    private static SantaHintDialog instance;

    public static SantaHintDialog getInstance() {
        if (instance == null) {
            instance = new SantaHintDialog();
        }
        return instance;
    }

    private SantaHintDialog() {
        closeOnBack = false;
        initPanel("Christmas", AssetCache.newTextureImage("images/ui/activeSantaclaus/sd-touxiang-tishi.png"));
        initDefaultButton();
        createHintLabel(UiText.level + " " + SantaEvent.getMaxStep());
    }

    /**
     * The level is read again on each open. Without this the label would keep the max step read
     * when the dialog was first built.
     */
    @Override
    public void onActivate() {
        super.onActivate();
        hintLabel.setText(UiText.level + " " + SantaEvent.getMaxStep());
    }

    @Override
    protected long getEndTimeMillis() {
        return SantaEvent.getEndTime();
    }
}
