/*
 * Shooting kinds with 1-based lookup: index 2 is ShootBlock, and any out-of-range index returns
 * null.
 */
package app.gameplay;

public enum ShootType {
    ShootBallMoveSlow,
    ShootBlock;
    public static ShootType fromIndex(int index) {
        if (index < 1 || index > values().length) return null;
        return values()[index - 1];
    }
}
