/*
 * Receives the AppLovin MAX ad callbacks for one Ad controller and keeps the controller's loading
 * flag and a local loaded flag current. A load failure schedules a reload on the activity's UI
 * thread with exponential backoff, and a success resets the backoff. Hiding an ad, or failing to
 * display one, starts the next load before telling the controller that the ad closed.
 */
package ads2;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.concurrent.TimeUnit;

import adcontrol.Ad;
import app.game.DebugLog;

public class AdLoadListener implements MaxAdListener {

    public final Ad adController;
    public final String logTag;
    protected int retryCount;    // 重试次数
    protected boolean loaded;

    public AdLoadListener(Ad adController) {
        this.adController = adController;
        // A null ad unit id becomes an empty string, so the tag then reads like MaxADL[name][].
        String adUnitId = adController.getAdUnitId() != null ? adController.getAdUnitId().toString() : "";
        this.logTag = "MaxADL[" + adController.getName() + "][" + adUnitId + "]";
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // 重置重试次数
        retryCount = 0;
        loaded = true;
        adController.setLoading(false);
        DebugLog.log(logTag, "广告加载完成!");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // 重新加载广告
        ++retryCount;
        // Backoff in whole seconds, capped at 2^6. The first failure waits 2 s, the third waits
        // 8000 ms, and the sixth or any later one waits 64 s.
        final long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
        adController.getManager().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside runOnUiThread, so it binds to the main thread's
                // Looper and the reload runs there after the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adController.setLoading(false);
                        adController.loadAd();
                    }
                }, delay);
            }
        });

        DebugLog.log(logTag, "广告加载失败! code[", error.getCode(), "] msg[", error.getMessage(), "]");
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        DebugLog.log(logTag, "广告展示成功！");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        loaded = false;
        adController.loadAd();
        DebugLog.log(logTag, "广告展示失败! code[", error.getCode(), "] msg[", error.getMessage(), "]");
        adController.onClosed();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        loaded = false;
        adController.loadAd();
        adController.onClosed();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        DebugLog.log(logTag, "点击广告！");
    }

}
