package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Google Play (outside the program): connects at once and keeps the product ids it is asked for. */
@Implements(className = "com.android.billingclient.api.BillingClientImpl")
public class ShadowBillingClient {

    /**
     * Static and never cleared here: it collects the ids from every client created in the JVM.
     */
    public static final List<String> queried = new ArrayList<>();

    @Implementation
    protected void startConnection(BillingClientStateListener listener) {
        // Reports a successful setup at once, on the calling thread.
        listener.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build());
    }

    /**
     * Records each product id asked for and never calls the listener, so no details ever come
     * back.
     */
    @Implementation
    protected void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        // zza(): Play Billing 8.0.0's product list and product id.
        for (Object product : params.zza()) {
            queried.add(((QueryProductDetailsParams.Product) product).zza());
        }
    }
}
