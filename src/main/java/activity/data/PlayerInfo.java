/*
 * Contract for a rank-board entry. It exposes its root actor, level, timer, score and name,
 * supplies reward text and indices, and fills a ScrollListScene either whole, at an index, or at a
 * slot from a RankEntry.
 */
package activity.data;

import app.scene2.BoardItem;
import app.scene2.ScrollListScene;
import app.ui2.BaseDialog;
import com.badlogic.gdx.utils.Array;
import callback2.Listener;
import ui.widget.AutoFitLabel;
import ranking.RankEntry;
import reward2.Reward;
import reward2.RewardState;
import com.badlogic.gdx.scenes.scene2d.Actor;

public interface PlayerInfo {
    Actor getRoot();
    void setLevel(int level);
    /**
     * The timer takes both a duration and an absolute end time.
     */
    void setTimer(int duration, long endTime);
    int getLevel();
    long getTime();
    boolean isActive();
    String getName();
    void addListener(Listener<RewardState> listener);
    void setClickListener(AutoFitLabel label);
    int getScore();
    String getText(Reward reward);
    void reset();
    String getTitle();
    void start();
    void setItem(ScrollListScene scene);
    float getScale();
    boolean isReady();
    boolean isPaused();
    int indexOf(Reward reward);
    BaseDialog getSkin();
    void setItemAt(ScrollListScene scene, int index);
    int getCount();
    void setItems(Array<BoardItem<?>> items);
    Reward getColor();
    boolean isEnabled();
    /**
     * Places a RankEntry into the given slot of the scene.
     */
    void setSlot(int slot, RankEntry entry, ScrollListScene scene);
}
