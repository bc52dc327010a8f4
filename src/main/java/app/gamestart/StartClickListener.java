/*
 * Runs after the start button's intro animation: switches it to looping animation 1, then lets a
 * tap start the level via LevelManager.runWithPregameAd and onStartGame.
 */
package app.gamestart;

import app.core.LevelManager;

import app.move.CallAction;

import app.ui.touch.ClickableButton;

class StartClickListener extends CallAction
{
    final StartScreen screen;

    StartClickListener(StartScreen owner)
    {
        screen = owner;
    }

    @Override
    public void invoke()
    {
        screen.startButton.setAnimation(1, true);
        screen.startButton.addListener(new ClickableButton(actor ->
        {
            LevelManager.runWithPregameAd(() ->
            {
                screen.onStartGame();
            });
        }));
    }
}
