/*
 * Holds one product's purchase request and waits for a boolean result. true hands the order to the
 * BillingManager's onPendingOrder; false reports a failure through failIfCurrent.
 */
package billing;

import app.functional.ValueConsumer;
import app.game.DebugLog;

public class PendingOrder implements ValueConsumer<Boolean> {
    /**
     * errorCode and errorMessage stay at 0 and "Unset" unless another object sets them before a
     * false result arrives.
     */
    public int errorCode = 0;
    public String errorMessage = "Unset";
    public final BillingManager store;

    public final String productId;
    public final String productType;
    public final String productName;
    public final boolean consumable;

    public PendingOrder(BillingManager store,String productId, String productType, String productName, boolean consumable) {
        this.store = store;
        this.productId = productId;
        this.productType = productType;
        this.productName = productName;
        this.consumable = consumable;
    }


    @Override
    public void accept(Boolean aBoolean) {
        if (aBoolean) {
            store.onPendingOrder(this);
            return;
        }

        DebugLog.info(this, "购买流程失败");
        store.failIfCurrent(productName, errorCode, errorMessage);
    }
}
