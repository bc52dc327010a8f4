/*
 * Turns a byte array into a bit sequence by searching for the cheapest mix of mode latches, mode
 * shifts, open byte runs and two-byte punctuation pairs. encode walks the input once and keeps a
 * frontier of EncoderState candidates. Each byte, or each recognised pair, expands every candidate
 * through addCharTransitions or addPairTransitions, and pruneDominated then drops any candidate
 * that another one beats. The static tables hold each mode's character codes, the allowed shift
 * codes and the packed latch costs that EncoderState reads. After the last byte, the lowest-cost
 * candidate writes its recorded steps into a BitArray.
 */
package pridevan;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import com.google.zxing.common.BitArray;

public final class CharEncoder {
    /**
     * Character codes indexed by [mode][byte value 0..255], filled in the static block; 0 means
     * the byte has no code in that mode. For example 'A' (65) gets 65 - 63 = 2 in mode 0, and '5'
     * (53) gets 53 - 46 = 7 in mode 2.
     */
    private static final int[][] charTable;
    /**
     * Shift codes indexed by [from mode][to mode]. -1 marks a shift that is not offered; only the
     * six entries set in the static block are non-negative.
     */
    static final int[][] shiftTable;
    /**
     * Indexed by mode number and read by EncoderState.toString.
     */
    static final String[] modeNames = new String[]{"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};
    // Each entry packs the bit count in the high 16 bits and the code in the low 16 bits.
    static final int[][] latchTable = new int[][]{{0, 327708, 327710, 327709, 656318}, {590318, 0, 327710, 327709, 656318}, {262158, 590300, 0, 590301, 932798}, {327709, 327708, 656318, 0, 327710}, {327711, 656380, 656382, 656381, 0}};
    private final byte[] input;

    public CharEncoder(byte[] input) {
        this.input = input;
    }

    // Keeps only the states that no other state dominates.
    private static Collection<EncoderState> pruneDominated(Iterable<EncoderState> candidates) {
        // Each candidate is checked against the survivors so far. If a survivor dominates it, the
        // candidate is dropped; otherwise it is appended. Because dominates accepts equal cost,
        // the first of two equivalent states is the one kept. Empty input gives an empty list, and
        // a non-empty input never leaves the list empty.
        List<EncoderState> nonDominated = new LinkedList();

        for(EncoderState toInsert : candidates) {
            Iterator<EncoderState> itr = nonDominated.iterator();
            boolean notDominated = true;

            while(itr.hasNext()) {
                EncoderState test = (EncoderState)itr.next();
                if (test.dominates(toInsert)) {
                    notDominated = false;
                    break;
                }

                // A survivor the candidate beats is removed at once, even if a later survivor then
                // turns out to dominate the candidate.
                if (toInsert.dominates(test)) {
                    itr.remove();
                }
            }

            if (notDominated) {
                nonDominated.add(toInsert);
            }
        }

        return nonDominated;
    }

    private void addCharTransitions(EncoderState state, int position, Collection<EncoderState> result) {
        // Masking with 255 turns a negative signed byte into 0..255, so it can index the 256-wide
        // tables.
        char c = (char)(this.input[position] & 255);
        int val = charTable[state.getMode()][c];
        boolean hasCurrentMode = val > 0;
        EncoderState instateWithPlaceholder = null;

        for(int mode = 0; mode <= 4; ++mode) {
            int charInMode = charTable[mode][c];
            if (charInMode > 0) {
                if (instateWithPlaceholder == null) {
                    // An open byte run is closed only once, on the first mode that can encode the
                    // byte, and that flushed state is shared by every latch and shift candidate.
                    instateWithPlaceholder = state.flushSteps(position);
                }

                // When the current mode already holds the byte, only staying in that mode or
                // latching to mode 2 are kept as latch candidates.
                if (!hasCurrentMode || mode == state.getMode() || mode == 2) {
                    result.add(instateWithPlaceholder.withLatch(mode, charInMode));
                }

                if (!hasCurrentMode && shiftTable[state.getMode()][mode] >= 0) {
                    result.add(instateWithPlaceholder.withShift(mode, charInMode));
                }
            }
        }

        // A byte run is offered when a run is already open, or when the current mode cannot encode
        // the byte. This guarantees at least one candidate per state.
        if (state.getCount() > 0 || charTable[state.getMode()][c] == 0) {
            result.add(state.withCharacter(position));
        }

    }

    /**
     * pair is the code written in mode 4 for the two bytes at position and position + 1. For pair
     * 3 or 4, the mode-2 route writes 16 - pair and then 1. Pair 3 gives 13 then 1, the charTable
     * codes for '.' and space; pair 4 gives 12, the code for ','.
     */
    private static void addPairTransitions(EncoderState state, int position, int pair, Collection<EncoderState> result) {
        EncoderState inState = state.flushSteps(position);
        result.add(inState.withLatch(4, pair));
        if (state.getMode() != 4) {
            result.add(inState.withShift(4, pair));
        }

        if (pair == 3 || pair == 4) {
            // The second latch targets the mode just entered, so it adds only the 4-bit code and
            // no latch bits.
            result.add(inState.withLatch(2, 16 - pair).withLatch(2, 1));
        }

        if (state.getCount() > 0) {
            result.add(state.withCharacter(position).withCharacter(position + 1));
        }

    }

    /**
     * Applies one byte to every frontier state and prunes the union of their results.
     */
    private Collection<EncoderState> stepChars(Iterable<EncoderState> inStates, int position) {
        LinkedList<EncoderState> outStates = new LinkedList();

        for(EncoderState state : inStates) {
            addCharTransitions(state, position, outStates);
        }

        return pruneDominated(outStates);
    }

    /**
     * Same as stepChars, but consumes the bytes at position and position + 1.
     */
    private static Collection<EncoderState> stepPairs(Iterable<EncoderState> inStates, int position, int pair) {
        LinkedList<EncoderState> outStates = new LinkedList();

        for(EncoderState state : inStates) {
            addPairTransitions(state, position, pair, outStates);
        }

        return pruneDominated(outStates);
    }

    public BitArray encode() {
        Collection<EncoderState> frontier = Collections.singletonList(EncoderState.INITIAL);

        for(int position = 0; position < this.input.length; ++position) {
            // Reads one byte ahead and uses 0 past the end, so the last byte never starts a pair.
            // Examples: 13 followed by 10 gives pair 2, and '.', ',' or ':' followed by a space
            // give 3, 4 and 5.
            byte next = position + 1 < this.input.length ? this.input[position + 1] : 0;
            int pair = 0;
            switch (this.input[position]) {
                case 13:
                    if (next == 10) {
                        pair = 2;
                    }
                    break;
                case 44:
                    if (next == 32) {
                        pair = 4;
                    }
                    break;
                case 46:
                    if (next == 32) {
                        pair = 3;
                    }
                    break;
                case 58:
                    if (next == 32) {
                        pair = 5;
                    }
            }

            if (pair > 0) {
                // The post-increment plus the loop's own increment skip the pair's second byte.
                frontier = stepPairs(frontier, position++, pair);
            } else {
                frontier = stepChars(frontier, position);
            }
        }

        // The frontier starts with INITIAL and never empties, so Collections.min always has an
        // element to return.
        EncoderState lowestWeight = (EncoderState)Collections.min(frontier, new Comparator<EncoderState>() {
            @Override
            public int compare(EncoderState lhs, EncoderState rhs) {
                return lhs.getCost() - rhs.getCost();
            }
        });
        return lowestWeight.encodeTo(this.input);
    }

    static {
        // The loops below give space code 1 in modes 0 to 2, 'A' to 'Z' codes 2 to 27 in mode 0,
        // 'a' to 'z' codes 2 to 27 in mode 1, and '0' to '9' codes 2 to 11 in mode 2.
        charTable = new int[5][256];
        charTable[0][32] = 1;

        for(int i = 65; i <= 90; ++i) {
            charTable[0][i] = i - 63;
        }

        charTable[1][32] = 1;

        for(int i = 97; i <= 122; ++i) {
            charTable[1][i] = i - 95;
        }

        charTable[2][32] = 1;

        for(int i = 48; i <= 57; ++i) {
            charTable[2][i] = i - 46;
        }

        // ',' gets 12 and '.' gets 13 in mode 2; these are the values addPairTransitions writes as
        // 16 - pair.
        charTable[2][44] = 44 - 32;
        charTable[2][46] = 46 - 33;
        // Byte codes[i] gets code i in mode 3. For example, 32 gets 1 and 1 gets 2.
        int[] codes = new int[]{0, 32, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 27, 28, 29, 30, 31, 64, 92, 94, 95, 96, 124, 126, 127};

        for(int i = 0; i < 28; ++i) {
            charTable[3][codes[i]] = i;
        }

        // In the mode-4 list, entries of 0 are skipped, so each byte's code still equals its
        // position: 13 gets 1 and 33 gets 6.
        codes = new int[]{0, 13, 0, 0, 0, 0, 33, 39, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 58, 59, 60, 61, 62, 63, 91, 93, 123, 125};

        for(int i = 0; i < 31; ++i) {
            if (codes[i] > 0) {
                charTable[4][codes[i]] = i;
            }
        }

        shiftTable = new int[6][6];

        for(int[] table : shiftTable) {
            Arrays.fill(table, -1);
        }

        shiftTable[0][4] = 0;
        shiftTable[1][4] = 0;
        shiftTable[1][0] = 28;
        shiftTable[3][4] = 0;
        shiftTable[2][4] = 0;
        shiftTable[2][0] = 15;
    }
}
