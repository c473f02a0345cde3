/*
 * Response to adding a payment method, exposing the returned Pay and a redirect URL as parsed.
 */
package tw.callevex.billing.core.api.response;

import tw.callevex.billing.core.api.beans.Pay;

public class AddPayResponse extends ApiResponse {
    private Pay pay;

    private String redirectUrl;

    public Pay getPay() {
        return pay;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
