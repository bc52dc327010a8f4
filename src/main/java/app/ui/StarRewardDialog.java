/*
 * Confirmation dialog for leaving a level. It sets its title by how many lives the AdHost holds
 * and previews the lives left after quitting as lit or crossed icons; onRightClick performs the
 * exit.
 */
package app.ui;

import app.activity6.OverlayManager;
import app.board.GameFlow;
import app.core.AssetCache;
import app.core.SoundManager;
import app.game.GameUtils;
import app.tormero.GameLog;
import app.solravex.GiftFlagManager;
import app.rank.TelbeZoBasePanel;
import app.text.UiText;
import game.battle.BattleScene;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.story.AdHost;
import ui.widget.SpriteImage;

public class StarRewardDialog extends TelbeZoBasePanel {

    public StarRewardDialog(AdHost host){

        this.initWindow(UiText.returnQuestion);

        this.initButtons();

        // The stored count is only read here; the preview subtracts one locally without writing it
        // back.
        int residual = host.getLifeStore().getValue();

        if(residual > 1)
        {
            this.createTitle(UiText.quitLoseStarfish);
        }
        else
        {
            this.createTitle(UiText.giveUpStartOver);
        }

        Group h = this.createHighlight();

        residual--;

        float x = h.getWidth()/2;
        float y = h.getHeight()/2;

        for (int i = 0; i < 3; i++) {
            SpriteImage icon = new SpriteImage("images/ui/activecatstory/hd-alreno-icon.png");
            GameUtils.fitSize(icon, 100,100);
            h.addActor(icon);
            icon.setPosition(x+(i-1)*(icon.getWidth()), y, 1);

            // With 3 lives, residual becomes 2, so the first two icons are lit and the third is
            // crossed. With 1 life every icon is crossed, matching the start-over title.
            if(i < residual){
               icon.shaded = false;
            }else{
               icon.shaded=true;
               {//白色叉
                   Actor shader = AssetCache.newTextureImage("images/ui/activecatstory/hd-xx.png");
                   GameUtils.scaleToHeight(shader, 40);
                   h.addActor(shader);
                   shader.setPosition(icon.getRight(), icon.getY(), 20);
               }

           }
       }

    }

    @Override
    protected void onRightClick() {
        // Overlays are updated and the leave is logged against the current level before
        // navigateToMenu runs. After that, gift flags and battle result data are refreshed and
        // renderHud(false) is called.
        OverlayManager.registerAll();
        OverlayManager.updateAll(GameFlow.getLevel());
        SoundManager.stopAllSounds();
        GameLog.logLeave(GameFlow.getLevel());

        GameFlow.navigateToMenu();

        GiftFlagManager.update();

        BattleScene.instance.fillResultData();

        GameFlow.getLevelRunner().renderHud(false);

    }

}
