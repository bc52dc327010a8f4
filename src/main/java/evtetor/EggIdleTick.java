/*
 * Action scheduled just after an egg animation ends. While eggs remain unclaimed, it returns the
 * screen to the looping idle animation for the current egg index.
 */
package evtetor;

import app.move.CallAction;

/**
 * 金蛋动画播放后的待机切换。
 *
 * <p>
 * 若金蛋尚未全部领取，则切换到当前金蛋的待机动画。
 * </p>
 */
class EggIdleTick extends CallAction {

    EggIdleTick(
            EvteTorScreen e) {
        this.screen = e;
    }

    @Override
    public void invoke() {
        if (!EvteTorManager
                .allClaimed()) {
            this.screen
                    .playEggAnimation(
                            EvteTorManager
                                    .getCurrentIndex());
        }
    }

    final EvteTorScreen screen;
}
