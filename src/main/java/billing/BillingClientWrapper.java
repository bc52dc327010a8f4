/*
 * Wraps a Google Play BillingClient for one Activity and tracks whether in-app purchases can be
 * made, forwarding results to a BillingManager. init must run first to build the client; the
 * connection is opened through reconnect, which isReady triggers when it finds no connection. A
 * successful connection starts SKU setup through the Selectable, whose success triggers a
 * product-details query whose results are cached in the BillingManager. isReady checks connection,
 * SKU and product flags in that order, restarting whichever step is stalled. Purchase updates,
 * fresh or restored, pass through one listener that posts them to the BillingManager on the UI
 * thread.
 */
package billing;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.functional.ValueConsumer;
import app.game.DebugLog;
import app.picker.Selectable;
import sdk.SdkManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

public class BillingClientWrapper {
    public final BillingManager callback;
    public final Activity activity;
    public SdkManager logger;
    /**
     * Read only when the service disconnects; while true, a disconnect immediately starts a new
     * connection attempt.
     */
    private boolean autoReconnect = true;
    private BillingClient billingClient;
    /**
     * Set by reconnect and cleared when setup finishes, whether it succeeded or failed.
     */
    private boolean connecting;
    private boolean connected;
    /**
     * Recomputed on every isReady call: reset to false, then set only when the logger reports it
     * is not enabled.
     */
    private boolean networkError;
    private Selectable skuManager;
    private boolean skuInitialized;
    private boolean skuInitializing;
    private boolean productsSyncing;
    private boolean productDetailsReady;

    public BillingClientWrapper(Activity activity, BillingManager callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Registered on every startConnection call. A failed setup leaves connected false, so the next
     * isReady call can reconnect. SKU setup starts only until it has once succeeded, so a
     * reconnect after that does not repeat it.
     */
    private BillingClientStateListener connectionListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            if (autoReconnect) {
                DebugLog.warn(this, "与Google的连接中断,尝试重新建立连接...");
                reconnect();
            }
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            connecting = false;
            if (!isOk(billingResult)) {
                DebugLog.warn(this, "与Google的连接建立失败!", BillingUtils.describe(billingResult) );
                return;
            } else {
                DebugLog.info(this, "与Google的连接建立完成");
            }
            connected = true;
            if (!skuInitialized) {
                initSku();
            }
        }
    };


    /**
     * Shared by the purchase flow and restorePurchases. Every outcome reaches the BillingManager
     * on the UI thread, and a failure returns before the purchase list is looked at.
     */
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
            if (!isOk(responseCode)) {
                logger.notifyEvent("订单更新,返回失败! " + BillingUtils.describe(responseCode));
                DebugLog.info(this, "订单更新 返回失败！",  BillingUtils.describe(responseCode));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBillingError(responseCode);
                    }
                });
                return;
            } else if (purchases == null || purchases.isEmpty()) {
                DebugLog.info(this, "订单更新回调，返回purchases为空！");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onEmptyPurchaseUpdate();
                    }
                });
            } else {
                // The list is copied before the Runnable is posted, so the UI-thread callback
                // holds its own list and not the one handed in.
                List<Purchase> purchaseList = new ArrayList<>(purchases);
                DebugLog.info(this, "订单更新 x", purchases.size());
                logger.notifyEvent("订单更新 x" + purchases.size());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPurchasesUpdated(purchaseList);
                    }
                });
            }
        }
    };

    /**
     * The flags change before the thread starts, so an isReady call made during the attempt sees
     * connected as false. Exceptions from startConnection are only printed, which leaves
     * connecting true until a setup callback arrives.
     */
    private void reconnect() {
        connected = false;
        connecting = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    billingClient.startConnection(connectionListener);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns true only when the connection, SKU setup and product details are all done. Otherwise
     * it restarts the first stalled step and returns false, so callers are expected to poll.
     * Example: connected, SKUs initialized, details not ready and no query running, so it calls
     * queryProducts and returns false.
     */
    public boolean isReady() {
        boolean result = this.connected && skuInitialized && productDetailsReady;
        this.networkError = false;

        if (result) {
            return true;
        }


        if (!this.connected) {
            if (!this.logger.isEnabled()) {
                this.networkError = true;
                DebugLog.info(this,"支付未就绪,网络检测失败,无网络!");
                return false;
            }
            // Any connection state other than 1 triggers a new connection attempt. State 1 is left
            // alone and reported as a connection in progress.
            if (this.billingClient.getConnectionState() != 1) {
                DebugLog.info(this,"支付未就绪,未与Google连接,重新建立与Google的连接...");
                reconnect();
                return false;
            }

            DebugLog.info(this,"支付未就绪,正在与Google进行连接...");
            return false;
        }

        if (!this.skuInitialized) {
            // Calling confirm again relies on the callback that initSku registered to set
            // skuInitialized.
            if (!this.skuManager.isEnabled()) {
                DebugLog.info(this,"支付未就绪,SKU未初始化,重新初始化");
                this.skuManager.confirm();
                return false;
            }

            DebugLog.info(this,"支付未就绪,SKU正在初始化");
            return false;
        }

        // The query callback clears productsSyncing whether it succeeds or fails, so a failed
        // query is retried on the next isReady call.
        if (!this.productsSyncing) {
            DebugLog.info(this, "支付未就绪,SKU商品列表未同步,重新进行同步");
            queryProducts();
            return false;
        }

        DebugLog.info(this,"支付未就绪,SKU商品列表正在同步中");
        return false;
    }


    public void consume(ConsumeParams consumeParams, ConsumeResponseListener listener) {
        this.billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Must run before any other method that touches billingClient or skuManager. It only builds
     * the client and does not connect.
     */
    public void init(SdkManager sdk, Selectable sku) {
        skuManager = sku;
        logger = sdk;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchaseListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enablePrepaidPlans().enableOneTimeProducts().build())
                .build();
    }

    public boolean isOk(BillingResult billingResult) {
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }



    /**
     * Fetches the in-app purchases Google still reports and sends them through purchaseListener,
     * so restored orders get the same handling as new ones.
     */
    public void restorePurchases() {
        logger.notifyEvent("补货查询订单");
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        purchaseListener.onPurchasesUpdated(billingResult, list);
                    }
                }
        );
    }

    public void initSku() {
        // The callback is registered before confirm is called, so a completion reported during
        // confirm is not missed. On failure skuInitialized stays false and isReady asks for
        // confirm again.
        skuManager.setCallback(new ValueConsumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                skuInitializing = false;

                if (aBoolean) {
                    DebugLog.info(this, "SKU初始化完成");
                    skuInitialized = true;
                    queryProducts();
                    return;
                }

                DebugLog.warn(this, "SKU初始化失败");
            }
        });
        skuInitializing = true;
        skuManager.confirm();
        DebugLog.info(this, "初始化SKU数据...");
    }

    /**
     * Builds one INAPP entry for each id from the Selectable and marks syncing before the async
     * call, so isReady does not start a second query meanwhile.
     */
    public void queryProducts() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        String[] productIds = skuManager.getItems();

        for (int i = 0; i < productIds.length; i++) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productIds[i])
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }

        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        builder.setProductList(products);
        productsSyncing = true;
        billingClient.queryProductDetailsAsync(builder.build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult list) {
                        // Only a successful response sets productDetailsReady and hands the detail
                        // list to the BillingManager.
                        if (isOk(billingResult)) {
                            productDetailsReady = true;
                            callback.cacheProductDetails(list.getProductDetailsList());
                        } else {
                            DebugLog.warn(this, "同步商品信息失败!",  BillingUtils.describe(billingResult));
                        }
                        productsSyncing = false;
                    }
                }
        );
    }

    /**
     * The offer token comes from the product's one-time purchase offer. The launch result goes
     * back to the caller, while the purchase outcome arrives later through purchaseListener.
     */
    public BillingResult launchPurchase(ProductDetails details) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details)
                        .setOfferToken(details.getOneTimePurchaseOfferDetails().getOfferToken())
                        .build()
        );
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
        return billingClient.launchBillingFlow(activity, params);
    }


}
