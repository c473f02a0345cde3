/*
 * Response to a security setting request, with the User and a failure count read from
 * settingErrorTimes rather than the keys used by ErrorTimesResponse.
 */
package tw.callevex.billing.core.api.response;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.api.beans.User;

public class SettingSecurityResponse extends ApiResponse {
    @SerializedName("settingErrorTimes")
    private int errorTimes;

    @SerializedName("user")
    private User user;

    public int getErrorTimes() {
        return errorTimes;
    }

    public User getUser() {
        return user;
    }
}
