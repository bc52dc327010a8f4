/*
 * Shows one row of a ScrollListScene. The board supplies the row's actor, which the slot centres
 * and shifts by the top-panel offset. playEffects rebuilds the row from that content and the given
 * BoardItems. It calls reveal first when the KPlayer extra names the local player, so the revealed
 * flag is already set when items such as RankBadge read it.
 */
package app.scene2;

import app.game.Layout;

import platform.Game;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class BoardSlotView extends Group {

    boolean revealed;
    ScrollListScene board;
    Actor content;
    int slot;

    public BoardSlotView(ScrollListScene board, int slot) {
        setTransform(false);

        this.board = board;
        this.slot = slot;

        setSize(board.getItemGap(), board.getItemWidth());
        Actor item = board.getItemAt(slot);
        this.addActor(item);
        content = item;

        Layout.centerOn(item, this);
        Vector2 point = board.getTopPanel();
        item.moveBy(point.x, point.y);
    }

    public int getSlot() {
        return slot;
    }

    public boolean isRevealed() {
        return revealed;
    }

    public void reveal() {
        // With no focus view only the flag changes. Otherwise the focus view replaces content at
        // child index 0, below later actors, and is shifted by the bottom-panel offset.
        if (board.createFocusView() != null) {
            content.remove();
            addActorAt(0, content = board.createFocusView());
            Layout.centerOn(content, this);
            Vector2 point = board.getBottomPanel();
            content.moveBy(point.x, point.y);
        }
        this.revealed = true;
    }

    //添加排行榜条目内容
    public void playEffects(BoardItem... items) {
        // Drops the actors from earlier calls so repeated calls do not stack them.
        clearChildren();
        addActor(content);//把内容添加到排名上

        //找到我的排行,高亮显示内容
        PlayerInfo info = (PlayerInfo) board.getExtra("KPlayer");
        if (info != null) {
            if (Game.instance.getStats().getDisplayName().equals(info.name)) {
                reveal();
            }
        }
        float midY = getHeight() / 2;
        for (int i = 0; i < items.length; ++i) {
            BoardItem item = items[i];
            item.draw(this, item.x, item.y - 10, midY, board.zoomScale);
        }
    }
}
