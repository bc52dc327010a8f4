/*
 * Runs 0.6 seconds after the first row completes. It removes the row overlay pieces, places the
 * full-picture image just beneath the reward item, and asks the item to claim with two no-op
 * callbacks and one that plays the background reveal.
 */
package game.puzzle;

import app.avatar.LevelItem;
import app.core.AssetCache;
import app.move.CallAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class ClearAndRevealAction extends CallAction
{
    final PuzzleBoard board;
    final LevelItem item;

    ClearAndRevealAction(PuzzleBoard owner, LevelItem levelItem) {
        board = owner;
        item = levelItem;
    }

    @Override
    public void invoke() {
        for (int i = board.rowPieces.size - 1; i >= 0; --i) {
            board.removeActor(board.rowPieces.get(i));
        }

        // Emptying the list keeps later refreshBoard passes from showing, hiding or removing the
        // discarded images.
        board.rowPieces.clear();
        Image texturePuzzle2 = AssetCache.newTextureImage
                ("images/ui/puzzle/pt(2).png");
        // Inserting before the item draws the picture under the reward item.
        board.addActorBefore(item, texturePuzzle2);
        texturePuzzle2.setScale(0.985F);
        texturePuzzle2.setPosition(board.getWidth() / 2F, board.getHeight() / 2F, 1);

        for (int i = board.rowPieces.size - 1; i >= 0; --i) {
            board.removeActor(board.rowPieces.get(i));
        }

        board.rowPieces.clear();
        item.claimWithCallbacks(new ClearAndRevealAction$EmptyCallbackA(this)
                , new ClearAndRevealAction$EmptyCallbackB(this),
                new ClearAndRevealAction$ShowBackgroundCallback(
                        this, texturePuzzle2));
    }


}
