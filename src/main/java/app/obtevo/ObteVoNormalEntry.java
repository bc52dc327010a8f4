/*
 * Offers the main page to the popup queue while the activity is active and `hasUnclaimedLevel`
 * reports that the level has moved since it was cached. That check runs `claimAvailableRewards`,
 * so merely asking can advance levels. `onShow` builds the page in advance and `onFinish` opens
 * it.
 */
package app.obtevo;

import popup.AdUtils;
import popup.AdapterListener;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class ObteVoNormalEntry implements AdapterListener {
    ObteVoPage popup;
    @Override
    public boolean onCheck(DialogLayer data) {
        return AdUtils.hasDialog(ObteVoPage.class, data);
    }

    @Override
    public BaseDialog onShow(DialogLayer data) {
        return popup = new ObteVoPage();// 预加载
    }

    @Override
    public void onFinish(DialogLayer data) {
        popup.openNow();
    }

    @Override
    public boolean shouldShow() {
        // 是否激活
        if(!ObteVoManager.isActive()) {
            return false;
        }
        // 是否有剩余未领取的等级
        if (ObteVoManager.hasUnclaimedLevel()) {
            return true;
        }

        return false;
    }
}
