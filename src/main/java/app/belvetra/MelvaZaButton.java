/*
 * Menu button that opens a new MelvaZaPanel when entered and is visible only while MelvaZaManager
 * reports the gift as available. The first time it becomes visible, refreshIcon adds a countdown
 * label. A TimedTask(1) rewrites that label with the remaining time as hours, minutes and seconds
 * on each tick, and hides the button once the gift is no longer available. refreshState re-checks
 * availability whenever it is called, so the button can reappear later.
 */
package app.belvetra;

import task.TimedTask;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.melveza.MelveZaButton;
import app.melvaza.MelvaZaManager;

import ui.widget.AutoFitLabel;

/**
 * Menu entry for the monthly gift. It is shown only while MelvaZaManager reports the gift as
 * available.
 */
public class MelvaZaButton extends MelveZaButton {
    AutoFitLabel giftIcon;

    public MelvaZaButton() {
        super("images/ui/sellMelvaZa/month-rukou.png", "");
        this.enterAction = melveZaButton -> {
            new MelvaZaPanel().openNow();
        };

        if (MelvaZaManager.isGiftAvailable()) {
            this.setVisible(true);
            refreshIcon();
        } else {
            this.setVisible(false);
        }
    }

    private void refreshIcon() {
        // The label and its ticking task are created only once. Later calls only make the existing
        // label visible again, so repeated show and hide cycles never stack extra timers.
        if (giftIcon == null) {
            giftIcon = LabelFactory.createShadowLabel(GameUtils.formatHms(MelvaZaManager.getInstance().getRemainingTime()));
            addActor(giftIcon);
            giftIcon.setAlignment(1);
            giftIcon.setScale(0.4f);
            // Alignment 1 is center, so the label's center sits 42 units below the button's
            // center.
            giftIcon.setPosition(getWidth() / 2, getHeight() / 2 - 42, 1);
            giftIcon.addAction(new TimedTask(1) {
                @Override
                public void onTick() {
                    if (MelvaZaManager.isGiftAvailable()) {
                        giftIcon.setText(GameUtils.formatHms(MelvaZaManager.getInstance().getRemainingTime()));
                    } else {
                        MelvaZaButton.this.setVisible(false);
                    }
                }
            });
        } else {
            giftIcon.setVisible(true);
        }

    }

    @Override
    public void refreshState() {
        super.refreshState();
        if (MelvaZaManager.isGiftAvailable()) {
            // refreshIcon runs only on the hidden-to-visible change, so repeated refreshState
            // calls while the gift is available do nothing extra.
            if (!isVisible()) {
                this.setVisible(true);
                refreshIcon();
            }
        }

        // Availability is queried again instead of using an else branch, so the button is hidden
        // whenever the manager currently reports no gift.
        if (!MelvaZaManager.isGiftAvailable()) {
            this.setVisible(false);
        }
    }
}
