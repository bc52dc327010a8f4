/*
 * Popup adapter that builds and opens the star-rank screen whenever the activity reports a
 * claimable reward at server time. It sets no flag, so it keeps qualifying while a claim is
 * pending.
 */
package app.claim;

import popup.AdUtils;
import popup.AdapterListener;
import activity.config.StarRankActivity;
import app.lordatix.LordaTixScreen;
import app.data3.ActivityKeys;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class RewardClaimAction implements AdapterListener {
    /** 此行为对应的功能源。 */
    StarRankActivity source;
    /** 打开的界面。 */
    LordaTixScreen action;
    public RewardClaimAction(StarRankActivity source) {
        this.source = source;
    }
    @Override
    public void onFinish(DialogLayer scr) {
        // action comes from onShow, which must be called before this.
        action.openNow();
    }
    @Override
    public BaseDialog onShow(DialogLayer scr) {
        action = new LordaTixScreen(source);
        return action;
    }
    @Override
    public boolean onCheck(DialogLayer target) {
        return AdUtils.hasDialog(LordaTixScreen.class, target);
    }
    @Override
    public boolean shouldShow() {
        if (!ActivityKeys.initialized) return false;
        if (source == null) return false;
        long t = ServerTime.now();
        return source.isClaimable(t);
    }

}
