/*
 * Lists the phases a level's play can be in, from the opening roll-in to GameOver.
 */
package app.level2;

public enum GameState {
   GuideBallRollIn,
   FirstRollIn,
   NormalPlay,
   Pause,
   LoseRollOut,
   ReviveRollBack,
   GameWinCalcScore,
   GameOver;
}
