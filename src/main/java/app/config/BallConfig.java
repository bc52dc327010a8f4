/*
 * Holds one parsed ball row: a positive id, a ShootType, several RandomInt image descriptors, an
 * EnemyMove shape and three flags. The static parse method splits a delimited line into columns
 * and reads them in column order. It returns null at the first required column that fails.
 * Otherwise it builds an instance whose getters return the stored fields unchanged.
 */
package app.config;

import app.game.ParseUtils;
import app.gameplay.EnemyMove;
import app.gameplay.ShootType;
import app.prefs.RandomInt;

public class BallConfig {

    private final int id;
    private final ShootType moveType;
    private final RandomInt normalImage;
    private final RandomInt missImage;
    /**
     * May be null, because parse does not check column 4.
     */
    private final RandomInt hitImage;
    private final RandomInt idleImage;
    /**
     * May be null unless the move type is ShootBallMoveSlow, which parse rejects without it.
     */
    private final RandomInt comboImage;
    private final EnemyMove shape;
    private final RandomInt bonusImage;
    private final boolean bouncy;
    private final boolean sticky;
    private final boolean looping;
    /**
     * When parse builds the instance, this is non-null whenever looping is true; otherwise it may
     * be null.
     */
    private final RandomInt extraImage;

    public BallConfig(final int id, final ShootType moveType, final RandomInt normalImage, final RandomInt missImage, final RandomInt hitImage, final RandomInt idleImage, final RandomInt comboImage, final EnemyMove shape, final RandomInt bonusImage, final boolean bouncy, final boolean sticky, final boolean looping, final RandomInt extraImage) {
        this.id = id;
        this.moveType = moveType;
        this.normalImage = normalImage;
        this.missImage = missImage;
        this.hitImage = hitImage;
        this.idleImage = idleImage;
        this.comboImage = comboImage;
        this.shape = shape;
        this.bonusImage = bonusImage;
        this.bouncy = bouncy;
        this.sticky = sticky;
        this.looping = looping;
        this.extraImage = extraImage;
    }

    /**
     * Returns null for a null or empty line or for any failed required column, so callers must
     * check the result. The id (0), move type (1), images 2, 3, 5 and 8, and shape (7) are
     * required. Columns 4, 6 and 12 are optional apart from the two cross-field rules at the end.
     */
    public static BallConfig parse(final String line, final String sep) {
        if (line == null || line.isEmpty()) {
            return null;
        }
        // String.split treats sep as a regular expression and drops trailing empty strings. A pipe
        // separator, for example, must be passed escaped as "\\|".
        final String[] parts = line.split(sep);
        int id;
        // An id of 0 or below rejects the whole row.
        if ((id = ParseUtils.parseIntOr(parts, 0, 0)) < 1) {
            return null;
        }
        ShootType moveMode;
        // Column 1 picks the ShootType by index; an index for which fromIndex returns null rejects
        // the row.
        if ((moveMode = ShootType.fromIndex(ParseUtils.parseIntOr(parts, 1, 0))) == null) {
            return null;
        }
        RandomInt normalImage;
        if ((normalImage = ParseUtils.parseSpawnDescriptor(parts, 2)) == null) {
            return null;
        }
        RandomInt missImage;
        if ((missImage = ParseUtils.parseSpawnDescriptor(parts, 3)) == null) {
            return null;
        }
        final RandomInt hitImage = ParseUtils.parseSpawnDescriptor(parts, 4);
        RandomInt idleImage;
        if ((idleImage = ParseUtils.parseSpawnDescriptor(parts, 5)) == null) {
            return null;
        }
        final RandomInt comboImage = ParseUtils.parseSpawnDescriptor(parts, 6);
        EnemyMove shape;
        if ((shape = EnemyMove.fromIndex(ParseUtils.parseIntOr(parts, 7, 0))) == null) {
            return null;
        }
        RandomInt bonusImage;
        if ((bonusImage = ParseUtils.parseSpawnDescriptor(parts, 8)) == null) {
            return null;
        }
        final boolean bouncy = ParseUtils.parseFlag(parts, 9);
        final boolean sticky = ParseUtils.parseFlag(parts, 10);
        final boolean looping = ParseUtils.parseFlag(parts, 11);
        final RandomInt extraImage = ParseUtils.parseSpawnDescriptor(parts, 12);
        // A looping ball needs its column-12 image. For example, flag 11 set with a null
        // descriptor from column 12 gives null.
        if (looping && extraImage == null) {
            return null;
        }
        // The slow shoot type needs the column-6 combo image even though other types may omit it.
        if (moveMode == ShootType.ShootBallMoveSlow) {
            if (comboImage == null) {
                return null;
            }
        }
        return new BallConfig(id, moveMode, normalImage, missImage, hitImage, idleImage, comboImage, shape, bonusImage, bouncy, sticky, looping, extraImage);
    }

    public RandomInt getNormalImage() {
        return this.normalImage;
    }

    public RandomInt getHitImage() {
        return this.hitImage;
    }

    public RandomInt getMissImage() {
        return this.missImage;
    }

    public RandomInt getComboImage() {
        return this.comboImage;
    }

    public RandomInt getIdleImage() {
        return this.idleImage;
    }

    public ShootType getMoveType() {
        return this.moveType;
    }

    public int getId() {
        return this.id;
    }

    public RandomInt getBonusImage() {
        return this.bonusImage;
    }

    public EnemyMove getShape() {
        return this.shape;
    }

    public RandomInt getExtraImage() {
        return this.extraImage;
    }

    public boolean isBouncy() {
        return this.bouncy;
    }

    public boolean isSticky() {
        return this.sticky;
    }

    public boolean isLooping() {
        return this.looping;
    }
}
