/*
 * Response carrying the Pay from pointPay; it is valid only when that Pay is present and the error
 * code is 1.
 */
package tw.callevex.billing.core.api.response;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.api.beans.Pay;

public class DepositStatusResponse extends ApiResponse {
    @SerializedName("pointPay")
    private Pay pay;

    public Pay getPay() {
        return pay;
    }

    @Override
    public boolean isValidate() {
        return pay != null
                && super.isValidate();
    }
}
