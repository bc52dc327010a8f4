/*
 * Three categories classifying each Modifier: game setting, ball insert, ball append.
 */
package app.levelconfig;

public enum ModifierGroup {
    GameSet,
    BallInsert,
    BallAppend;
}
