/*
 * Runs a Google Play one-time purchase from launch to delivery and consumption. dispatch launches
 * the flow and keeps one in-flight PendingRequest in orderSession. onPurchasesUpdated passes each
 * purchased item to verifyOrder, which picks a path by confirmType. deliverOrder grants the item,
 * reports success to the session callback, records the token in prefs and consumes it. Purchases
 * that do not match the session go to repairDelivery, and prefs, keyed by purchase token, guard
 * every path against granting twice. Outcomes reach resultCallback through setLevel as levels 0 to
 * 3.
 */
package billing;

import com.badlogic.gdx.backends.android.AndroidPreferences;

import app.callback.Callback;
import app.confirm.ConfirmHandler;
import app.confirm.ConfirmType;
import app.functional.PairConsumer;
import app.functional.StringPairMatcher;
import app.functional.ValueConsumer;
import app.game.DebugLog;
import app.picker.Selectable;

import sdk.PendingRequest;
import sdk.SdkCallback;
import sdk.SdkManager;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play 结算流程的处理
 */
public class BillingManager implements Callback {

    /**
     * 内置的一个异步处理器
     */
    public final BillingClientWrapper billingClient;

    /**
     * Fixed at construction; selects the verification branch in verifyOrder.
     */
    public final ConfirmType confirmType;

    /**
     * Set only by bindListener and dereferenced without a null check by most purchase paths, so
     * bindListener has to run before any purchase traffic.
     */
    private SdkManager logger;

    /**
     * Read only for URLConfirm; while it is null, that type falls into the error branch of
     * verifyOrder.
     */
    private ConfirmHandler confirmHandler;

    /**
     * A key present under a purchase token means that token was already delivered; deliverOrder
     * and repairDelivery both check it before granting.
     */
    Preferences prefs;

    /**
     * Decides whether a purchase outside the current session, given as (orderId, sku), is granted;
     * null disables that path.
     */
    StringPairMatcher repairHandler;

    /**
     * The single in-flight purchase, whose url holds its sku. While it is non-null, dispatch
     * refuses new purchases, and it is cleared on delivery, on error or by reset.
     */
    PendingRequest orderSession;

    /**
     * 存储 商品详情 信息 (sku, ProductDetails)
     * <p>
     * 用于支付时的发起支付所用..
     */
    Map<String, ProductDetails> productDetails = new HashMap<>();

    callback2.Callback purchaseCallback;

    callback2.Callback userCancelCallback;

    /**
     * 核心状态回调
     */
    ValueConsumer<Integer> resultCallback;

    /**
     * The wrapper receives this manager for its callbacks; prefs live in private
     * SharedPreferences, so delivered tokens stay recorded across restarts.
     */
    public BillingManager(Activity context, ConfirmType confirmType) {
        this.billingClient = new BillingClientWrapper(context, this);
        this.confirmType = confirmType;
        prefs = new AndroidPreferences(context.getSharedPreferences("IPYSEND", Context.MODE_PRIVATE));
    }


    /**
     * 根据验证方式(服务器端,Google确认,没有验证)来进行验证.
     * <p>
     * 还需要进行回调和消费控制
     *
     * @see ConfirmType
     */
    private void verifyOrder(final String token, final String orderId, final String payload) {
        logger.notifyEvent("orderId[" + orderId + "] 验证订单有效性..");
        DebugLog.debug(this, "获取订单sku[", payload, "]更新:token[", token, "], orderId[", orderId, "] 验证订单有效性..");
        // No verification: the item is granted first, then consumed with no follow-up callback.
        if (confirmType == ConfirmType.NoneConfirm) {
            DebugLog.debug(this, "没有配置验证类型,默认有效..");
            deliverOrder(orderId, payload, token);
            consumePurchase(token, null);
        } else if (confirmType == ConfirmType.GoogleConfirm) {
            DebugLog.debug(this, "向Google确认完成来进行验证..");
            // Consumes first; what happens next is left to the PendingOrder, which receives true
            // or false from consumePurchase.
            consumePurchase(token, new PendingOrder(this, token, orderId, payload, false));
        } else if (confirmType == ConfirmType.URLConfirm
                && confirmHandler != null) {
            // When no session is open, as for a restored or repaired purchase, the handler is
            // given the tag "delive".
            String from = orderSession != null ? orderSession.tag : "delive";
            DebugLog.debug(this, "自定义服务端验证处理..from[", from, "]");
            confirmHandler.handleConfirm(logger, this, token, orderId, payload,
                    new PendingOrder(this, token, orderId, payload, false), from);
        } else {
            DebugLog.error(this, "没有正确配置验证方式 type[", confirmType, "]");
            // An unconsumed purchase outside the session is only logged here; the caller is told
            // only when the sku matches orderSession.
            if (isCurrentOrder(payload)) {
                finishWithError(-1, "No valid confirm!", "Error!No valid confirm!");
            }
        }
    }


    /**
     * 因为发生错误
     */
    private void finishWithError(int code, final String msg, final String log) {
        // Needs a non-null orderSession, which callers check first. The session is released before
        // setLevel runs, so a listener can start a new purchase at once.
        orderSession.callback.onFailure(code, msg);
        orderSession = null;
        setLevel(toResultCode(code));
    }

    /**
     * 将原生的错误转换
     */
    private int toResultCode(int code) {
        // Maps Play response codes to levels: for example 1 (user canceled) becomes 3, -1 or 2
        // become 1, and 7 falls to the default 2.
        switch (code) {
            case 0:
                // 正常
                return 0;
            case -1:
            case 2:
                // 连接中断
                return 1;
            case 1:
                // 用户取消
                return 3;
            default:
                return 2;
        }
    }


    /**
     * 触发一个延迟的 发货补偿
     */
    private void repairDelivery(final String orderId, final String sku, final String token) {
        if (repairHandler != null) {
            DebugLog.debug(this, "补货回调 已配置,进行调用..");
            // The check and the grant run later on the libGDX application thread, not on the
            // caller's thread.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    //已经处理过,但是没有确认
                    if (prefs.contains(token)) {
                        DebugLog.debug(this, "补货回调 已配置,进行调用..>已经处理过的订单,直接进行确认消费.");
                        consumePurchase(token, null);
                        return;
                    }
                    boolean isRepair = repairHandler.matches(orderId, sku);
                    if (isRepair) {
                        // The token is marked before consuming, so if the consume fails the next
                        // pass takes the branch above. When the handler returns false, the
                        // purchase stays unconsumed.
                        prefs.putBoolean(token, true).flush();
                        consumePurchase(token, null);
                    }
                    logger.notifyEvent("补货回调 回调结果[" + isRepair + "]");
                    DebugLog.debug(this, "补货回调 回调结果[" + isRepair + "]");
                }
            });
        } else {
            DebugLog.debug(this, "补货回调 没有配置!!跳过处理");
        }
    }


    /**
     * Returns "" when the purchase is null, has no products, or its first product id is null;
     * onPurchasesUpdated skips such purchases.
     */
    private String firstProductId(Purchase purchase) {
        if (purchase == null || purchase.getProducts().isEmpty()) {
            return "";
        }
        String productId = purchase.getProducts().get(0);
        return productId == null ? "" : productId;
    }

    /**
     * 向 Google Server的确认消费操作 token+
     */
    private void consumePurchase(final String purchaseToken, final ValueConsumer<Boolean> callback) {
        // Asynchronous; callback may be null. It receives true only for an OK result; every other
        // code only changes the log text before false is passed, and prefs are left untouched.
        logger.notifyEvent("向 Google 进行消费确认 token[" + purchaseToken + "]>>");

        DebugLog.debug(this, "向 Google 进行消费确认 token[", purchaseToken, "]>>");

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingClient.isOk(billingResult)) {
                    logger.notifyEvent("向Google确认交易完成！");
                    DebugLog.debug(this, "向Google确认交易完成！");
                    if (callback != null) {
                        callback.accept(true);
                    }
                } else {
                    logger.notifyEvent("向Google确认交易完成出错!" + BillingUtils.describe(billingResult));
                    DebugLog.debug(this, "向Google确认交易完成出错!", BillingUtils.describe(billingResult));
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == -1 || responseCode == 2) {
                        DebugLog.debug(this, "Google连接失败,保留确认交易.");
                    } else if (responseCode == 3 || responseCode == 4) {
                        DebugLog.debug(this, "订单或者物品不存在,移出等待确认列表");
                    } else {
                        DebugLog.debug(this, "移出交易确认");
                    }
                    if (callback != null) {
                        callback.accept(false);
                    }
                }
            }
        };
        billingClient.consume(consumeParams, listener);
    }


    /**
     * 是否属于当前的订单流程
     */
    private boolean isCurrentOrder(String sku) {
        // Matches the session's url against a sku; verifyOrder passes its payload, which
        // onPurchasesUpdated fills with the first product id.
        return orderSession != null && orderSession.url.equals(sku);
    }

    public void onBillingError(BillingResult result) {
        // Errors with no open session are dropped.
        if (orderSession != null) {
            finishWithError(result.getResponseCode(), result.getDebugMessage(), "Failed! " + BillingUtils.toEnglishMessage(result.getResponseCode()));
        }
    }

    /**
     * 进行实际发货
     */
    void deliverOrder(final String orderId, final String sku, final String token) {

        logger.notifyEvent("订单发货，是否已经发过货[" + prefs.contains(token) + "]");
        // Token already granted: a matching session fails with code 7, which toResultCode maps to
        // level 2, and the token is consumed again either way.
        if (prefs.contains(token)) {
            DebugLog.debug(this, "订单完成!已处理过的订单,跳过发放.");
            if (isCurrentOrder(sku)) {
                finishWithError(7, "USED_ORDERID", "Repeat Order!");
            }
            consumePurchase(token, null);
            return;
        }
        // The grant runs for every token not yet in prefs, whether or not it matches the session;
        // a non-matching one then also goes to repairDelivery.
        PairConsumer<String, String> deliver = billingClient.logger.getUserInfo();
        if (deliver != null) {
            deliver.accept(orderId, sku);
        }
        if (isCurrentOrder(sku)) {
            //进行确认
            orderSession.setRetries(4);
            // Captured before orderSession is cleared, because the success callback runs later on
            // the libGDX thread.
            final SdkCallback callback = orderSession.callback;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(orderId, sku);
                }
            });
            logger.notifyEvent("订单发货回调完成");
            DebugLog.debug(this, "订单完成,触发购买回调.");
            orderSession = null; //主要是解除
            // The token is marked before consuming, so a consume that fails and later comes back
            // through a restore hits the already-granted branch instead of granting again.
            prefs.putBoolean(token, true).flush(); //处理过的order.
            consumePurchase(token, null);
        } else {
            DebugLog.debug(this, "订单完成,并非当前购买流程,购买回调不存在,尝试调用补货逻辑");
            repairDelivery(orderId, sku, token);
        }

    }


    public void setConfirmHandler(ConfirmHandler confirmHandler) {
        this.confirmHandler = confirmHandler;
    }

    void failIfCurrent(final String sku, final int code, final String message) {
        // Runs on the Android UI thread and fails only the session whose sku matches; code goes
        // through toResultCode.
        billingClient.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isCurrentOrder(sku)) {
                    finishWithError(code, message, "Failed! Confirm invalid!");
                }
            }
        });
    }

    public void onPendingOrder(PendingOrder pendingOrder) {
        // The PendingOrder fields productId, productType and productName carry the token, orderId
        // and sku.
        final String token = pendingOrder.productId;
        final String orderId = pendingOrder.productType;
        final String sku = pendingOrder.productName;
        billingClient.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deliverOrder(orderId, sku, token);
            }
        });
    }

    @Override
    public String resolveText(String sku, String defaultText) {
        // Returns the formatted one-time price of a cached sku; the default is used when the sku
        // is not cached or has no one-time offer.
        ProductDetails details = productDetails.get(sku);
        //需要根据 具体的sku来决定来获取..
        if (details != null) {
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
            if (offerDetails != null) {
                return offerDetails.getFormattedPrice();
            }
        }
        return defaultText;
    }

    @Override
    public void bindListener(SdkManager manager, Selectable selectable) {
        // Stores the logger that the other paths use and initializes the wrapper with it.
        this.logger = manager;
        billingClient.init(manager, selectable);
    }

    @Override
    public void reset() {
        // The callback gets no failure; a later update for that sku is then treated as outside the
        // session.
        orderSession = null; //清理之前的session
        DebugLog.debug(this, "User cancel wait.");
    }

    @Override
    public void dispatch(final String sku, final SdkCallback callback, final String tag) {
        billingClient.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //回到主线程进行 购买流程的唤醒
                //获取当前的商品详情
                ProductDetails productDetails = BillingManager.this.productDetails.get(sku);
                // Checked in this order: unknown sku gives code 8, then an open session gives code
                // 3; both report level 2 directly instead of through toResultCode.
                if (productDetails == null) {
                    DebugLog.error(this, "没有 sku[", sku, "] 商品!");
                    callback.onFailure(8, "ITEM_NOT_OWNED");
                    setLevel(2);
                    return;
                }
                if (orderSession != null) {
                    DebugLog.error(this, "存在购买中的流程处理!不应当再次触发购买流程!");
                    callback.onFailure(3, "LAST_PURCHASE_NOT_END");
                    setLevel(2);
                    return;
                }
                BillingResult result = billingClient.launchPurchase(productDetails);
                if (billingClient.isOk(result)) {
                    DebugLog.debug(this, "购买流程已触发,等待订单回调");
                    // A session exists only after Play accepts the launch, so a failed launch
                    // leaves none behind.
                    orderSession = new PendingRequest(sku, callback, tag);
                    orderSession.setRetries(1);
                } else {
                    // Code 7 means the item is already owned: a session is opened for this sku and
                    // clearState asks the wrapper to restore purchases while it is open.
                    if (result.getResponseCode() == 7) {
                        DebugLog.debug(this, "购买流程已触发,已拥有的订单,进入Repair流程");
                        orderSession = new PendingRequest(sku, callback, tag);
                        orderSession.setRetries(1);

                        clearState();
                    } else {
                        logger.notifyEvent("购买流程出错!返回:" + BillingUtils.describe(result));
                        DebugLog.error(this, "购买流程出错!返回:", BillingUtils.describe(result));
                        callback.onFailure(result.getResponseCode(), result.getDebugMessage());
                        setLevel(toResultCode(result.getResponseCode()));
                    }
                }
            }
        });
    }

    @Override
    public void handleIds(ValueConsumer<Integer> ids) {
        // Receives the levels passed to setLevel.
        this.resultCallback = ids;
    }

    @Override
    public void onEvent(callback2.Callback callback) {
        this.userCancelCallback = callback;
    }

    @Override
    public void clearState() {
        // Does nothing until the billing client is ready.
        if (!isReady()) {
            return;
        }
        billingClient.restorePurchases();
    }

    @Override
    public void setLevel(int i) {
        // Levels are 0 success, 1 connection, 2 other error and 3 user canceled, following
        // toResultCode.
        if (resultCallback != null) {
            resultCallback.accept(i);
        }
    }

    @Override
    public void applyConfig(StringPairMatcher conf) {
        // A null value turns repair off.
        this.repairHandler = conf;
    }

    @Override
    public boolean isReady() {
        return billingClient.isReady();
    }

    @Override
    public void onFinished(callback2.Callback callback) {
        this.purchaseCallback = callback;
    }

    /**
     * 将已经得到的商品详情 进行缓存
     */
    void cacheProductDetails(List<ProductDetails> details) {
        for (ProductDetails item : details) {
            // Keyed by product id; a later entry with the same id replaces the earlier one.
            productDetails.put(item.getProductId(), item);
            DebugLog.debug(this, item.getProductId() + " " + item.getOneTimePurchaseOfferDetails().getFormattedPrice());
        }
        DebugLog.debug(this, "同步商品信息完成.数量:", productDetails.size());
    }

    public void onEmptyPurchaseUpdate() {
        // An empty update fails any open session with -1, which is level 1.
        if (orderSession != null) {
            finishWithError(-1, "EmptyPurchaseUpdate", "PurchasesUpdate Faild! Purchases list isNull or Empty!");
        }
    }

    /**
     * 回调核心流程  确认商品
     */
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // Each purchase is handled on its own. PURCHASED is verified, PENDING is only logged and
        // leaves the session open, and any other state fails the session only when its sku
        // matches.
        DebugLog.debug(this, "订单确认 数量[", purchases.size(), "]");
        for (Purchase purchase : purchases) {
            String orderId = purchase.getOrderId();
            String sku = firstProductId(purchase);
            logger.notifyEvent("订单确认> sku[" + purchase.getProducts() + "] state[" + purchase.getPurchaseState() + "]");
            DebugLog.debug(this, "订单确认> sku[", purchase.getProducts(), "] state[", purchase.getPurchaseState(), "]");
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // A purchased item without a product id cannot be matched or granted, so it is
                // skipped and left unconsumed.
                if (sku.isEmpty()) {
                    DebugLog.debug(this, "订单[", orderId, "] 没有商品SKU!忽略处理.");
                    continue;
                }
                if (isCurrentOrder(sku)) {
                    // Marks that the session's purchase has arrived, before verification.
                    orderSession.setRetries(2);
                }
                //支付完成
                //在验证完后再进行 consumePurchase
                verifyOrder(purchase.getPurchaseToken(), orderId, sku);
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                DebugLog.debug(this, "订单[", purchase.getOrderId(), "]SKU[", purchase.getProducts(), "] 非支付完成状态! status[", purchase.getPurchaseState(), "] 等待完成..");
            } else {
                DebugLog.debug(this, "订单[", purchase.getOrderId(), "]SKU[", purchase.getProducts(), "] 未标识状态! status[", purchase.getPurchaseState(), "] 默认认为失败.");
                if (isCurrentOrder(sku)) {
                    finishWithError(-1, "UNSPECIFIED_STATE", "Failed! Unspecified state");
                } else {
                    DebugLog.debug(this, "并非当前购买流程,不进行其它处理.");
                }
            }
        }
    }
}
