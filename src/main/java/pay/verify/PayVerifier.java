/*
 * Confirms a purchase by calling a verification server on a background thread and passes the
 * outcome to a boolean consumer. The request carries the SDK name, sku, token, platform, a uuid
 * from uuidSupplier and the order source. An empty response counts as a failed call and triggers a
 * retry. A response with the success marker gives true, and any other response gives false. The
 * retryCount field is kept per instance and shared by all calls on it.
 */
package pay.verify;

import com.badlogic.gdx.utils.StreamUtils;

import app.callback.Callback;

import app.confirm.ConfirmHandler;

import app.functional.ValueConsumer;

import app.functional.ValueSupplier;

import app.game.DebugLog;

import sdk.SdkManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PayVerifier implements ConfirmHandler {
    public static String baseUrl = "";
    public final ValueSupplier<String> uuidSupplier;
    public final String platform;
    int retryCount;

    public PayVerifier(ValueSupplier<String> uuidSupplier, String platform) {
        this.uuidSupplier = uuidSupplier;
        this.platform = platform;
    }

    /**
     * Returns the body only for HTTP 200. Any other status, or any exception including an 8 s
     * connect or 10 s read timeout, yields an empty string, which handleConfirm treats as a failed
     * call.
     */
    private String fetchResponse(String url) {
        String response = "";
        InputStream is = null;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                response = StreamUtils.copyStreamToString(is, conn.getContentLength());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(is);
        }
        return response;
    }

    @Override
    public void handleConfirm(SdkManager sdk, Callback cb, String consumeToken, String transactionId, String sku, ValueConsumer<Boolean> callback, String orderSource) {
        String url = "https://verify.example/checkiap.jsp?dev=" + sdk.getSdkName() + "&sku=" + sku + "&token=" + consumeToken +
                "&plat=" + platform + "&uuId=" + uuidSupplier.call() + "&from=" + orderSource;
        // The network call runs off the caller's thread, so the consumer is invoked on this
        // background thread.
        new Thread() {
            public void run() {
                DebugLog.print("Pay", "开始进行验证调用..");
                String response = fetchResponse(url);
                if (response.length() == 0 || response.equals("")) { // 访问失败
                    // Trace: failures with retryCount at 0, 1 and 2 each retry, and a failure at 3
                    // reports false. That allows four requests in all, and each retry starts a new
                    // thread through handleConfirm.
                    if (retryCount >= 3) {
                        sdk.notifyEvent("最大尝试次数,依然失败,返回失败.");
                        DebugLog.print("Pay", "最大尝试次数,依然失败,返回失败.");
                        callback.accept(false);
                        return;
                    }
                    retryCount++;
                    sdk.notifyEvent("验证失败!继续尝试[" + retryCount + "/3]");
                    DebugLog.print("Pay", "验证失败!继续尝试[" + retryCount + "/3]");
                    handleConfirm(sdk, cb, consumeToken, transactionId, sku, callback, orderSource);
                } else if (response.contains("loveyou")) {  // 验证通过
                    sdk.notifyEvent("验证返回 OK!进行后续处理");
                    DebugLog.print("Pay", "验证返回 OK!进行后续处理");
                    callback.accept(true);
                } else { // 无效订单
                    sdk.notifyEvent("验证返回 无效订单!进行后续处理");
                    DebugLog.print("Pay", "验证返回 无效订单!进行后续处理");
                    callback.accept(false);
                }
            }
        }.start();
    }
}
