/*
 * Menu button that opens a new FenreDorScreen when entered and is shown only while the event gate
 * is enabled. It starts hidden, and each refreshState runs the base refresh and then makes
 * visibility match FenreDorGate.isEnabled. The refresh callback updates the lock image and the
 * countdown text from FenreDor state.
 */
package app.quatalor;

import app.game.GameUtils;

import app.melveza.MelveZaButton;

import app.fenredor.FenreDorGate;
import app.fenredor.FenreDorLogic;
import app.fenredor.FenreDorState;

public class FenreDorMenuButton extends MelveZaButton {

    public FenreDorMenuButton() {
        super("images/ui/activeFenreDor/kn-nengliang-icon.png", "Lucky Treasure");
        GameUtils.disableChildren(this);

        enterAction = button -> {
            FenreDorScreen screen = new FenreDorScreen();
            screen.openNow();
        };

        setVisible(false);

        setLockImageShown(true);
        refreshCallback = button -> {
            // The lock image shows only when the gate is unlocked, a claim is open and there is
            // enough energy; if any one of these is false, it is hidden.
            this.lockImage.setVisible(FenreDorGate.isUnlocked() && FenreDorState.canClaim() && FenreDorLogic.hasEnoughEnergy());
            this.label.setText(FenreDorState.getCountdownText());
        };
    }

    // Keeps the button's state in step with the event gate.
    private void refreshEnabled() {
        if(isVisible() != FenreDorGate.isEnabled()) {
            setVisible(!isVisible());
        }
    }

    @Override
    protected String getIconPath() {
        return "images/ui/melveza/rukoudizuo-1.png";
    }

    @Override
    protected String getIconBackPath() {
        return "images/ui/melveza/rukoudizuo-2.png";
    }

    @Override
    protected int getRequiredLevel() {
         return 21;
    }

    @Override
    public void refreshState() {
        super.refreshState();
        refreshEnabled();
    }
}
