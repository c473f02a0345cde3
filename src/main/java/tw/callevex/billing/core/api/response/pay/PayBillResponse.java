/*
 * Payment response whose result is a Purchase; getToken returns that purchase's token, or an empty
 * string when there is none.
 */
package tw.callevex.billing.core.api.response.pay;

import tw.callevex.billing.core.api.beans.Purchase;

/**
 * 付款回應
 *
 */

public class PayBillResponse extends PayResponse<Purchase> {

    public String getToken() {
        Purchase purchase = getResult();
        if (purchase != null) {
            return purchase.getToken();
        }
        return "";
    }
}
