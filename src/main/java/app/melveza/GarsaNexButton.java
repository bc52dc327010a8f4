/*
 * Map button for the GarsaNex activity. It uses a different image on iOS and places a small "once
 * only" hint 42 units below its centre. Tapping opens GarsaNexScreen. refreshState shows the
 * button only when the activity is available and server time is synced, and hides it once every
 * item is bought. The periodic callback only ever hides the button, never shows it.
 */
package app.melveza;

import app.garsanex.GarsaNexManager;
import app.garsanex.GarsaNexScreen;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.PlatformCheck;
import app.prefs.ActivityConfig;
import app.prefs.ActivityType;
import app.text.UiText;
import app.time.ServerTime;
import ui.widget.AutoFitLabel;

public class GarsaNexButton extends MelveZaButton {
    AutoFitLabel hintLabel;
    ActivityConfig garsaNexEntry;

    public GarsaNexButton() {
        super(PlatformCheck.isIOS()?"images/ui/garsaNex/ad2.png":"images/ui/garsaNex/ad.png", "");
        hintLabel = LabelFactory.createPlainLabel(UiText.onceOnly);
        addActor(hintLabel);
        hintLabel.setAlignment(1);
        hintLabel.setScale( 0.4f);
        hintLabel.setFontColor(GameUtils.rgb(252, 246, 224));
        hintLabel.setOutline(2,GameUtils.rgb(0,0,0));
        // Alignment 1 is the centre in libGDX, so the label's centre, not its corner, is placed at
        // this point.
        hintLabel.setPosition(getWidth() / 2, getHeight() / 2 - 42, 1);
        garsaNexEntry = ActivityType.GarsaNex.getConfig();
        level = garsaNexEntry.getLevel();
        // setSize keeps the bottom-left corner, so the 20% larger icon grows up and right; the
        // moveBy below shifts it back down and left.
        icon.setSize(icon.getWidth() * 1.2f, icon.getHeight() * 1.2f);
        icon.moveBy(-7, -5);
        enterAction = x -> new GarsaNexScreen().openNow();
        // Wherever the last gift is bought (this screen, its pop-up, the shop), the button goes at
        // once.
        refreshCallback = x -> {
            if (GarsaNexManager.isAllBought()) setVisible(false);
        };
    }

    @Override
    protected int getRequiredLevel() {
        return ActivityType.GarsaNex.getConfig().getLevel();
    }

    @Override
    public void refreshState() {
        // The day reset runs before the isAllBought check, so a purchase state left over from the
        // previous day does not hide the button.
        GarsaNexManager.resetIfNewDay();
        levelLabel.setVisible(false);
        setVisible(garsaNexEntry.isAvailable() && ServerTime.isSynced());
        if (GarsaNexManager.isAllBought()) {
            setVisible(false);
        }
    }
}
