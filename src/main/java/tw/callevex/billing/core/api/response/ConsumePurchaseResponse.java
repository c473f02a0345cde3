/*
 * Response carrying a purchase token along with the error code.
 */
package tw.callevex.billing.core.api.response;

public class ConsumePurchaseResponse extends ApiResponse {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
