/*
 * Unity-facing wrapper whose static methods take plain strings and forward them to BillingSdk,
 * parsing option strings with Options.parse and returning the currency as JSON. It initializes
 * BillingSdk with a listener that passes each MessageResult to the Unity GameObject and method
 * named inside that result. Product, pending-purchase and consume calls go straight to SdkManager
 * overloads that take no listener.
 */
package tw.callevex.billing;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import tw.callevex.billing.core.api.listener.CommunicateBridgeListener;
import tw.callevex.billing.core.beans.MessageResult;
import tw.callevex.billing.core.beans.Options;
import tw.callevex.billing.core.beans.UserCurrency;
import tw.callevex.billing.libs.utils.GSonUtils;

public class BillingUnitySdk {
    /**
     * Application 初始化
     */
    public static boolean isInitialized() {
        return BillingSdk.isInitialized();
    }

    public static boolean isDebuggable() {
        return BillingSdk.isDebuggable();
    }

    /**
     * The payload is result.toString(); the target object and method come from the result itself,
     * so each result chooses its own receiver.
     */
    private static CommunicateBridgeListener listener = new CommunicateBridgeListener() {
        @Override
        public void onMessageResult(MessageResult result) {
            UnityPlayer.UnitySendMessage(result.getGameObjectName(), result.getMethodName(), result.toString());
        }
    };

    public static void initialize(Context context) {
        BillingSdk.initialize(context, listener);
    }

    public static void setRequestOrientation(int orientation) {
        BillingSdk.setRequestOrientation(orientation);
    }

    public static void setEnableSystemUi(boolean enable) {
        BillingSdk.setEnableSystemUi(enable);
    }

    public static void setVendorID(String vendorID) {
        BillingSdk.setVendorID(vendorID);
    }

    public static void setDebuggable(boolean isDebuggable) {
        BillingSdk.setDebuggable(isDebuggable);
    }

    public static void purchase(String productId) {
        // Passes an empty string, not null, so the options always go through Options.parse.
        purchaseWitOptions(productId, "");
    }

    public static void purchaseWitOptions(String productId, String options) {
        BillingSdk.purchaseWitOptions(productId, Options.parse(options));
    }

    public static void purchaseWithPaymentGateway(String options) {
        BillingSdk.purchaseWithPaymentGateway(Options.parse(options));
    }

    public static void queryProductDetails(String[] productIds) {
        // Calls the manager directly because BillingSdk only exposes the overload that needs a
        // Java listener.
        BillingSdk.get().getSdkManager().queryProductDetails(productIds);
    }

    public static void queryPendingPurchase() {
        BillingSdk.get().getSdkManager().queryPendingPurchase();
    }

    public static void consumePurchase(String purchaseToken) {
        BillingSdk.get().getSdkManager().consumePurchase(purchaseToken);
    }

    public static String getCurrentCurrency() {
        UserCurrency currency = BillingSdk.getCurrentCurrency();
        if (currency != null) {
            return GSonUtils.toJson(currency);
        }
        // An empty string, not null, tells Unity that no currency is available.
        return "";
    }

    public static void showToast(String message) {
        BillingSdk.showToast(message);
    }

    public static void clear() {
        BillingSdk.clear();
    }

    public static void clearMemory() {
        BillingSdk.clearMemory();
    }
}
