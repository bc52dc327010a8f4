/*
 * Keeps an ordered list of GameEffect steps, registered once in the constructor, and passes each
 * lifecycle call on to every step in that order. The layout and update methods first reset the
 * shared layout fields (positions, heights, scroll values, widgets) from the dialog. They then
 * pass this controller to each step, so the steps can read and change those fields. Afterwards the
 * caller reads the result: maxScroll after layoutSteps, or whether scrollLimit ended below the
 * dialog height after scrollSteps or updateSteps. hideStartDialog runs its loop only once per
 * controller, and updateSteps skips the steps for one kind of level.
 */
package app.activity6;

import app.gamestart.StartScreen;
import app.gamestart.GameStartScreen;
import app.effects.EvteTorDropEffect;
import app.effects.PuzzleRewardEffect;
import app.effects.FlyUpEffect;
import app.effects.ShieldEffect;
import app.effects.GarnoDorEffect;
import app.effects.CostPopupEffect;
import app.effects.RollResultEffect;
import app.effects.TicketRewardEffect;
import app.effects.ItemPickupEffect;
import app.effects.ShieldEffect2;
import app.effects.StarRankReporter;
import app.effects.ScoreBubbleEffect;
import app.effects.MapTreasureEffect;
import app.effects.GameEffect;
import app.effects.ObteVoRewardEffect;
import app.effects.CandyRewardEffect;
import app.effects.LorviDorRewardEffect;
import app.effects.DiamondRewardEffect;
import app.effects.TelbeZoRewardEffect;
import christmas.ChristmasStockingEffect;
import app.fenredor.TreasureBubbleHook;
import app.game.DebugLog;
import app.time.ServerTime;
import app.config.LevelData;
import app.ui2.GameApp;
import app.ui2.BaseDialog;
import activity.data.ViewListener;
import com.badlogic.gdx.utils.Array;
import callback2.Listener;
import callback2.Callback;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Iterator;

public class StageController {
    /**
     * Set by the first hideStartDialog call and never cleared in this class.
     */
    boolean dialogHidden;
    public Array<Actor> widgets;
    /**
     * Zeroed by layoutSteps; it is read back after the steps run to size maxScroll.
     */
    public int stepCount;
    Array<GameEffect> steps;
    public float leftX;
    public float centerX;
    public float rightX;
    public float midY;
    public float stageHeight;
    public float scrollDelta;
    /**
     * Starts at the dialog height in each update pass; scrollSteps and updateSteps report true
     * only when a step has lowered it.
     */
    public float scrollLimit;
    /**
     * Static, so every controller shares it; layoutSteps resets it to 0 on each call.
     */
    public static float maxScroll;


    public StageController() {
        this.steps = new Array<>();
        this.widgets = new Array<>();
        this.stepCount = 0;
        this.centerX = GameApp.getStage().getWidth() / 2.0f;
        this.scrollLimit = GameApp.getStage().getHeight();
        //挂载附加内容-------------------------------------------------------------------------------------
        this.steps.add(new ObteVoRewardEffect());
        this.steps.add(new TicketRewardEffect());
        this.steps.add(new DiamondRewardEffect());
        this.steps.add(new ShieldEffect2());
        this.steps.add(new FlyUpEffect());
        this.steps.add(new TelbeZoRewardEffect());
        this.steps.add(new PuzzleRewardEffect());
        this.steps.add(new ItemPickupEffect());
        this.steps.add(new ShieldEffect());
        this.steps.add(new StarRankReporter());
        this.steps.add(new RollResultEffect());
        this.steps.add(new ChristmasStockingEffect());
        this.steps.add(new TreasureBubbleHook());
        this.steps.add(new CandyRewardEffect());
        this.steps.add(new LorviDorRewardEffect());
        this.steps.add(new MapTreasureEffect());
        this.steps.add(new GarnoDorEffect());
        this.steps.add(new ScoreBubbleEffect());
        this.steps.add(new EvteTorDropEffect());
        this.steps.add(new CostPopupEffect());
        DebugLog.log("关卡附加内容初始化");
    }
     //===========
    // 辅助方法：垂直布局并居中
    //===========
    public static float layoutWidget(Group root, Actor widget, float yOffset) {
        root.addActor(widget);
        // Centers the widget horizontally; it starts at the root's top edge (endY), slides down in
        // 0.2s, stays for 2s, slides back up and is removed.
        float centerX = root.getWidth() / 2.0f - widget.getWidth() / 2.0f;
        // With yOffset 500 and widget height 80, startY is 430 and the method returns 500 - 90 =
        // 410. A second 80-high widget then lands at 340, leaving a 10px gap.
        float startY = yOffset + 10.0f - widget.getHeight();
        float endY = root.getHeight();
        widget.setPosition(centerX, endY);

        widget.addAction(Actions.sequence(
                Actions.moveTo(centerX, startY, 0.2f),
                Actions.delay(2.0f),
                Actions.moveTo(centerX, endY, 0.2f),
                Actions.removeActor()
        ));

        return yOffset - (widget.getHeight() + 10.0f);
    }



    public void layoutSteps(ViewListener callback, BaseDialog dialog, Array<Listener<Callback>> listeners) {
        StageController.maxScroll = 0.0f;
        this.stepCount = 0;
        // The left and right anchors sit 320 to the left and 450 to the right of the dialog's
        // center.
        this.leftX = dialog.getWidth() / 2.0f - 320.0f;
        this.midY = dialog.getHeight() / 2.0f;
        this.rightX = dialog.getWidth() / 2.0f + 450.0f;
        this.stageHeight = dialog.getHeight();
        this.widgets.clear();
        this.scrollDelta = 0.0f;

        // 遍历所有附加内容构建ui
        for (GameEffect effect : this.steps) {
            effect.onRender(callback, dialog, listeners, this);
        }

        // 功能点展示滚动
        if (this.stepCount > 1) {
            // For example, 3 steps give (3 - 1) * 65 = 130; with 0 or 1 steps, maxScroll stays 0.
            StageController.maxScroll = (this.stepCount - 1) * 65.0f;
        }
    }

    /**
     *
     * @param dialog 关卡附加内容的ui对象
     * @param data 关卡数据
     * @return 附加内容是否占用了界面高度
     */
    public boolean scrollSteps(GameStartScreen dialog, LevelData data) {
        // One timestamp is taken per pass, so every step sees the same time.
        long now = ServerTime.now();
        String levelType = data.getLevelTypeKey();
        this.scrollLimit = dialog.getHeight();
        this.centerX = dialog.getWidth() / 2.0f;
        this.rightX = dialog.getWidth() / 2.0f + 450.0f;
        this.stageHeight = dialog.getHeight();
        this.widgets.clear();
        this.scrollDelta = 0.0f;

        // 遍历所有附加内容
        for (GameEffect effect : this.steps) {
            effect.onEventEnd(dialog, this, data, levelType, now);
        }

        // True means the steps used up some of the dialog's height.
        return this.scrollLimit < dialog.getHeight();
    }

    public void drawSteps(ViewListener callback, LevelData data, boolean hidden, Array<Listener<Action>> listeners) {
        for (final GameEffect step : this.steps) {
            step.onStageUpdate(callback, data, hidden, listeners);
        }
    }

    public void startStage(ViewListener callback, LevelData data) {
        DebugLog.log("游戏内活动界面> gameStageStartGameShowHints Called!!");
        long now = ServerTime.now();
        String levelTypeKey = data.getLevelTypeKey();

        for (GameEffect gameStageEffect : this.steps) {
            gameStageEffect.onEventFired(callback, this, data, levelTypeKey, now);
        }
    }

    // 只处理第一次隐藏
    public void hideStartDialog(StartScreen dialog) {
        // Repeat calls only log, so the steps get onTick once per controller.
        if (this.dialogHidden) {
            DebugLog.log("游戏内活动界面> gameStartDialogHideActive Hide Called!!");
            return;
        }
        this.dialogHidden = true;

        for (final GameEffect step : this.steps) {
            step.onTick(dialog);
        }
    }

    public boolean updateSteps(StartScreen dialog, LevelData data) {
        long now = ServerTime.now();
        String levelType = data.getLevelTypeKey();

        this.scrollLimit = dialog.getHeight();
        this.centerX = dialog.getWidth() / 2.0f;
        this.rightX = dialog.getWidth() / 2.0f + 450.0f;
        this.stageHeight = dialog.getHeight();
        this.widgets.clear();
        this.scrollDelta = 0.0f;

        // 此类关卡不处理附加内容
        if (data.isObdeVoOrButterFly()) {
            return this.scrollLimit < dialog.getHeight();
        }

        //遍历注册功能点
        for (GameEffect effect : this.steps) {
            effect.onEntityUpdate(dialog, this, data, levelType, now);
        }

        return this.scrollLimit < dialog.getHeight();
    }




    //===========
    // 在注册的附加内容中查找与目标同类的对象
    //===========
    public <T> GameEffect findStep(T target) {
        Iterator<GameEffect> stepsIterator = this.steps.iterator();
        while (stepsIterator.hasNext()) {
            final GameEffect step = stepsIterator.next();
            // Matches the exact runtime class only, so a subclass instance does not match; returns
            // the first match, or null when none is registered.
            if (step.getClass() == target.getClass()) {
                return step;
            }
        }
        return null;
    }


    public void tickSteps(LevelData data) {
        // All steps get the same time and level type key for this start notification.
        long now = ServerTime.now();
        String levelType = data.getLevelTypeKey();

        for (GameEffect gameEffect : this.steps) {
            gameEffect.onStart(data, levelType, now);
        }
    }
}
