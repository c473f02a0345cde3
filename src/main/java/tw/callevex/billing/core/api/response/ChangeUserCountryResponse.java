/*
 * Response to a country change, carrying the User parsed from the user field.
 */
package tw.callevex.billing.core.api.response;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.api.beans.User;

public class ChangeUserCountryResponse extends ApiResponse {
    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
