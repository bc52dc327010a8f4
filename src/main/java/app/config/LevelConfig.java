/*
 * Parses and holds one level row: a positive id, then level number, width, height, a flipped flag,
 * score and delay, read in that column order.
 */
package app.config;

import app.game.ParseUtils;

public class LevelConfig {

    private final int id;
    private final int level;
    private final int width;
    private final int height;
    private final boolean flipped;
    private final int score;
    private final int delay;

    public LevelConfig(final int id, final int level, final int width, final int height, final boolean flipped, final int score, final int delay) {
        this.id = id;
        this.level = level;
        this.width = width;
        this.height = height;
        this.flipped = flipped;
        this.score = score;
        this.delay = delay;
    }

    /**
     * Returns null only for a null or empty line or an id below 1. Width, height, score and delay
     * get no range check, so zero or negative values pass straight to the getters.
     */
    public static LevelConfig parse(final String line, final String sep) {
        if (line == null || line.isEmpty()) {
            return null;
        }
        final String[] parts = line.split(sep);
        int id;
        if ((id = ParseUtils.parseIntOr(parts, 0, 0)) < 1) {
            return null;
        }
        // The level column passes 1 as its last argument, where every other numeric column here
        // passes 0.
        final int level = ParseUtils.parseIntOr(parts, 1, 1);
        final int width = ParseUtils.parseIntOr(parts, 2, 0);
        final int height = ParseUtils.parseIntOr(parts, 3, 0);
        // Column 4 is read as a flag rather than a number.
        final boolean flipped = ParseUtils.parseFlag(parts, 4);
        final int score = ParseUtils.parseIntOr(parts, 5, 0);
        final int delay = ParseUtils.parseIntOr(parts, 6, 0);
        return new LevelConfig(id, level, width, height, flipped, score, delay);
    }

    public int getDelay() {
        return this.delay;
    }

    public int getId() {
        return this.id;
    }

    public int getScore() {
        return this.score;
    }

    public int getLevel() {
        return this.level;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean isFlipped() {
        return this.flipped;
    }
}
