/*
 * Request body that pairs whatever VendorVerifyBody supplies with a purchase token sent as
 * purchaseToken; it takes no account.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

public class GetPurchaseInfoBody extends VendorVerifyBody {

    @SerializedName("purchaseToken")
    private String token;

    public static GetPurchaseInfoBody create(String purchaseToken) {
        GetPurchaseInfoBody instance = new GetPurchaseInfoBody();
        instance.token = purchaseToken;
        return instance;
    }

}
