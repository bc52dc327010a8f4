/*
 * Lucky-wheel entry button on the pedestal backdrop. A tap opens the turntable scene, and the
 * refresh callback shows the lock image whenever AvatarManager reports the entry open. Visibility
 * tracks only the wheel config's availability.
 */
package app.melveza;

import app.game.AvatarManager;
import app.game.screens.LuckTurnTableScene;
import app.prefs.ActivityConfig;
import app.prefs.ActivityType;
import app.text.UiText;
import callback2.Listener;

public class LuckyWheelButton extends MelveZaButton {
    ActivityConfig wheelItem;

    public LuckyWheelButton() {
        super("images/ui/melveza/zhuanpan.png", UiText.turntable);
        wheelItem = ActivityType.LuckBigTurbleTable.getConfig();
        // level is copied from the config once here, while getRequiredLevel rereads the config on
        // each call.
        level = wheelItem.getLevel();

        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                new LuckTurnTableScene().openNow();
            }
        };

        refreshCallback = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                boolean hasReward = AvatarManager.isEntryOpen();
                setLockImageShown(hasReward);
            }
        };

        initWheel();
    }

    private void initWheel() {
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
        return ActivityType.LuckBigTurbleTable.getConfig().getLevel();
    }

    /**
     * Unlike several sibling buttons, this does not call super.refreshState; visibility is the
     * config's availability alone.
     */
    @Override
    public void refreshState() {
        initWheel();
        this.setVisible(wheelItem.isAvailable());
    }
}
