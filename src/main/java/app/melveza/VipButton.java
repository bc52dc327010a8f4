/*
 * VIP entry button on the pedestal backdrop, with its icon enlarged to 120% and shifted. A tap
 * opens the VIP dialog. The refresh callback shows the lock image when a trial, excluded status or
 * premium status is reported. Visibility requires both the VIP config to be available and server
 * time to be synced.
 */
package app.melveza;

import app.game.AvatarManager;
import app.game.screens.VipDialog;
import app.prefs.ActivityConfig;
import app.prefs.ActivityType;
import app.text.UiText;
import app.time.ServerTime;
import callback2.Listener;

public class VipButton extends MelveZaButton {
    ActivityConfig vipItem;

    public VipButton() {
        super("images/ui/vip/vip.png", UiText.vip);
        vipItem = ActivityType.VIP.getConfig();
        // level is copied from the config once, while getRequiredLevel rereads it on each call.
        level = vipItem.getLevel();

        icon.setSize(icon.getWidth()*1.2f, icon.getHeight()*1.2f);
        icon.moveBy(-3, -5);

        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                new VipDialog().openNow();
            }
        };

        refreshCallback = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                boolean vip = AvatarManager.isTrialActive() || AvatarManager.isExcluded() || AvatarManager.isPremium();
                setLockImageShown(vip);
            }
        };

        initVipState();
    }

    private void initVipState() {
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
        return ActivityType.VIP.getConfig().getLevel();
    }

    @Override
    public void refreshState() {
        // There is no next-unlock display here: an unavailable or unsynced state simply hides the
        // button.
        boolean s = vipItem.isAvailable() && ServerTime.isSynced();

        this.setVisible(s);
        
    }
}
