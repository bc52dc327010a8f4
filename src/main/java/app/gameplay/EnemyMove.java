/*
 * Enemy movement kinds with 1-based lookup: index 1 is Line, and 0 or 4 return null.
 */
package app.gameplay;

public enum EnemyMove {
    Line,
    RotateToPlayer,
    FollowPlayer;
     public static EnemyMove fromIndex(int index) {
        if (index < 1 || index > values().length) return null;
        return values()[index - 1];
    }
}
