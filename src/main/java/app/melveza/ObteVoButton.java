/*
 * Map button for the ObteVo activity, whose caption shows the remaining time instead of fixed
 * text. It starts hidden. refreshState shows it through updateObteVoState and checkObteVo only
 * when the activity is unlocked and active, setting the badge from the pending reward. The
 * periodic refresh rewrites the caption with the remaining duration, or with the end text once
 * none is left.
 */
package app.melveza;

import callback2.Listener;
import app.game.GameUtils;
import app.obtevo.ObteVoManager;
import app.obtevo.ObteVoPage;
import app.prefs.ActivityType;
import app.text.UiText;

public class ObteVoButton extends MelveZaButton {
    public ObteVoButton() {
        super("images/ui/melveza/huangjinquan-rukouIcon.png", UiText.gold);
        GameUtils.disableChildren(this);
        // The icon is rescaled to the group height minus 14, larger than the base constructor's
        // minus 24.
        GameUtils.scaleToHeight(icon, getHeight() - 14);
        icon.moveBy(-5, -5);

        // The button stays hidden until updateObteVoState finds the activity unlocked and
        // active.
        enterAction = x -> openObteVoPanel();
        setVisible(false);
        refreshCallback = new Listener<MelveZaButton>() {
            @Override
            public void accept(MelveZaButton c) {
                long remainingTime = ObteVoManager.getRemainingTime();
                if (remainingTime > 0){
                    label.setText(GameUtils.formatDurationDh (remainingTime ));
                }else{
                    label.setText(UiText.end);
                }
            }
        };
    }

    private void openObteVoPanel() {
        new ObteVoPage().openNow();
    }

    /**
     * Besides returning the result, this attaches or detaches the badge whenever the activity is
     * active.
     */
    private boolean checkObteVo() {
        if (!ActivityType.NObteVo.isUnlocked()) return false;
        if (ObteVoManager.isActive()) {
            setLockImageShown(ObteVoManager.hasPendingReward());
            return true;
        }
        return false;
    }

    @Override
    protected String getIconPath() {
        return "images/ui/melveza/rukoudizuo-1.png";
    }

    @Override
    protected String getIconBackPath() {
        return  "images/ui/melveza/rukoudizuo-2.png";
    }

    @Override
    public void refreshState() {
        super.refreshState();
        updateObteVoState();
    }

    public boolean updateObteVoState() {
        if (checkObteVo()) {
            lockImage.setVisible(ObteVoManager.hasPendingReward());
            setVisible(true);
            return false;
        } else {
            setVisible(false);
            return false;
        }
    }
}
