/*
 * Holds the per-level state of one parsed Modifier: its parameter range, a tick count, a drawn
 * limit, a remaining-uses counter and optional rbValues. Modifier.onTick and apply read and update
 * these public fields directly, and consumeOne and reset restart a cycle.
 */
package app.levelconfig;

public class SetTracker {
    public Modifier mode;
    public int[] range;
    public int total;
    public int remaining;
    public int count;
    public int limit;
    public int[] rbValues;

    public SetTracker(Modifier mode, int[] range) {
        this.mode = mode;
        this.range = range;
    }
    public void consumeOne() {
        this.count = 0;
        this.limit = -1;
        if (remaining > 0) remaining--;
    }

    /**
     * Non-roll-insert modes are done once count reaches limit. A roll-insert mode without a
     * positive limit is done while uses remain.
     */
    public boolean isDone() {
        if(this.limit > 0 || !this.mode.isRollInsert())
            return this.count >= this.limit;
        return this.remaining > 0;
    }
    /**
     * The constructor leaves limit at 0, not -1. reset puts it at -1 so that apply draws a new
     * limit, and refills remaining from total.
     */
    public void reset() {
        this.count = 0;
        this.limit = -1;
        this.remaining = this.total;
    }

    public String toString() {
        StringBuilder outSb = new StringBuilder();
        outSb.append("LSetT{").append(mode).append(":[");
        for (int i = 0; i < range.length; ++i) {
            outSb.append(range[i]);
            if (i < range.length - 1) outSb.append(',');
        }
        if (rbValues != null) {
            outSb.append("];RB:[");
            for (int i = 0; i < rbValues.length; ++i) {
                outSb.append(rbValues[i]);
                if (i < rbValues.length - 1) outSb.append(',');
            }
        }
        outSb.append("]}");
        return outSb.toString();
    }
}
