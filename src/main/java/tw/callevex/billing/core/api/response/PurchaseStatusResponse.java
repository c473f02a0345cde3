/*
 * Response carrying the Purchase from purchaseDetails; it is valid only when that Purchase is
 * present and the error code is 1, so a success code with no details still fails.
 */
package tw.callevex.billing.core.api.response;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.api.beans.Purchase;

public class PurchaseStatusResponse extends ApiResponse {

    @SerializedName("purchaseDetails")
    private Purchase purchase;

    public Purchase getPurchase() {
        return purchase;
    }

    @Override
    public boolean isValidate() {
        return purchase != null
                && super.isValidate();
    }

}
