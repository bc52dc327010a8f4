/*
 * Immutable search state for CharEncoder. It holds a chain of written steps, the current mode, the
 * length of any open byte run and the bit cost so far. withCharacter, withLatch and withShift each
 * return a new state with steps appended and the cost raised. flushSteps closes a pending byte
 * run, dominates lets CharEncoder prune candidates, and encodeTo replays the chain into a
 * BitArray.
 */
package pridevan;

import java.util.Deque;
import java.util.LinkedList;
import com.google.zxing.common.BitArray;

final class EncoderState {
    /**
     * Start state: empty path, mode 0, no open run and zero cost.
     */
    static final EncoderState INITIAL = new EncoderState(BitPath.ROOT, 0, 0, 0);
    private final BitPath steps;
    private final int mode;
    /**
     * Number of bytes in the open run that flushSteps has not yet closed; 0 means no run is open.
     */
    private final int count;
    private final int cost;

    private EncoderState(BitPath steps, int mode, int count, int cost) {
        this.steps = steps;
        this.mode = mode;
        this.count = count;
        this.cost = cost;
    }

    /**
     * From mode 2 or 4, first latches to mode 0 using latchTable[mode][0], so a run always
     * continues from mode 0 or 1 or 3.
     */
    EncoderState withCharacter(int position) {
        BitPath newSteps = this.steps;
        int newMode = this.mode;
        int newCost = this.cost;
        if (newMode == 4 || newMode == 2) {
            int extra = CharEncoder.latchTable[newMode][0];
            int bits = extra >> 16;
            newSteps = newSteps.append(extra & '\uffff', bits);
            newCost += bits;
            newMode = 0;
        }

        // The first byte and the 32nd cost 18, the 63rd costs 9, and every other byte costs 8. For
        // example, a 3-byte run costs 18 + 8 + 8 = 34.
        newCost += this.count == 0 || this.count == 31 ? 18 : (this.count == 62 ? 9 : 8);
        EncoderState newState = new EncoderState(newSteps, newMode, this.count + 1, newCost);
        // A run is closed automatically once it reaches 2078 bytes, ending at position + 1.
        return newState.count == 2078 ? newState.flushSteps(position + 1) : newState;
    }

    EncoderState flushSteps(int position) {
        if (this.count == 0) {
            return this;
        } else {
            // The pending run starts at position - count and is count bytes long. The cost is
            // unchanged because it was already charged byte by byte.
            BitPath flushed = this.steps.tail(position - this.count, this.count);
            return new EncoderState(flushed, this.mode, 0, this.cost);
        }
    }

    int getCount() {
        return this.count;
    }

    int getCost() {
        return this.cost;
    }

    int getMode() {
        return this.mode;
    }

    /**
     * This state dominates if its cost, plus the bits needed to latch into that's mode, plus 10
     * when that has an open run that this state lacks or exceeds, is no greater than that's cost.
     * Two identical-cost states in the same mode with no runs therefore dominate each other.
     */
    boolean dominates(EncoderState that) {
        int myCost = this.cost;
        myCost += CharEncoder.latchTable[this.mode][that.mode] >> 16;
        if (that.count > 0 && (this.count == 0 || this.count > that.count)) {
            myCost += 10;
        }

        return myCost <= that.cost;
    }

    /**
     * Latch bits are added only when the mode changes. The character code then takes 4 bits in
     * mode 2 and 5 bits in any other mode.
     */
    EncoderState withLatch(int mode, int steps) {
        int newCost = this.cost;
        BitPath newSteps = this.steps;
        if (mode != this.mode) {
            int extra = CharEncoder.latchTable[this.mode][mode];
            int bits = extra >> 16;
            newSteps = newSteps.append(extra & '\uffff', bits);
            newCost += bits;
        }

        int latchCount = mode == 2 ? 4 : 5;
        newSteps = newSteps.append(steps, latchCount);
        return new EncoderState(newSteps, mode, 0, newCost + latchCount);
    }

    /**
     * The mode is left unchanged. The shift code takes 4 bits from mode 2 and 5 bits otherwise,
     * and the shifted character always takes 5.
     */
    EncoderState withShift(int mode, int steps) {
        BitPath newSteps = this.steps;
        int shiftOp = CharEncoder.shiftTable[this.mode][mode];
        int opPrefix = this.mode == 2 ? 4 : 5;
        newSteps = newSteps.append(shiftOp, opPrefix);
        newSteps = newSteps.append(steps, 5);
        return new EncoderState(newSteps, this.mode, 0, this.cost + opPrefix + 5);
    }

    BitArray encodeTo(byte[] input) {
        Deque<BitPath> pathElements = new LinkedList();

        // Closes any open run at the input's end, then follows previous() until it returns null.
        // addFirst places the elements oldest first, in write order.
        for(BitPath itr = this.flushSteps(input.length).steps; itr != null; itr = itr.previous()) {
            pathElements.addFirst(itr);
        }

        BitArray output = new BitArray();

        for(BitPath element : pathElements) {
            element.writeTo(output, input);
        }

        return output;
    }

    @Override
    public String toString() {
        return String.format("%s bits=%d bytes=%d", CharEncoder.modeNames[this.mode], this.cost, this.count);
    }
}
