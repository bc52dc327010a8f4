package app.cards2;

import app.board.GameFlow;
import app.config.LevelData;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Group;
import activity.data.BoardController;
import activity.data.BoardHolder;

public class CardBox implements BoardController {
    @Override
    public int getStatus() {
        return 5;
    }

    @Override
    public void reset() {

    }

    @Override
    public void addEvent(LevelData data) {

    }

    @Override
    public void attach(BoardHolder holder) {
        holder.bind(this);
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public void setView(Group group) {
        // The texture is scaled to 110 by 110 before it is added, then centered within the group
        // once it is a child.
        Image itm = AssetCache.newTextureImage("images/ui/cards/cardbox/bx.png");
        GameUtils.fitSize(itm, 110.0F, 110.0F);
        group.addActor(itm);
        Layout.centerOn(itm,group );


    }

    @Override
    public void setHolder(BoardHolder view) {
        view.bind(this);
    }

    @Override
    public boolean hasEvent(LevelData data) {
        // Returns the runner's card box flag (paused) as is, so whether this box has an event depends
        // only on the current level runner, never on the passed data.
        return GameFlow.getLevelRunner().paused;
    }
}
