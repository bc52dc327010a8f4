/*
 * Parses and holds one ball-kind row: a positive id, a DefenseType chosen by index, and two
 * RandomInt image descriptors. parse splits the line on the regex sep and returns null at the
 * first bad column. Every column is required, so an instance built by parse holds no null field.
 */
package app.config;

import app.game.ParseUtils;
import app.gameplay.DefenseType;
import app.prefs.RandomInt;

public class BallKindConfig {

    private final int id;
    private final DefenseType kind;
    private final RandomInt image;
    private final RandomInt altImage;

    public BallKindConfig(final int id, final DefenseType kind, final RandomInt image, final RandomInt altImage) {
        this.id = id;
        this.kind = kind;
        this.image = image;
        this.altImage = altImage;
    }

    /**
     * Columns are 0 id, 1 kind index, 2 image and 3 alternate image. Unlike BallConfig, a null
     * from either descriptor rejects the row.
     */
    public static BallKindConfig parse(final String line, final String sep) {
        if (line == null || line.isEmpty()) {
            return null;
        }
        final String[] parts = line.split(sep);
        int id;
        if ((id = ParseUtils.parseIntOr(parts, 0, 0)) < 1) {
            return null;
        }
        DefenseType kind;
        if ((kind = DefenseType.fromIndex(ParseUtils.parseIntOr(parts, 1, 0))) == null) {
            return null;
        }
        RandomInt image;
        if ((image = ParseUtils.parseSpawnDescriptor(parts, 2)) == null) {
            return null;
        }
        RandomInt altImage;
        if ((altImage = ParseUtils.parseSpawnDescriptor(parts, 3)) == null) {
            return null;
        }
        return new BallKindConfig(id, kind, image, altImage);
    }

    public RandomInt getAltImage() {
        return this.altImage;
    }

    public RandomInt getImage() {
        return this.image;
    }

    public DefenseType getKind() {
        return this.kind;
    }

    public int getId() {
        return this.id;
    }
}
