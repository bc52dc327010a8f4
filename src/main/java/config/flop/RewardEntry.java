/*
 * Read-only reward record: an id, a count, a min and max pair, and a RewardList item. All are
 * fixed at construction because there are no setters.
 */
package config.flop;

import app.prefs.RewardList;

public class RewardEntry {

    private int id;
    private int count;
    private int min;
    private int max;
    private RewardList item;

    public RewardEntry(int id, int count, int min, int max, RewardList item) {
        this.id = id;
        this.count = count;
        this.min = min;
        this.max = max;
        this.item = item;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getId() {
        return id;
    }

    public RewardList getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }
}
