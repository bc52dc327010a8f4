/*
 * Lists the kinds of level a game can be set to.
 */
package game.item;

public enum LevelType {
    NotSet,
    MainLevel,
    Champion,
    ObdeVo,
    Boss,
    ButterFly
}
