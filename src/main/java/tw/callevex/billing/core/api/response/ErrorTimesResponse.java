/*
 * Base for responses reporting a failure count, read from either securityCodeErrorTimes or
 * emailVerificationErrorTimes in the JSON.
 */
package tw.callevex.billing.core.api.response;

import com.google.gson.annotations.SerializedName;

public abstract class ErrorTimesResponse extends ApiResponse {
    @SerializedName(value = "securityCodeErrorTimes", alternate = "emailVerificationErrorTimes")
    protected int errorTimes;

    public int getErrorTimes() {
        return errorTimes;
    }
}
