/*
 * Supplies a board item that shows the activity's energy icon and level multiplier. hasEvent
 * stores the level and accepts it only while the activity is enabled and the level has no combo
 * target; addEvent derives the status from the level's unlock, and setView draws the icon with an
 * "x" mode label.
 */
package app.fenredor;

import activity.data.BoardController;
import activity.data.BoardHolder;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.UnlockGate;
import app.game.GameUtils;
import ui.widget.AutoFitLabel;
import app.util.AlignUtils;
import app.util.LayoutUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TreasureEnergyCounter implements BoardController {
    int priority = 0;
    LevelData target;

    @Override
    public int getStatus() {
        return this.priority;
    }

    @Override
    public void reset() {
    }

    @Override
    public void addEvent(LevelData eventData) {
        this.target = eventData;
        // Unlocked levels get status 0, locked ones 3, returned by getStatus.
        if (UnlockGate.isUnlockedAt(eventData.getLevelId())) {
            this.priority = 0;
        } else {
            this.priority = 3;
        }
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public void setView(Group parent) {
        Actor image = AssetCache.newTextureImage("images/ui/activeFenreDor/kn-nengliang-icon.png");
        AlignUtils.fitAspectRatio(image, 65, 65);
        LayoutUtils.alignTo(parent, image);
        // The label reads the level stored by hasEvent or addEvent, so one of them must run before
        // setView.
        AutoFitLabel nameLabel = LabelFactory.createOffsetLabel("x" + FenreDorLogic.getMode(target), GameUtils.rgb(255, 255, 255), 100, 36);
        parent.addActor(nameLabel);
        nameLabel.setOutline(3, GameUtils.rgb(136, 70, 35));
        // Placed 30 right of the parent's center and 20 below the icon's center.
        nameLabel.setPosition(parent.getWidth() / 2F + 30, image.getY(1) - 20, 1);

    }

    @Override
    public void setHolder(BoardHolder holder) {
        holder.bind(this);
    }

    @Override
    public boolean hasEvent(LevelData event) {
        this.target = event;
        // getMode returns 0 only when maxCombo is above 0, so accepted levels show x1 or x2.
        return FenreDorGate.isEnabled() && event.getMaxCombo() < 1;
    }

    @Override
    public void attach(BoardHolder holder) {
        holder.bind(this);
    }
}
