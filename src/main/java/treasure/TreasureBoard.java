/*
 * Builds the six-slot map board on top of a background image. Each base slot in `slots` starts as
 * a question mark, and showSlot swaps in its map art. When the first-open flag is still unset at
 * construction, a second, already revealed set `openSlots` is stacked at the same spots.
 * animateSlotsIn then spins, moves and fades each of these away in turn, uncovering the base slots
 * underneath.
 */
package treasure;

import app.core.AssetCache;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class TreasureBoard extends Group {

    TreasureSlot[] slots;
    TreasureSlot[] openSlots;

    public TreasureBoard() {
        slots = new TreasureSlot[6];
        openSlots = new TreasureSlot[6];

        Actor boardImage = AssetCache.newTextureImage("images/ui/activetreasure/cbt-diban.png");
        this.setSize(boardImage.getWidth(), boardImage.getHeight());
        this.addActor(boardImage);

        // x, y and alignment for each of the six slots
        float[] positionData = new float[]{
                32.0F, this.getHeight() + -352.0F, 12.0F,
                this.getWidth() / 2.0F, this.getHeight() + -352.0F, 4.0F,
                this.getWidth() - 284.0F, this.getHeight() + -352.0F, 12.0F,
                32.0F, 255.0F, 10.0F,
                this.getWidth() / 2.0F, 255.0F, 2.0F,
                this.getWidth() - 284.0F, 255.0F, 10.0F
        };
        // Each slot reads one x, y, alignment triple, with x shifted by 3. For index 3 that is
        // positionData[9..11] = 32, 255, 10, which gives x 35, y 255 and libGDX alignment 10 (left
        // | top).
        for (int index = 0; index < 6; index++) {
            // Slot numbers are 1-based here because TreasureSlot uses them to pick the numbered
            // image files.
            this.slots[index] = new TreasureSlot(index + 1);
            this.addActor(this.slots[index]);
            this.slots[index].setPosition(positionData[index * 3] + 3.0F, positionData[index * 3 + 1],
                    (int) positionData[index * 3 + 2]);
            // The overlay set is only created while the first-open flag is false, so `openSlots`
            // stays all null afterwards.
            if (!TreasureManager.getFirstOpenFlag().getFlag()) {
                this.openSlots[index] = new TreasureSlot(index + 1);
                this.addActor(this.openSlots[index]);
                this.openSlots[index].setPosition(positionData[index * 3] + 3.0F, positionData[index * 3 + 1],
                        (int) positionData[index * 3 + 2]);
                this.revealSlot(index);
            }
        }
    }

    private void animateSlot(Actor slot, float delay, float targetX, float targetY, boolean clockwise) {
        // Origin alignment 1 is the centre, so the rotation below pivots about the slot's middle
        // rather than its corner.
        slot.setOrigin(1);
        slot.addAction(Actions.sequence(Actions.delay(delay),
                Actions.parallel(
                        Actions.moveBy(targetX, targetY, 0.3F),
                        Actions.fadeOut(0.3F),
                        Actions.rotateTo(clockwise ? 120.0F : -120.0F, 0.3F)
                )
        ));
    }

    private void revealSlot(int index) {
        if (index >= 0 && index < this.openSlots.length) {
            this.openSlots[index].setFrame(index + 1);
        }
    }

    /**
     * Reads `openSlots`, so it needs the overlay set created in the constructor, which happens
     * only when the first-open flag was unset then. Step i animates slot slotOrder[i] and uses
     * offset pair i. Step 2, for example, moves slot 3 by (-160, -280) after a 0.3 s delay. Steps
     * 0–2 turn to +120 degrees and steps 3–5 to −120. The last step starts at 0.75 s and finishes
     * at 1.05 s.
     */
    public void animateSlotsIn() {
        float[] targetPositions = new float[]{
                -180.0F, 180.0F, 0.0F, 280.0F, -160.0F, -280.0F, 0.0F, -280.0F, 160.0F, 280.0F, 180.0F, -180.0F
        };
        int[] slotOrder = new int[]{0, 1, 3, 4, 2, 5};
        float delay = 0.0F;
        for (int index = 0; index < this.openSlots.length; index++) {
            this.animateSlot(this.openSlots[slotOrder[index]], delay, targetPositions[index * 2],
                    targetPositions[index * 2 + 1], index < 3);
            delay += 0.15F;
        }
    }

    public void showSlot(int index) {
        // An out-of-range index is silently ignored.
        if (index >= 0 && index < this.slots.length) {
            this.slots[index].setFrame(index + 1);
        }
    }
}
