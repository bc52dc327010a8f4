/*
 * Popup step that shows at most one sale offer per process, and only from unlocked level 11.
 * `shouldShow` records which of three offers is available. `onCheck` and `onShow` then use the
 * same priority: TelleVo sale first, then the three-pack panel, then the gift list.
 * `shownThisSession` is static and set in `onFinish`, so it holds across instances.
 */
package app.popup;

import popup.AdapterListener;
import popup.AdUtils;
import app.core.LevelManager;
import app.nordanix.GiftListScene;
import app.nordanix.NordaNixManager;
import app.tellevo.Sell3PackManager;
import app.tellevo.TelleVoPanel;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import tellevo.TelleVoDialog;
import tellevo.TelleVoManager;

public class PopOfferStep implements AdapterListener {
    /**
     * Static, so a new step instance will not show a second offer.
     */
    private static boolean shownThisSession;
    BaseDialog offer;
    boolean hasTypeA;
    boolean hasTypeB;
    boolean hasTypeC;

    @Override
    public boolean shouldShow() {
        if (shownThisSession) {
            return false;
        }
        if (LevelManager.getUnlockedLevel() < 11) {
            return false;
        }
        boolean hasOffer;
        // Availability is re-read on every call, and these fields are what `onCheck` and `onShow`
        // rely on.
        this.hasTypeA = TelleVoManager.isSaleActive();
        this.hasTypeB = NordaNixManager.isAvailable();
        this.hasTypeC = Sell3PackManager.isOpen();
        if (this.hasTypeA || this.hasTypeB || this.hasTypeC) {
            hasOffer = true;
        } else {
            hasOffer = false;
        }
        return hasOffer;
    }

    @Override
    public boolean onCheck(DialogLayer test) {
        // Must follow the same priority as `onShow`, or the check would look for a dialog class
        // other than the one created.
        if (this.hasTypeA) {
            return AdUtils.hasDialog(TelleVoDialog.class, test);
        }
        if (this.hasTypeC) {
            return AdUtils.hasDialog(TelleVoPanel.class, test);
        }
        // Reached when only the gift list offer is available.
        return AdUtils.hasDialog(GiftListScene.class, test);
    }

    @Override
    public BaseDialog onShow(DialogLayer queue) {
        if (this.hasTypeA) {
            this.offer = new TelleVoDialog(TelleVoManager.getConfig(), "Pop");
        } else if (this.hasTypeC) {
            this.offer = new TelleVoPanel("Pop");
        } else {
            this.offer = new GiftListScene("Pop");
        }
        return this.offer;
    }

    @Override
    public void onFinish(DialogLayer queue) {
        shownThisSession = true;
        this.offer.openNow();
    }
}
