/*
 * Builds the Christmas event entry button that opens the shop on press and stays visible only
 * while the exchange is open. Its refresh callback shows the time left, or the end text once the
 * event is over.
 */
package app.christmas;

import christmas.ChristmasExchange;
import christmas.ClockIn;
import app.melveza.MelveZaButton;
import app.text.UiText;
import app.game.GameUtils;

public class ChristmasEntry extends MelveZaButton {
    public ChristmasEntry() {
        super("images/ui/activeSantaclaus/sd-wazi-icon.png", "Christmas");
        GameUtils.disableChildren(this);
        GameUtils.scaleToHeight(icon, getHeight() - 14);
        enterAction = btn -> ChristmasEntry.this.openShop();
        setVisible(false);
        setLockImageShown(true);
        refreshCallback = btn -> {
            // Remaining time is the event end time minus the game's current time; zero or less
            // means the event has finished.
            long remaining = ChristmasExchange.getEndTime() - GameUtils.currentTime();
            if (remaining > 0) {
                // The lock image stays shown until today's clock-in is claimed; opening
                // ChristmasShop claims it.
                lockImage.setVisible(!ClockIn.isClaimedToday());
                label.setText(GameUtils.formatDurationDh(remaining));
                return;
            }
            label.setText(UiText.end);
        };
    }


    private void openShop() {
        new ChristmasShop().openNow();
    }

    @Override
    protected String getIconPath() {
        return "images/ui/melveza/rukoudizuo-1.png";
    }

    @Override
    protected String getIconBackPath() {
        return "images/ui/melveza/rukoudizuo-2.png";
    }

    /**
     * Runs the base refresh first, then hides or shows the button from ChristmasExchange.isOpen.
     */
    @Override
    public void refreshState() {
        super.refreshState();
        refreshVisibility();
    }

    public boolean refreshVisibility() {
        if (ChristmasExchange.isOpen()) {
            setVisible(true);
            return false;
        }
        setVisible(false);
        return false;
    }
}
