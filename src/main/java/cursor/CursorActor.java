package cursor;

import com.badlogic.gdx.scenes.scene2d.Group;

import game.battle.BattleScene;

/**
 * Cursor of the tool bar of the battle screen (the GP tools): it stands over the tool bar and is
 * taken away when the player releases a touch, presses back or the level ends.
 */
public class CursorActor extends Group {

    final BattleScene scene;

    public CursorActor(BattleScene scene) {
        this.scene = scene;
        // Hidden until the battle scene shows it.
        setVisible(false);
    }

    public boolean isShowing() {
        return isVisible();
    }

    public void hide() {
        setVisible(false);
    }

    public void reset() {
        // Actions are cleared first, so no running action keeps moving or showing the cursor after
        // it is hidden.
        clearActions();
        hide();
    }
}
