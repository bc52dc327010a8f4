/*
 * Single sale entry button that shows whichever offer is live, checked once a second and on each
 * refreshState. The order is NordaNix, then the Sell3 pack, then the TelleVo sale; sellMode
 * records the winner and a tap opens the matching screen. The countdown label shows that offer's
 * end time minus server time. The button hides while locked, before server time syncs, or when no
 * offer applies.
 */
package app.melveza;

import app.core.LabelFactory;
import app.game.GameUtils;
import app.nordanix.GiftListScene;
import app.nordanix.NordaNixManager;
import app.tellevo.Sell3PackManager;
import app.tellevo.TelleVoPanel;
import app.time.ServerTime;
import ui.widget.AutoFitLabel;
import task.TimedTask;
import callback2.Listener;
import tellevo.TelleVoConfig;
import tellevo.TelleVoDialog;
import tellevo.TelleVoManager;

public class TelleVoButton extends MelveZaButton {
    private static String getIconPath3() {
        return "images/ui/melveza/zu-rukou.png";
    }

    AutoFitLabel countdownLabel;

    int sellMode; // 0: tellevo; 1: giftlist; 2: sell3
    // cached config for mode 0
    TelleVoConfig config;

    public TelleVoButton() {
        super(getIconPath3(), "");

        // 倒计时标签
        addActor(countdownLabel = LabelFactory.createWhiteLabel("99:99:99"));
        countdownLabel.setAutoFit(false);
        countdownLabel.setSize(getWidth() - 20, 30);
        countdownLabel.fitText();
        countdownLabel.setPosition(getWidth() / 2, 6, 1);

        // A fixed level is set here instead of a config lookup.
        level = 11;

        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                if (sellMode == 1) {
                    new GiftListScene("ClickTelleVo").openNow();
                } else if (sellMode == 2) {
                    new TelleVoPanel("ClickTelleVo").openNow();
                } else {
                    // Mode 0 needs the config cached by refreshSellState; before the first refresh
                    // that reaches it, a tap does nothing.
                    if (config != null) {
                        new TelleVoDialog(config, "ClickTelleVo").openNow();
                    }
                }
            }
        };

        refreshCallback = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                setLockImageShown(true);
            }
        };

        addAction(new TimedTask(1) {
            @Override
            public void onTick() {
                refreshSellState();
            }
        });
    }

    private void refreshSellState() {
        // The locked and unsynced checks come first, so no offer is read against an unsynced
        // clock.
        if (isLocked()) {
            setVisible(false);
            return;
        }
        if (!ServerTime.isSynced()) {
            setVisible(false);
            return;
        }

        // Priority: NordaNix → Sell3 → TelleVo
        if (NordaNixManager.isAvailable()) {
            sellMode = 1;
            long serverTime = ServerTime.now();
            long endTime = NordaNixManager.getEndTime();
            long diff = endTime - serverTime;
            countdownLabel.setText(GameUtils.formatDurationHms(diff));
            setVisible(true);
            return;
        }

        if (Sell3PackManager.isOpen()) {
            sellMode = 2;
            long serverTime = ServerTime.now();
            long endTime = Sell3PackManager.getEndTime();
            long diff = endTime - serverTime;
            countdownLabel.setText(GameUtils.formatDurationHms(diff));
            setVisible(true);
            return;
        }

        // Falling through to mode 0 happens even when the TelleVo sale is off, and in that case
        // the button is hidden.
        sellMode = 0;
        if (!TelleVoManager.isSaleActive()) {
            setVisible(false);
            return;
        }

        setVisible(true);
        config = TelleVoManager.getConfig();

        long serverTime = ServerTime.now();
        long endTime = config.getEndTime();
        // Only a future end time is shown, e.g. an end 10,000 after now gives 10,000 to format. An
        // end at or before now hides the button.
        if (endTime > serverTime) {
            long diff = endTime - serverTime;
            countdownLabel.setText(GameUtils.formatDurationHms(diff));
        } else {
            setVisible(false);
        }
    }

    @Override
    public void refreshState() {
        // Runs the same check as the one-second tick, so a refresh updates at once.
        refreshSellState();
    }
}
