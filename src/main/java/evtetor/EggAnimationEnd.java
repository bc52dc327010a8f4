/*
 * Action run when an egg hit animation ends. It closes the analytics timing and runs the caller's
 * callback. Then, if every egg is claimed, it loops the animation at the current index, so the
 * callback always runs before the animation is switched.
 */
package evtetor;

import app.move.CallAction;
import callback2.Callback;
import analytics.Analytics;

/**
 * 金蛋动画结束回调。
 *
 * <p>
 * 动画播放完成后执行回调；若已全部领取则循环播放当前金蛋动画。
 * </p>
 */
class EggAnimationEnd extends CallAction {

    EggAnimationEnd(
            EvteTorScreen e,
            Callback a) {
        this.screen = e;
        this.callback = a;
    }

    @Override
    public void invoke() {
        Analytics.end(
                "eggAnimation");
        if (this.callback != null) {
            this.callback.call();
        }
        if (EvteTorManager
                .allClaimed()) {
            this.screen.eggAnimation.setAnimation(
                    EvteTorManager
                            .getCurrentIndex(),
                    true);
        }
    }

    final EvteTorScreen screen;
    final Callback callback;
}
