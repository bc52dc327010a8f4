/*
 * Outcome of a level; both dialogs use it to choose their layout for start, win or fail.
 */
package game.puzzle;

public enum LevelResult {
    LevelStart,
    LevelWin,
    LevelFail
}
