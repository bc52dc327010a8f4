/*
 * Adds an egg intro panel to the start screen's stacked widgets when the EvteTor activity is
 * unlocked, running and not fully claimed. onStart decides whether to create the panel.
 * onEntityUpdate places it in the StageController column and animates it in, updating the column
 * height and the delay shared with the other widgets.
 */
package app.effects;

import evtetor.EggIntroPanel;
import evtetor.EvteTorManager;

import app.activity6.StageController;
import app.config.LevelData;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.prefs.ActivityType;
import app.ui2.BaseDialog;

import activity.data.ViewListener;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.utils.Array;

import callback2.Callback;
import callback2.Listener;

public class EvteTorDropEffect implements GameEffect {

    EggIntroPanel eggEffect;

    private boolean canDropEgg() {
        if (!ActivityType.EvteTor.isUnlocked()) {
            return false;
        }
        return EvteTorManager.isActive() && !EvteTorManager.allClaimed();
    }

    @Override
    public void onStart(LevelData stage, String origin, long currentTime) {
        if (canDropEgg()) {
            eggEffect = new EggIntroPanel();
        }
    }

    @Override
    public void onEntityUpdate(StartScreen screen, StageController startInfo, LevelData stage, String origin, long currentTime) {
        if (eggEffect != null) {
            if (!startInfo.widgets.isEmpty()) {
                // Inserting after the last widget keeps the actors in the same order as the
                // widgets list.
                screen.addActorAfter(startInfo.widgets.peek(), eggEffect);
            } else {
                screen.addActor(eggEffect);
            }
            startInfo.widgets.add(eggEffect);
            // Alignment 2 puts the panel's top edge at the column's current height, centered on
            // rightX. The panel then starts one height higher and hidden, and slides down over 0.2
            // seconds.
            eggEffect.setPosition(startInfo.rightX, startInfo.stageHeight, 2);
            eggEffect.moveBy(0, eggEffect.getHeight());
            eggEffect.setVisible(false);
            eggEffect.addAction(Actions.parallel(Actions.delay(startInfo.scrollDelta), Actions.visible(true), Actions.moveBy(0, -eggEffect.getHeight(), 0.2f)));
            // Widgets overlap by 30 units: a 100-unit panel lowers the column by 70, and the next
            // widget's delay grows by 0.2 seconds.
            startInfo.stageHeight -= (eggEffect.getHeight() - 30f);
            startInfo.scrollDelta += 0.2f;
        }
    }

    @Override
    public void onEventFired(ViewListener screen, StageController startInfo, LevelData stage, String origin, long currentTime) {
    }

    @Override
    public void onStageUpdate(ViewListener screen, LevelData stage, boolean victory, Array<Listener<Action>> targetList) {
    }

    @Override
    public void onRender(ViewListener screen, BaseDialog targetGroup, Array<Listener<Callback>> actionList, StageController startInfo) {
    }

    @Override
    public void onEventEnd(GameStartScreen screen, StageController startInfo, LevelData stage, String origin, long currentTime) {
    }

    @Override
    public void onTick(StartScreen screen) {
    }
}
