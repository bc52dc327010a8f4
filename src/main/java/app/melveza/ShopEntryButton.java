/*
 * Shop entry for the GarnoDor event, on the pedestal backdrop and visible only while the event is
 * open. A tap re-checks the event, showing an ended notice if it has closed, and otherwise sets
 * GarnoDorManager.disabled before opening the gift view. While visible, each refresh shows the
 * lock image according to GarnoDorManager.isEnabled.
 */
package app.melveza;

import app.game.GameUtils;
import app.garnodor.GarnoDorGiftView;
import app.garnodor.GarnoDorManager;
import app.text.UiText;
import callback2.Listener;

/**
 * 幸运花活动：商店入口.
 */
public class ShopEntryButton extends MelveZaButton {
    public ShopEntryButton() {
        super("images/ui/garnodor/shangdianrukoutubiao.png", UiText.shop);
        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                if (!GarnoDorManager.isActivityOpen()) {
                    GameUtils.showNoticeDialog(UiText.activeEnd);
                    return;
                }
                // Set before the view opens, so the flag is already raised while the gift view
                // runs.
                GarnoDorManager.disabled = true;
                GarnoDorGiftView dialog = new GarnoDorGiftView();
                dialog.show();
            }
        };
        refreshCallback = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                if (isVisible()) {
                    setLockImageShown(GarnoDorManager.isEnabled());
                }
            }
        };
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
    public void refreshState() {
        super.refreshState();
        setVisible(GarnoDorManager.isActivityOpen());
    }
}
