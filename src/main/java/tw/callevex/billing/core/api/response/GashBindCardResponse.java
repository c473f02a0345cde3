/*
 * Response to a card-binding request with an order id and a redirect URL. getProduct does not read
 * the response at all: it takes the HubInfo currently held by SdkHelper and returns its Product,
 * or null when no HubInfo is set.
 */
package tw.callevex.billing.core.api.response;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.singletons.SdkHelper;

public class GashBindCardResponse extends ApiResponse {

    @SerializedName("orderId")
    private String id;
    private String redirectUrl;

    public String getOrderId() {
        return id;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public final Product getProduct() {
        HubInfo hubInfo = SdkHelper.getInstance().getHubInfo();
        return hubInfo == null ? null : hubInfo.getProduct();
    }
}
