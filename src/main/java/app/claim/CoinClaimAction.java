/*
 * Popup adapter that offers the star-rank screen once a player is ranked while the activity runs.
 * shouldShow gates it, onShow builds the screen, and onFinish opens it and sets the rank hint so
 * shouldShow stops returning true.
 */
package app.claim;

import popup.AdUtils;
import popup.AdapterListener;
import activity.config.StarRankActivity;
import app.lordatix.LordaTixScreen;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class CoinClaimAction implements AdapterListener {
    /** 此行为对应的功能源。 */
    StarRankActivity source;
    /** 打开的界面。 */
    LordaTixScreen action;
    public CoinClaimAction(StarRankActivity source) {
        this.source = source;
    }
    @Override
    public void onFinish(DialogLayer scr) {
        // Requires onShow to have run first, since action is only assigned there.
        action.openNow();
        // 点过就不再提醒
        if (source.getRankHint().getFlag() == false) {
            source.getRankHint().setFlag(true);
        }
    }
    @Override
    public BaseDialog onShow(DialogLayer target) {
        action = new LordaTixScreen(source);
        return action;
    }
    @Override
    public boolean onCheck(DialogLayer target) {
        return AdUtils.hasDialog(LordaTixScreen.class, target);
    }
    @Override
    public boolean shouldShow() {
        if (source == null) return false;
        long t = ServerTime.now();
        // 不在活动时间
        if (source.isActiveAt(t) == false) return false;
        // 未上榜
        if (source.getStarTotal() < 1) return false;
        // 礼盒没有提示
        return source.getRankHint().getFlag() == false;
    }

}
