/*
 * Reuses the load, retry and reload handling of AdLoadListener and adds the reward callback, which
 * marks the controller as rewarded.
 */
package ads2;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import adcontrol.Ad;
import app.game.DebugLog;

public class RewardedAdListener extends AdLoadListener implements MaxRewardedAdListener {
    public RewardedAdListener(Ad adController) {
        super(adController);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        DebugLog.log(logTag, "激励广告 发放奖励");
        adController.setRewarded(true);
    }
}
