/*
 * Popup step for the lose-gift popup. It needs the LoseGift event open, the GarsaNex paused flag
 * set, not every item bought, and a positive even fail count. `onFinish` adds and shows the popup
 * and clears the paused flag. It cannot show again until that flag is set once more.
 */
package app.popup;

import popup.AdapterListener;
import popup.AdUtils;
import app.activity4.LoseGiftManager;
import app.garsanex.GarsaNexManager;
import app.game.screens.LoseGiftPopup;
import app.gamestart.GameStartScreen;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class PopNoticeStep implements AdapterListener {
    LoseGiftPopup noticeDialog;

    @Override
    public boolean shouldShow() {
        if (!LoseGiftManager.isOpening() || !GarsaNexManager.paused || LoseGiftManager.isAllBought()) {
            return false;
        }
        int currentFails = GameStartScreen.failCount;
        // Fail counts 2 and 4 pass; 0, 1 and 3 do not.
        if (currentFails <= 0 || currentFails % 2 != 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onCheck(DialogLayer test) {
        return AdUtils.hasDialog(LoseGiftPopup.class, test);
    }

    @Override
    public BaseDialog onShow(DialogLayer queue) {
        this.noticeDialog = new LoseGiftPopup();
        return this.noticeDialog;
    }

    @Override
    public void onFinish(DialogLayer queue) {
        queue.addActor(this.noticeDialog);
        this.noticeDialog.show();
        GarsaNexManager.setPaused(false);
    }
}
