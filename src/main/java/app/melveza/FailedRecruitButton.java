/*
 * Entry button for the lose-gift offer. A tap opens its popup, and while the offer is open the
 * button shows a countdown label refreshed every second. Visibility follows
 * LoseGiftManager.isOpening at construction, on refreshState and on each countdown tick.
 */
package app.melveza;

import app.activity4.LoseGiftManager;
import app.core.LabelFactory;
import app.game.screens.LoseGiftPopup;
import ui.widget.AutoFitLabel;
import task.TimedTask;
import callback2.Listener;

public class FailedRecruitButton extends MelveZaButton {
    AutoFitLabel timerLabel;

    public FailedRecruitButton() {
        super("images/ui/melveza/map-shibailibaorukou.png", "");
        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                LoseGiftPopup dialog = new LoseGiftPopup();
                dialog.openNow();
            }
        };
        if (LoseGiftManager.isOpening()) {
            setVisible(true);
            showCountdown();
        }else {
            setVisible(false);
        }
    }

    private void showCountdown() {
        // The label and its one-second task are built once; later calls only re-show the label, so
        // repeated refreshes add no duplicate timers.
        if (timerLabel == null) {
            timerLabel = LabelFactory.createShadowLabel(LoseGiftManager.getRemainingText());
            addActor(timerLabel);
            timerLabel.setAlignment(1);
            timerLabel.setScale(0.4f);
            // Centred on the button horizontally and 42 px below its middle.
            timerLabel.setPosition(getWidth() / 2, getHeight() / 2 - 42, 1);
            timerLabel.addAction(new TimedTask(1f) {
                @Override
                public void onTick() {
                    if (LoseGiftManager.isOpening()) {
                        timerLabel.setText(LoseGiftManager.getRemainingText());
                    } else {
                        setVisible(false);
                    }
                }
            });
        }else {
            timerLabel.setVisible(true);
        }
    }

    @Override
    public void refreshState() {
        super.refreshState();
        // Re-shows only when the offer is open and the button is hidden, so a visible button does
        // not call showCountdown again.
        if (LoseGiftManager.isOpening() && !isVisible()) {
            setVisible(true);
            showCountdown();
        }
        if(!LoseGiftManager.isOpening()) {
            setVisible(false);
        }
    }
}
