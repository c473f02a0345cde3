/*
 * Common Gson-mapped payment response carrying a redirect URL, an order id, a typed result and an
 * amount; the deposit and bill responses extend it with Pay and Purchase results.
 */
package tw.callevex.billing.core.api.response.pay;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.api.response.SecurityCodeResponse;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.singletons.SdkHelper;

/**
 * 付款 回應
 *
 */

public abstract class PayResponse<T> extends SecurityCodeResponse {

    @SerializedName("redirectUrl")
    private String redirectUrl;
    @SerializedName("orderId")
    private String orderID;
    /**
     * Gson fills this from either "pointPay" or "purchaseDetails", so each subclass reads its own
     * JSON key into the same field.
     */
    @SerializedName(value = "pointPay", alternate = {"purchaseDetails"})
    private T result;
    @SerializedName("quantity")
    private double amount;

    /**
     * 導向網址
     */
    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getOrderID() {
        return orderID;
    }

    public T getResult() {
        return result;
    }

    /**
     * 需支付金額
     */
    public double getAmount() {
        return amount;
    }

    /**
     * Comes from the SdkHelper singleton's hub info, not from the response JSON, and is null when
     * no hub info is set.
     */
    public final Product getProduct() {
        HubInfo hubInfo = SdkHelper.getInstance().getHubInfo();
        if (hubInfo != null) {
            return hubInfo.getProduct();
        }
        return null;
    }
}
