/*
 * Adds the activity's energy multiplier to level play as a GameEffect. onStart stores the level's
 * mode, onEventFired passes a nonzero mode to the sender page, and onRender, while the activity is
 * enabled, reserves a slot in the result dialog and queues an animated bubble showing "x" and the
 * mode, whose completion continues the after-event chain.
 */
package app.fenredor;

import app.activity6.StageController;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.config.LevelData;
import app.effects.GameEffect;
import app.move.CallAction;
import app.ui2.BaseDialog;
import activity.data.ViewListener;
import ui.widget.AutoFitLabel;
import app.util.AlignUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Callback;
import callback2.Listener;

public class TreasureBubbleHook implements GameEffect{
    /**
     * Set in onStart; 0 means the level has a combo target and no bubble is drawn.
     */
    int mode = 0;
    /**
     * Captured in onRender from the controller before its row is moved down, then used by
     * showBubble.
     */
    float bubbleX,bubbleY;

    @Override
    public void onTick(StartScreen page) {

    }

    @Override
    public void onStart(LevelData eventData, String eventMode, long currentTime) {
        this.mode = FenreDorLogic.getMode(eventData);
    }

    @Override
    public void onEventEnd(GameStartScreen page, StageController context, LevelData eventData, String eventMode, long currentTime) {

    }

    @Override
    public void onEventFired(ViewListener senderPage, StageController controller, LevelData eventData, String eventMode, long currentTime) {
        if(!FenreDorGate.isEnabled()){
            return;
        }
        // Recomputed here instead of reading the field, so it does not rely on onStart having run
        // first.
        int mode = FenreDorLogic.getMode(eventData);
        if(mode!=0){
            senderPage.onScoreChanged(mode);
        }
    }

    @Override
    public void onStageUpdate(ViewListener senderPage, LevelData eventData, boolean backProgress, Array<Listener<Action>> beforeEvent) {

    }

    @Override
    public void onRender(ViewListener senderPage, BaseDialog dialog, Array<Listener<Callback>> afterEvent, StageController controller) {
        if(!FenreDorGate.isEnabled()){
            return;
        }
        if(mode<=0){
            return;
        }
        bubbleX = controller.leftX;
        bubbleY = controller.midY;
        // Claims this row and shifts the next row 130 lower, so following items do not overlap the
        // bubble.
        controller.stepCount++;
        controller.midY-=130;

        // showBubble runs later in the chain and calls onComplete only when its animation ends.
        afterEvent.add(onComplete -> {
            showBubble(dialog, onComplete);
        });

    }

    @Override
    public void onEntityUpdate(StartScreen page, StageController context, LevelData eventData, String eventMode, long currentTime) {

    }

    private void showBubble(BaseDialog dialog, Callback onComplete) {
        Group parent = new Group();
        dialog.addActor(parent);
        Image bubbleIcon = AssetCache.newTextureImage("images/ui/activeFenreDor/kn-nengliang-icon.png");
        parent.addActor(bubbleIcon);
        Actor actor = AssetCache.newTextureImage("images/ui/winlose/paopao.png");
        parent.addActor(actor);
        // Sized to the bubble frame so the centered origin and label offsets match the frame.
        parent.setSize(actor.getWidth(),actor.getHeight());
        // Align 1 centers the group on the stored point, offset by the controller's scroll.
        parent.setPosition(bubbleX, bubbleY + StageController.maxScroll, 1);
        parent.setTransform(true);
        parent.setOrigin(1);
        // The icon is fitted 30 smaller than the frame on each axis and centered inside it.
        AlignUtils.fitAspectRatio(bubbleIcon, actor.getWidth() - 30, actor.getHeight() - 30);
        Layout.centerOnActor(bubbleIcon, actor);
        AutoFitLabel countLabel = LabelFactory.createWhiteLabel("x"+this.mode);
        countLabel.setAutoFit(false);
        parent.addActor(countLabel);
        countLabel.setFontScale(0.6f);
        // Centered 15 in from the right and bottom edges of the group.
        countLabel.setPosition(parent.getWidth() - 15, 15, 1);
        countLabel.addAction(Actions.fadeIn(0.2f));
        // Grows from 30% to full size in 0.3 seconds, after which the CallAction continues the
        // chain.
        parent.setScale(0.3f);
        parent.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.3f), new CallAction() {
            @Override
            public void invoke() {
                onComplete.call();
            }
        }));


    }
}
