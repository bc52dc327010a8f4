/*
 * Level effect that awards Christmas stockings while the exchange event is open. onStart caches
 * the per-level count from ChristmasExchange.getItemState. onRender credits that many stockings at
 * once and queues a bubble showing the count at the controller's current slot. The queued
 * showReward runs later, scales the bubble in, and then calls the callback so the next queued
 * reward can show. The other hooks are empty.
 */
package christmas;

import app.activity6.StageController;

import activity.data.ViewListener;

import app.config.LevelData;

import app.effects.GameEffect;

import app.game.Layout;

import app.core.AssetCache;
import app.core.LabelFactory;

import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;

import app.ui2.BaseDialog;

import ui.widget.AutoFitLabel;

import game.item.CoinWallet;

import app.move.CallAction;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Array;

import callback2.Callback;
import callback2.Listener;

import app.game.GameUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ChristmasStockingEffect implements GameEffect{
    /**
     * Holds 0, 1 or 2 stockings for the current level; the same number is shown in the bubble's
     * label.
     */
    int limit;
    /**
     * Filled in onRender but read by showReward when it actually runs, not when it is queued.
     */
    float startX;
    float startY;

    @Override
    public void onStart(LevelData levelData, String stageField, long startScore){
        limit = ChristmasExchange.getItemState(levelData);
    }

    @Override
    public void onTick(StartScreen stageView){
    }

    @Override
    public void onEntityUpdate(StartScreen stageView, StageController controller,
                               LevelData levelData, String stageField, long startScore){
    }

    @Override
    public void onEventFired(ViewListener listener, StageController controller,
                             LevelData levelData, String stageField, long startScore){
    }

    @Override
    public void onRender(ViewListener listener, BaseDialog hud, Array<Listener<Callback>> deferred,
                         StageController controller){
        if(ChristmasExchange.isOpen() && limit > 0){
            startX = controller.leftX;
            startY = controller.midY;
            // Claims the current slot and moves midY 130 down, so the next reward bubble sits
            // below this one.
            controller.stepCount++;
            controller.midY -= 130;
            // Queued rather than shown now so rewards appear one after another; the callback lets
            // the next one run. The stockings are credited as the bubble is queued.
            deferred.add((Listener<Callback>)n -> showReward(hud, n));
            CoinWallet.ChristmasStocking.grant(limit);
        }
    }

    @Override
    public void onEventEnd(GameStartScreen stageView, StageController controller,
                           LevelData levelData, String stageField, long startScore){
    }

    @Override
    public void onStageUpdate(ViewListener listener, LevelData levelData,
                              boolean eventFired, Array<Listener<Action>> deferred){
    }

    protected void showReward(BaseDialog hud, Callback callback){
        Group g = new Group();
        hud.addActor(g);
        Image aice = AssetCache.newTextureImage(CoinWallet.ChristmasStocking.getIconPath());
        g.addActor(aice);
        Actor paopao = AssetCache.newTextureImage("images/ui/winlose/paopao.png");
        g.addActor(paopao);
        g.setSize(paopao.getWidth(), paopao.getHeight());
        // Centred on the saved slot and offset by the controller's maximum scroll.
        g.setPosition(startX, startY + StageController.maxScroll, 1);
        // Transform must be on for the group's scale action to affect its children.
        g.setTransform(true);
        g.setOrigin(1);
        // Leaves a margin of 15 on each side of the icon inside the bubble.
        GameUtils.fitSize(aice, paopao.getWidth() - 30, paopao.getHeight() - 30);
        Layout.centerOnActor(aice, paopao);
        AutoFitLabel tehua = LabelFactory.createPlainLabel("x" + limit);
        tehua.setAutoFit(false);
        g.addActor(tehua);
        tehua.setFontScale(0.6f);
        // Count label centred near the bubble's lower-right corner.
        tehua.setPosition(g.getWidth() - 15, 15.0f, 1);
        tehua.addAction(Actions.fadeIn(0.2f));
        // Pops from 30% to full size over 0.3 s. The callback fires only after that, which
        // releases the next queued reward.
        g.setScale(0.3f);
        g.addAction(Actions.sequence(
            Actions.scaleTo(1, 1, 0.3f),
            new CallAction(){
                @Override
                public void invoke(){
                    callback.call();
                }
            }
        ));
    }
}
