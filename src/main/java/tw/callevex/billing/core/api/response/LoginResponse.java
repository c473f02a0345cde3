/*
 * Response to a login, carrying the User, a key string and a list of pending purchase strings,
 * which is empty rather than null when missing.
 */
package tw.callevex.billing.core.api.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.core.api.beans.User;

public class LoginResponse extends ApiResponse {
    @SerializedName("user")
    private User user;
    @SerializedName("key")
    private String key;
    @SerializedName("pendingPurchase")
    private List<String> purchaseList;

    public User getUser() {
        return user;
    }

    public String getKey() {
        return key;
    }

    public List<String> getPengingPurchaseList() {
        if (purchaseList != null) {
            return purchaseList;
        }
        return new ArrayList<>();
    }

    /**
     * A login is valid only with a User, a non-empty key and error code 1; for example, a success
     * code with a null or empty key still fails.
     */
    @Override
    public boolean isValidate() {
        return user != null
                && !TextUtils.isEmpty(key)
                && super.isValidate();
    }
}
