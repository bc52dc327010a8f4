/*
 * Given to RewardDialog3.createDialog on the SettingsFlags path. Marks the user as payer, fills
 * lives to ItemRules.getMaxLife(), calls the page's successCallback if set, then closes the page.
 */
package app.obtevo;

import app.core.ItemRules;
import callback2.Callback;
import game.item.CoinWallet;

class PurchaseCallback implements Callback {

    final BuyButtonListener listener;

    PurchaseCallback(BuyButtonListener listener) {
        this.listener = listener;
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
