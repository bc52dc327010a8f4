/*
 * Map button for the VelraTo activity. refreshState shows it only while the activity is available
 * and VelraToManager reports it active. The periodic refresh shows the badge while
 * VelraToManager.enabled is set or an avatar event is active. A timed task on the caption keeps it
 * showing the remaining time.
 */
package app.melveza;

import task.TimedTask;
import callback2.Listener;
import app.game.AvatarManager;
import app.game.GameUtils;
import velrato.VelraToManager;
import velrato.VelraToScene;
import app.prefs.ActivityConfig;
import app.prefs.ActivityType;

public class VelraToButton extends MelveZaButton {
    ActivityConfig velraToEntry;

    public VelraToButton() {
        super("images/ui/melveza/velrato_rukou.png", "");
        velraToEntry = ActivityType.VelraTo.getConfig();
        level = velraToEntry.getLevel();
        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton melveZaButton) {
                // Clearing the flag before the scene opens lets the next refresh remove the badge,
                // unless an avatar event is active.
                VelraToManager.enabled = false;
                new VelraToScene().openNow();
            }
        };
        refreshCallback = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton melveZaButton) {
                setLockImageShown(VelraToManager.enabled || AvatarManager.isEventActive());
            }
        };
        // The caption is rewritten on each tick of this task, separately from the refreshCallback
        // timer.
        label.addAction (new TimedTask(1) {
            @Override
            public void onTick() {
                label.setText(GameUtils.formatHms(VelraToManager.getRemainingTime()));
            }

        });
    }

    @Override
    protected int getRequiredLevel() {
        return ActivityType.VelraTo.getConfig().getLevel();
    }

    @Override
    public void refreshState() {
        super.refreshState();
        levelLabel.setVisible(false);
        setVisible(velraToEntry.isAvailable()&&VelraToManager.isActive());
    }
}
