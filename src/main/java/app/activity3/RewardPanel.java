/*
 * Board entry for the streak activity that draws an entry image with the current point as a white
 * label and reports an event only while the activity can still be claimed. Resetting the entry
 * claims the streak through RewardManager.tryClaim.
 */
package app.activity3;

import activity.data.BoardController;
import activity.data.BoardHolder;

import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.Layout;
import app.util.LayoutUtils;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.Color;

public class RewardPanel implements BoardController {
    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public void addEvent(LevelData p) {
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public void setView(Group root) {
        LayoutUtils.alignTo(root, createView());
    }

    private Group createView() {
        Group group = Layout.newHiddenGroup();
        LayoutUtils.fitTo(group, AssetCache.newTextureImage("images/ui/activeDraleTix/lsjl-rukou-fuhuotishi.png"));
        // The point is read once, when the view is built, so the label does not follow later
        // changes.
        LayoutUtils.alignToOffset(group, LabelFactory.createScaledColorLabel("" + RewardManager.getInstance().getPoint(), 0.5f, Color.WHITE), 1.0f, 0.0f);
        return group;
    }

    @Override
    public void setHolder(BoardHolder h) {
        h.bind(this);
    }

    @Override
    public boolean hasEvent(LevelData p) {
        // An event exists only when the activity is active, not maxed, and the current point is
        // nonzero, which is the same condition tryClaim checks before claiming.
        return (!RewardManager.getInstance().isActive() || RewardManager.getInstance().isMaxed() || ActivityConfig.getPoint() == 0) ? false : true;
    }

    @Override
    public void attach(BoardHolder h) {
        h.bind(this);
    }

    @Override
    public void reset() {
        RewardManager.getInstance().tryClaim();
    }
}
