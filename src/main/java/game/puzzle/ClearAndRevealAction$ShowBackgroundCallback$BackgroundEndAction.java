/*
 * Finishes the first-row reveal once the background animation's delay ends. It closes the
 * analytics span opened in PuzzleBoard.refreshBoard, then hides and removes the full-picture image
 * and the background skeleton. It then shows every base piece again, rebuilds the board and fires
 * the board's onFinished callback if one is set.
 */
package game.puzzle;

import app.actor.SkeletonActor;
import analytics.Analytics;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.move.CallAction;

class ClearAndRevealAction$ShowBackgroundCallback$BackgroundEndAction extends CallAction
{
    final ClearAndRevealAction$ShowBackgroundCallback callback;
    final SkeletonActor background;

    ClearAndRevealAction$ShowBackgroundCallback$BackgroundEndAction(ClearAndRevealAction$ShowBackgroundCallback owner, SkeletonActor skeleton) {
        callback = owner;
        background = skeleton;
    }

    @Override
    public void invoke() {
        Analytics.end("GParticleActor_puzzle");
        callback.button.setVisible(false);
        callback.button.addAction(Actions.removeActor());
        background.addAction(Actions.removeActor());

        for (int j = callback.clearAction.board.pieces.size - 1; j >= 0; --j) {
            callback.clearAction.board.pieces.get(j).setVisible(true);
        }

        // This runs after the pieces are shown and after flag 0 was set, so at step 8 refreshBoard
        // builds a hidden second-row overlay instead of replaying this reveal.
        callback.clearAction.board.refreshBoard();
        if (callback.clearAction.board.onFinished != null) {
            callback.clearAction.board.onFinished.call();
        }
    }

}
