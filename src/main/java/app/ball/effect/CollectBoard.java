/*
 * Builds the battle's goal board and updates it only through values the battle code pushes in. The
 * constructor lays out the background, the score title and value, a countdown label on time levels
 * only, and three empty stars along the bottom. On collect levels it also adds one icon-and-count
 * row per target. The rows are kept in rows and looked up by target, so addCount, isComplete and
 * getGoalPosition rely on buildGoalRows having run in the constructor; on other levels rows stays
 * empty.
 */
package app.ball.effect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.level2.LevelBallQueue;
import app.text.UiText;
import game.battle.BattleScene;
import game.item.TaskTarget;
import ui.widget.AutoFitLabel;

/**
 * The goal board of the battle screen (top right, beside the star bar): the score, the time left
 * in time levels, the rank in champion levels, the stars reached, and in collect levels one row
 * per target to collect with its count against the number needed.
 */
public class CollectBoard extends Group {

    /** One target of a collect level. */
    static class GoalRow {
        TaskTarget target;
        Actor icon;
        AutoFitLabel countLabel;
        /**
         * Goal count read from the level once at build time; count holds the latest total from
         * addCount and is not capped.
         */
        int needed;
        int count;
    }

    LevelData level;
    LevelBallQueue gameState;
    Image background;
    AutoFitLabel titleLabel;
    AutoFitLabel valueLabel;
    /**
     * Exists only on time levels and stays null otherwise, which setTime checks before touching
     * it.
     */
    AutoFitLabel timeLabel;
    /**
     * Created on the first fillRank call, so it is null until a rank is shown.
     */
    AutoFitLabel rankLabel;
    /**
     * Always three slots; setProgress swaps the images in these slots instead of changing their
     * drawables.
     */
    Image[] stars = new Image[3];
    final Array<GoalRow> rows = new Array<>();

    public CollectBoard(LevelData level, LevelBallQueue gameState) {
        this.level = level;
        this.gameState = gameState;
        // The board only displays, so touches pass through to whatever lies under it.
        Layout.disableTouch(this);

        addActor(background = AssetCache.newTextureImage("images/ui/game/nei-xianshidi.png"));
        // The board takes the background texture's size, and every later position is measured from
        // it.
        setSize(background.getWidth(), background.getHeight());

        boolean timeLevel = level.getLevelType() == LevelData.GoalType.TimeType;
        titleLabel = LabelFactory.createPlainLabel(UiText.score);
        titleLabel.setFontColor(StarProgress.COLOR_DARK);
        // Scales the title so it is 20 pixels tall whatever the font's native height; a 40 pixel
        // label gets a scale of 0.5.
        titleLabel.setFontScale(20 / titleLabel.getHeight());
        addActor(titleLabel);
        // Align 2 is top, so the label hangs centred from a point 20 pixels below the board's top
        // edge.
        titleLabel.setPosition(getWidth() / 2, getHeight() - 20, 2);

        valueLabel = LabelFactory.createPlainLabel("0");
        valueLabel.setFontColor(StarProgress.COLOR_DEEP);
        addActor(valueLabel);
        valueLabel.setPosition(getWidth() / 2, getHeight() - 45, 2);

        if (timeLevel) {
            timeLabel = LabelFactory.createPlainLabel(GameUtils.formatMinutesSeconds(level.getTime()));
            timeLabel.setFontColor(StarProgress.COLOR_DEEP);
            addActor(timeLabel);
            timeLabel.setPosition(getWidth() / 2, getHeight() - 80, 2);
        }

        for (int i = 0; i < stars.length; i++) {
            stars[i] = AssetCache.newTextureImage("images/ui/game/nei-kongxing.png");
            addActor(stars[i]);
            // Align 4 is bottom: the stars stand on y 12, centred at offsets -36, 0 and +36 from
            // the middle for i of 0, 1 and 2.
            stars[i].setPosition(getWidth() / 2 + (i - 1) * 36, 12, 4);
        }

        if (level.getLevelType() == LevelData.GoalType.CollectType) {
            buildGoalRows();
        }
    }

    private void buildGoalRows() {
        float x = 20;
        // Walks every target kind in declaration order and keeps the ones the level uses; x lays
        // the kept rows left to right, each icon width plus 30 pixels apart.
        for (TaskTarget target : TaskTarget.values()) {
            if (!target.isCompleted(level)) continue;
            GoalRow row = new GoalRow();
            row.target = target;
            row.needed = target.getProgress(level);
            row.icon = target.createSmallIcon();
            addActor(row.icon);
            // Align 10 is top-left, so each icon hangs from 10 pixels below the board's bottom
            // edge.
            row.icon.setPosition(x, -10, 10);
            row.countLabel = LabelFactory.createSmallLabel("0/" + row.needed);
            row.countLabel.setFontScale(0.5f);
            addActor(row.countLabel);
            // Puts the count's top-centre at the icon's horizontal centre and bottom edge,
            // directly under the icon.
            row.countLabel.setPosition(row.icon.getX(1), row.icon.getY(), 2);
            rows.add(row);
            x += row.icon.getWidth() + 30;
        }
    }

    /**
     * Linear search; returns null for a target this level does not collect, and callers treat that
     * as no row.
     */
    private GoalRow findRow(TaskTarget target) {
        for (GoalRow row : rows) {
            if (row.target == target) return row;
        }
        return null;
    }

    public void updateScore(int score) {
        valueLabel.setText(String.valueOf(score));
    }

    /** The counter-panel spelling of updateScore. */
    public void setCount(int count) {
        updateScore(count);
    }

    public void setTime(int remainingSeconds) {
        // On levels without a timer the label is null and the call does nothing.
        if (timeLabel == null) return;
        timeLabel.setText(GameUtils.formatMinutesSeconds(remainingSeconds));
        // The last ten seconds are shown in red.
        timeLabel.setFontColor(remainingSeconds <= 10 ? Color.RED : StarProgress.COLOR_DEEP);
    }

    public void fillRank(int rank) {
        if (rankLabel == null) {
            rankLabel = LabelFactory.createSmallLabel("");
            rankLabel.setFontScale(0.6f);
            addActor(rankLabel);
            // Align 18 is top-right, pinning the rank 20 pixels in from the board's top-right
            // corner.
            rankLabel.setPosition(getWidth() - 20, getHeight() - 20, 18);
        }
        rankLabel.setText("#" + rank);
    }

    /** Lights the first stars earned. */
    public void setProgress(int starCount) {
        for (int i = 0; i < stars.length; i++) {
            // Star i is lit when i < starCount, so 0 lights none and any count of 3 or more lights
            // all three.
            String path = i < starCount ? "images/ui/ty-xingxing1.png" : "images/ui/game/nei-kongxing.png";
            // The old star's bottom-centre is kept so the new image, scaled to 32 pixels high,
            // lands on the same spot even if its size differs.
            float x = stars[i].getX(4), y = stars[i].getY();
            stars[i].remove();
            stars[i] = AssetCache.newTextureImage(path);
            GameUtils.scaleToHeight(stars[i], 32);
            addActor(stars[i]);
            stars[i].setPosition(x, y, 4);
        }
    }

    public void addCount(TaskTarget target, int total) {
        GoalRow row = findRow(target);
        if (row == null) return;
        row.count = total;
        // The label caps the shown count at needed, so a total of 7 against 5 reads 5/5, while
        // row.count keeps 7 for isComplete.
        row.countLabel.setText(Math.min(total, row.needed) + "/" + row.needed);
        row.icon.setOrigin(1);
        row.icon.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
    }

    /**
     * True when every row has reached its needed count; with no rows, as on any non-collect level,
     * it is true at once.
     */
    public boolean isComplete() {
        for (GoalRow row : rows) {
            if (row.count < row.needed) return false;
        }
        return true;
    }

    /** Stage position of a target's icon, where collected items fly to. */
    public Vector2 getGoalPosition(TaskTarget target) {
        GoalRow row = findRow(target);
        // A target without a row falls back to the score value, so collected items still have
        // somewhere to fly.
        Actor actor = row != null ? row.icon : valueLabel;
        return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    }

    /** Brings the board in from above at the start of the level. */
    public void showMenu(BattleScene scene) {
        // Reads the laid-out y first, lifts the board by its height plus 20, then swings it back
        // down in 0.3 seconds; it must run after the board is placed, and clearActions keeps a
        // repeated call from stacking moves.
        float y = getY();
        setY(y + getHeight() + 20);
        clearActions();
        addAction(Actions.moveTo(getX(), y, 0.3f, Interpolation.swingOut));
    }
}
