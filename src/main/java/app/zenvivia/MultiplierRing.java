/*
 * Shows a horizontal strip of four multiplier cells (x1, x5, x10, x20) inside a scroll pane, with
 * the selected cell centred under an arrow and highlighted. advance slides every cell one spacing
 * to the left over 0.2 s, which makes the next cell the selected one. The cell that leaves the
 * left edge jumps to the far right, so the strip loops. The animating flag drops advance calls
 * until the slide ends, and getSelectedMultiplier maps the selected position to its factor.
 */
package app.zenvivia;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import app.move.CallAction;
import com.badlogic.gdx.scenes.scene2d.Group;

public class MultiplierRing extends Group {

    Image arrow;
    ScrollPane scrollArea;
    MultiplierCell[] cells = new MultiplierCell[4];
    /**
     * Position in cells, not the factor; getSelectedMultiplier converts it.
     */
    int selectedIndex = 0;
    float spacing;
    float centerX;
    float centerY;

    public MultiplierRing() {
        setTransform(false);
        GameUtils.addImage(this, "images/ui/activeWelviDor/zp-fanbei2.png");

        Group cellGroup = Layout.newHiddenGroup();
        cellGroup.setSize(getWidth() - 10, getHeight() - 6);
        scrollArea = new ScrollPane(cellGroup);
        scrollArea.setSize(cellGroup.getWidth(), cellGroup.getHeight());
        addActor(scrollArea);
        Layout.centerOn(scrollArea, this);

        addActor(arrow = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-tishifanbei-jiantou.png"));
        Layout.centerOn(arrow, this);

        int[] factors = {1, 5, 10, 20};
        for (int i = 0; i < 4; i++) {
            MultiplierCell cell = new MultiplierCell(factors[i]);
            cells[i] = cell;
            cellGroup.addActor(cell);
        }

        // Spacing is a third of the visible width. With the selected cell at half width, one
        // neighbour is visible on each side, and the cell at centre plus two spacings lies past
        // the right edge (w/2 + 2w/3 = 7w/6).
        spacing = scrollArea.getWidth() / 3;
        centerX = scrollArea.getWidth() / 2;
        centerY = scrollArea.getHeight() / 2;
        layoutCells();
    }

    /**
     * Lays out the resting state for selection 0: x1 centred, x5 one slot right, x10 two slots
     * right (off-screen) and x20 one slot left. advance ends every step in this same pattern,
     * shifted by one index.
     */
    private void layoutCells() {
        {
            selectedIndex = 0;
            MultiplierCell cell = cells[0];
            cell.setPosition(centerX, centerY, 1);
            cell.setHighlighted(true);
        }
        {
            MultiplierCell cell = cells[1];
            cell.setPosition(centerX + spacing, centerY, 1);
            cell.setHighlighted(false);
        }
        {
            MultiplierCell cell = cells[2];
            cell.setPosition(centerX + spacing * 2, centerY, 1);
            cell.setHighlighted(false);
        }
        {
            MultiplierCell cell = cells[3];
            cell.setPosition(centerX - spacing, centerY, 1);
            cell.setHighlighted(false);
        }
    }

    public int getSelectedMultiplier() {
        return cells[selectedIndex].index;
    }

    boolean animating;
    /**
     * Each step first snaps all four cells to their start slots and then moves them. Dropping
     * calls while animating keeps those snaps from cutting a running slide short.
     */
    public void advance() {
        if (animating) return;
        int current = selectedIndex;
        // Example: from selectedIndex 3 the new selection wraps to 0, left becomes 1 and right
        // becomes 2.
        selectedIndex = (selectedIndex + 1) % cells.length;
        int left = (selectedIndex + 1) % cells.length;
        int right = (left + 1) % cells.length;

        animating = true;
        {
            cells[current].setPosition(centerX, centerY, 1);
            cells[current].setHighlighted(false);
            cells[current].addAction(Actions.moveBy(-spacing, 0, 0.2f));
        }
        {
            cells[selectedIndex].setPosition(centerX + spacing, centerY, 1);
            cells[selectedIndex].setHighlighted(true);
            cells[selectedIndex].addAction(Actions.moveBy(-spacing, 0, 0.2f));
        }
        {
            cells[left].setPosition(centerX + spacing * 2, centerY, 1);
            cells[left].setHighlighted(false);
            cells[left].addAction(Actions.moveBy(-spacing, 0, 0.2f));
        }
        {
            // This cell slides from one slot left to two slots left, then jumps to the hidden slot
            // two spacings right. Its action also clears animating, and because all four moves
            // last 0.2 s, that marks the end of the step.
            cells[right].setPosition(centerX - spacing, centerY, 1);
            cells[right].setHighlighted(false);
            cells[right].addAction(Actions.sequence(Actions.moveBy(-spacing, 0, 0.2f),
                    Actions.moveToAligned(centerX + spacing * 2, centerY, 1),
                    new CallAction() {
                        @Override
                        public void invoke() {
                            animating = false;
                        }
                    }));
        }
    }
}
