/*
 * Response carrying a single Pay along with the error code.
 */
package tw.callevex.billing.core.api.response;

import tw.callevex.billing.core.api.beans.Pay;

public class DefaultPayResponse extends ApiResponse {

    private Pay pay;

    public Pay getPay() {
        return pay;
    }
}
