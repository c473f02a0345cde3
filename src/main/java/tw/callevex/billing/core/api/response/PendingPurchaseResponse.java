/*
 * Response listing pending purchases; getPendingPurchase returns an empty list rather than null
 * when none were parsed.
 */
package tw.callevex.billing.core.api.response;

import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.core.api.beans.Purchase;

public class PendingPurchaseResponse extends ApiResponse {

    private List<Purchase> pendingPurchaseDetails;

    public List<Purchase> getPendingPurchase() {
        if(pendingPurchaseDetails != null) {
            return pendingPurchaseDetails;
        }
        return new ArrayList<>();
    }
}
