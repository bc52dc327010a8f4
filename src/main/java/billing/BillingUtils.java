/*
 * Turns BillingResult response codes into readable text for logs. describe joins the numeric code,
 * a Chinese label and the library's debug message, for example "rC[1] " plus the label for 1, a
 * colon and the debug text. toEnglishMessage gives English labels keyed on the library's named
 * constants instead.
 */
package billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;

public class BillingUtils {
    public static String describe(BillingResult billingResult){
        int code = billingResult.getResponseCode();

        return "rC["+code+"] " + toChineseMessage(code)+":"+billingResult.getDebugMessage();
    }

    /**
     * Matches on raw integers from -3 to 8, so any code outside that range is returned as
     * "UNKNOW(" plus the number plus ")".
     */
    public static String toChineseMessage(int code) {
        switch (code) {
            case -3: //错误代码：服务超时
                return  "Google服务端响应超时";
            case -2:
                return "不支持的功能";
            case -1:
                return "Google服务端连接中断";
            case 0:
                return  "OK";
            case 1:
                return  "用户取消";
            case 2:
                return "无效服务";
            case 3:
                return  "无效订单";
            case 4:
                return  "无效商品";
            case 5:
                return  "开发者错误";
            case 6:
                return "错误";
            case 7:
                return "已购买的商品";
            case 8:
                return  "未购买的商品";
        }
        return "UNKNOW(" + code + ")";
    }

    /**
     * Falls back to the same "UNKNOW(code)" form as the Chinese table for codes it does not list.
     */
    public static String toEnglishMessage(int responseCode) {
        switch (responseCode) {
            case BillingResponseCode.SERVICE_TIMEOUT:
                return "Service timeout";
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "Feature not supported";
            case BillingResponseCode.SERVICE_DISCONNECTED:
                return "Service disconnected";
            case BillingResponseCode.OK:
                return "OK";
            case BillingResponseCode.USER_CANCELED:
                return "User canceled";
            case BillingResponseCode.SERVICE_UNAVAILABLE:
                return "Service unavailable";
            case BillingResponseCode.BILLING_UNAVAILABLE:
                return "Billing unavailable";
            case BillingResponseCode.ITEM_UNAVAILABLE:
                return "Item unavailable";
            case BillingResponseCode.DEVELOPER_ERROR:
                return "Developer error";
            case BillingResponseCode.ERROR:
                return "Error";
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                return "Item already owned";
            case BillingResponseCode.ITEM_NOT_OWNED:
                return "Item not owned";
            default:
                return "UNKNOW(" + responseCode + ")";
        }
    }


}
