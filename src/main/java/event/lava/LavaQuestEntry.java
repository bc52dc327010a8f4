/*
 * Exposes the lava challenge as a board entry backed by the shared LavaQuestManager singleton.
 * addEvent and hasEvent apply the same test: the activity window is open and the challenge is not
 * over. addEvent stores that result as status 3 or 0, and setView draws the icon with a progress
 * label out of ten.
 */
package event.lava;

import activity.data.BoardController;
import activity.data.BoardHolder;

import app.config.LevelData;

import app.core.AssetCache;
import app.core.LabelFactory;

import app.game.DebugLog;
import app.game.GameUtils;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.util.AlignUtils;
import app.util.LayoutUtils;

import com.badlogic.gdx.scenes.scene2d.Group;

import ui.widget.AutoFitLabel;

@SuppressWarnings("Duplicates")
public class LavaQuestEntry implements BoardController {
    LavaQuestManager manager;
    /**
     * Status returned by getStatus; it stays 0 until addEvent runs.
     */
    private int state;

    public LavaQuestEntry() {
        manager = LavaQuestManager.getInstance();
    }

    @Override
    public int getStatus() {
        return state;
    }

    @Override
    public void reset() {
        // Confirming the return goes through startChallenge, which sets the defeat flag, so isOver
        // becomes true and the next addEvent reports status 0.
        LavaQuestManager.getInstance().startChallenge();
        DebugLog.log("熔岩挑战 确认返回");
    }

    @Override
    public void addEvent(LevelData data) {
        if (!manager.isOver() && manager.isInActivity())
            state = 3;
        else
            state = 0;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public void setView(Group actor) {
        Image back = AssetCache.newTextureImage("images/ui/activeLava/lava-rukouicon.png");
        AlignUtils.fitHeight(back, 95);
        LayoutUtils.alignTo(actor, back);
        // Shows the stored level out of ten, e.g. "4/10"; the label is built once and does not
        // follow later level changes by itself.
        AutoFitLabel progress = LabelFactory.createScaledLabel(manager.getStayLevel() + "/10", 0.7F);
        progress.setOutline(1, GameUtils.rgb(87, 63, 124));
        LayoutUtils.alignToIndexOffset(actor, progress, 4, 0, -10);
    }

    @Override
    public void setHolder(BoardHolder holder) {
        holder.bind(this);
    }

    @Override
    public boolean hasEvent(LevelData data) {
        return !manager.isOver() && manager.isInActivity();
    }

    @Override
    public void attach(BoardHolder entity) {
        entity.bind(this);
    }
}
