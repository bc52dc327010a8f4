/*
 * Given to the dialog on the platform purchase path. Runs the same steps as PurchaseCallback:
 * payer mark, lives to ItemRules.getMaxLife(), the page's successCallback when set, then closing
 * the page.
 */
package app.obtevo;

import app.core.ItemRules;
import callback2.Callback;
import game.item.CoinWallet;

class RechargeFailCallback implements Callback {

    final BuyButtonListener listener;

    RechargeFailCallback(BuyButtonListener l) {
        this.listener = l;
    }

    @Override
    public void call() {
        ObteVoManager.markPayUser();
        CoinWallet.Life.setCount(ItemRules.getMaxLife());

        Callback cb = listener.page.successCallback;
        if (cb != null) {
            cb.call();
        }

        listener.page.onClickOutside();
    }
}
