/*
 * Response carrying a User plus the error count inherited through VerificationCodeResponse and
 * ErrorTimesResponse.
 */
package tw.callevex.billing.core.api.response;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.api.beans.User;

public class CancelSecurityLockResponse extends VerificationCodeResponse {
    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
