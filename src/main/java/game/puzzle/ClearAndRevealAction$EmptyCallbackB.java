/*
 * No-op callback that ClearAndRevealAction passes second to claimWithCallbacks; its call does
 * nothing.
 */
package game.puzzle;

import callback2.Callback;

class ClearAndRevealAction$EmptyCallbackB implements Callback
{
    final ClearAndRevealAction owner;

    ClearAndRevealAction$EmptyCallbackB(ClearAndRevealAction action) {
        owner = action;
    }

    @Override
    public void call() {
    }
}
