/*
 * Third callback given to claimWithCallbacks. It plays a one-shot background skeleton centred on
 * the board and, after that animation's length, runs BackgroundEndAction, which gets this callback
 * and the skeleton so it can reach the board and the full-picture image.
 */
package game.puzzle;

import app.actor.SkeletonActor;
import callback2.Callback;
import app.core.AssetCache;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class ClearAndRevealAction$ShowBackgroundCallback implements Callback
{
    final Image button;
    final ClearAndRevealAction clearAction;

    ClearAndRevealAction$ShowBackgroundCallback(ClearAndRevealAction action, Image image) {
        clearAction = action;
        button = image;
    }

    @Override
    public void call() {
        SkeletonActor sk = AssetCache.loadTexture("images/dbres/Blackground_Pt.json");
        clearAction.board.addActor(sk);
        sk.setAnimation(0, false);
        sk.setPosition(clearAction.board.getWidth() / 2F,
                clearAction.board.getHeight() / 2F, 1);
        // The delay is animation 0's duration, the same non-looping animation started above, so
        // cleanup begins as it ends.
        sk.addAction(Actions.delay(
                sk.getAnimationDuration(0),
                new ClearAndRevealAction$ShowBackgroundCallback$BackgroundEndAction
                        (this, sk)));
    }

}
