/*
 * Builds a panel that asks whether to return, showing a leaf icon with a "-1" label centred over
 * it. Confirming with the right button refreshes the overlays for the current level, stops sounds,
 * switches to the map scene and logs the leave.
 */
package game.ui;

import app.activity6.OverlayManager;
import app.board.GameFlow;
import app.butterfly.ButterflyActivity;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.tormero.GameLog;
import app.manager.SceneManager;
import app.rank.TelbeZoBasePanel;
import app.scene.MapScene;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.text.UiText;
import ui.widget.AutoFitLabel;

/**
 * 重新开始
 */
public class ExitDialog extends TelbeZoBasePanel
{
    ButterflyActivity activity;

    public ExitDialog(ButterflyActivity activity)
    {
        this.activity = activity;
        initWindow(UiText.returnQuestion);
        initButtons();
        createTitle(UiText.returnToFirstLevel);
        Group content = createHighlight();
        Image img = SpriteFactory.createSprite("images/ui/butterfly/hd-yeziicon.png");
        GameUtils.fitSize(img, 120, 120);
        content.addActor(img);
        Layout.centerOn(img, content);

        AutoFitLabel bonusLabel = LabelFactory.createWhiteLabel("-1");
        content.addActor(bonusLabel);
        Layout.centerOnActor(bonusLabel, img);
    }

    @Override
    protected void onRightClick()
    {
        // Overlays are registered before updateAll runs with the current level. The leave is
        // logged with that same GameFlow level after the map scene is shown.
        OverlayManager.registerAll();
        OverlayManager.updateAll(GameFlow.getLevel());
        SoundManager.stopAllSounds();
        SceneManager.showScene(MapScene.class);
        GameLog.logLeave(GameFlow.getLevel());
    }
}
