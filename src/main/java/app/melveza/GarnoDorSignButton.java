/*
 * Sign-in entry for the GarnoDor event, drawn on the shared pedestal backdrop. It is visible only
 * while the event is open and in its main phase. A tap re-checks that the event is open, showing
 * an ended notice otherwise, before opening the level view.
 */
package app.melveza;

import app.game.GameUtils;
import app.garnodor.GarnoDorLevelView;
import app.garnodor.GarnoDorManager;
import app.text.UiText;
import callback2.Listener;

/**
 * 幸运花活动：签到入口.
 */
public class GarnoDorSignButton extends MelveZaButton {
    public GarnoDorSignButton() {
        super("images/ui/garnodor/qiandaorukou.png", UiText.login);
        enterAction = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                if (!GarnoDorManager.isActivityOpen()) {
                    GameUtils.showNoticeDialog(UiText.activeEnd);
                    return;
                }
                new GarnoDorLevelView().show();
            }
        };
        refreshCallback = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton self) {
                // Hidden buttons skip the reward check; visible ones show the lock image when a
                // login reward can be claimed.
                if (isVisible()) {
                    setLockImageShown(GarnoDorManager.canClaimLoginReward());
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
        setVisible(GarnoDorManager.isActivityOpen() && GarnoDorManager.isMainPhase());
    }
}
