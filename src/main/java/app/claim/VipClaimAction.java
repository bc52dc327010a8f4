/*
 * Popup adapter for the star-rank banner. shouldShow requires auto-open, an unset start hint and
 * an active activity. onFinish sets the start hint flag before opening the banner built in onShow.
 */
package app.claim;

import popup.AdUtils;
import popup.AdapterListener;
import activity.config.StarRankActivity;
import app.lordatix.LordaTixBanner;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class VipClaimAction implements AdapterListener {
    /** 此行为对应的功能源。 */
    StarRankActivity source;
    /** 打开的界面。 */
    LordaTixBanner action;
    public VipClaimAction(StarRankActivity source) {
        this.source = source;
    }
    @Override
    public void onFinish(DialogLayer scr) {
        source.getStartHint().setFlag(true);
        action.openNow();
    }
    @Override
    public BaseDialog onShow(DialogLayer target) {
        action = new LordaTixBanner(source);
        return action;
    }
    @Override
    public boolean onCheck(DialogLayer target) {
        return AdUtils.hasDialog(LordaTixBanner.class, target);
    }
    @Override
    public boolean shouldShow() {
        if (source == null) return false;
        long t = ServerTime.now();
        // 未对玩家开放
        if (source.checkAutoOpen() == false) return false;
        // 已提示过
        if (source.isStartHinted()) return false;
        // 不在活动时间
        if (source.isActiveAt(t) == false) return false;
        // A player who already has stars gets the start hint flag set here, even though nothing is
        // shown.
        if (source.getStarTotal() > 0) {
            source.getStartHint().setFlag(true);
            return false;
        }
        return true;
    }

}
