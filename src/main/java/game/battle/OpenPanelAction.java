package game.battle;

import com.badlogic.gdx.utils.Array;
import app.core.AssetCache;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.Color;

/**
 * On its first frame, wires up the win flow. It points the result screen's done listener at
 * showWinDialog, resets the scene's callbacks array, and adds a full-scene black overlay. The
 * overlay darkens to 0.6 alpha, hands off to WinSequenceAction, then fades back out, 1.6 s in
 * total.
 */
class OpenPanelAction extends Action {

    final BattleScene scene;
    OpenPanelAction(BattleScene s) {
        scene = s;
    }

    @Override
    public boolean act(float delta)
    {
        scene.resultScreen.doneListener = d -> scene.showWinDialog ();
        // WinSequenceAction later passes this fresh array to handleCollision, so it must be set
        // before that action runs.
        scene.callbacks = new Array<>();
        Actor effect = AssetCache.createImage (Color.BLACK);
        effect.setSize (scene.getWidth(), scene.getHeight());
        scene.addActor(effect);
        effect.getColor().a = 0.0F;
        effect.addAction (Actions.sequence (Actions.delay (0.2f), Actions.alpha (0.6f, 0.3f), Actions.delay (0.1f), new WinSequenceAction (this), Actions.delay (0.5f), Actions.alpha (0, 0.5f)));
        // Returning true ends this action after one call, so the setup runs only once.
        return true;
    }
}
