/*
 * Parses and holds one stage-item row from a tab-separated line: id, rank, unlock level, count,
 * duration, speed, bonus, penalty and a list of weights. parse rejects rows whose id or count is
 * below 1. It then sets the public rank field after construction, since the constructor takes no
 * rank.
 */
package app.config;

import app.game.ParseUtils;

public class StageItemConfig {
    private final int id;
    private final int unlockLevel;
    private final int count;
    private final int duration;
    private final int speed;
    private final int bonus;
    private final int penalty;
    /**
     * getWeights returns this same array, so a caller that changes its elements changes this
     * config.
     */
    private final int[] weights;
    /**
     * The only non-final field; any caller may reassign it. An instance made directly by the
     * constructor keeps the int default of 0 until it is set.
     */
    public int rank;

    public StageItemConfig(final int id, final int unlockLevel, final int count, final int duration, final int speed, final int bonus, final int penalty, final int[] weights) {
        this.id = id;
        this.unlockLevel = unlockLevel;
        this.count = count;
        this.duration = duration;
        this.speed = speed;
        this.bonus = bonus;
        this.penalty = penalty;
        this.weights = weights;
    }

    /**
     * Unlike the other config parsers, this one takes no separator argument and always splits on a
     * tab.
     */
    public static StageItemConfig parse(final String line) {
        if (line == null || line.isEmpty()) {
            return null;
        }
        final String[] parts = line.split("\t");
        final int index = ParseUtils.parseIntOr(parts, 0, 0);
        if (index < 1) {
            return null;
        }
        final int rank = ParseUtils.parseIntOr(parts, 1, 0);
        final int unlockLevel = ParseUtils.parseIntOr(parts, 2, 0);
        final int count = ParseUtils.parseIntOr(parts, 3, 0);
        // Count must be at least 1; for example, a count column of 0 rejects the row.
        if (count < 1) {
            return null;
        }
        final int duration = ParseUtils.parseIntOr(parts, 4, 0);
        // Speed passes 475 as its last argument, where the other numeric columns pass 0.
        final int speed = ParseUtils.parseIntOr(parts, 5, 475);
        final int bonus = ParseUtils.parseIntOr(parts, 6, 0);
        final int penalty = ParseUtils.parseIntOr(parts, 7, 0);
        // Column 8 holds the weights joined by underscores, such as 10_20_30.
        final int[] weights = ParseUtils.parseIntArrayAtSep(parts, 8, "_");
        final StageItemConfig config = new StageItemConfig(index, unlockLevel, count, duration, speed, bonus, penalty, weights);
        config.rank = rank;
        return config;
    }

    public int getBonus() {
        return this.bonus;
    }

    public int getPenalty() {
        return this.penalty;
    }

    public int getCount() {
        return this.count;
    }

    public int getId() {
        return this.id;
    }

    public int[] getWeights() {
        return this.weights;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getSpeed() {
        return this.speed;
    }

    public int getUnlockLevel() {
        return this.unlockLevel;
    }
}
