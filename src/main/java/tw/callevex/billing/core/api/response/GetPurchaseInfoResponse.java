/*
 * Response holding one Purchase, parsed from the JSON key products even though it is a single
 * object.
 */
package tw.callevex.billing.core.api.response;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.api.beans.Purchase;

public class GetPurchaseInfoResponse extends ApiResponse {
    @SerializedName("products")
    private Purchase purchase;

    public Purchase getPurchase() {
        return purchase;
    }
}
