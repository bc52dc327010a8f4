/*
 * No-op callback that ClearAndRevealAction passes first to claimWithCallbacks; its call does
 * nothing.
 */
package game.puzzle;

import callback2.Callback;

class ClearAndRevealAction$EmptyCallbackA implements Callback
{
    final ClearAndRevealAction owner;

    ClearAndRevealAction$EmptyCallbackA(ClearAndRevealAction action) {
        owner = action;
    }

    @Override
    public void call() {
    }
}
