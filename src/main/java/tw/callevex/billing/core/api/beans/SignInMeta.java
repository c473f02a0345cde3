/*
 * Sign-in response holding an account and a login URL and key. It also tracks a client-side retry
 * budget and a login type. createResult stores the object as JSON under the "sign_in_result"
 * Intent extra, and parse reads such JSON back.
 */
package tw.callevex.billing.core.api.beans;

import android.content.Intent;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.annotation.Exclude;
import tw.callevex.billing.core.api.response.ApiResponse;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.libs.utils.GSonUtils;

public class SignInMeta extends ApiResponse {
    @SerializedName("account")
    private Account account;
    @SerializedName("loginUrl")
    private String url;
    @SerializedName("loginKey")
    private String key;
    @Exclude
    private int retrySize = 5;
    private LoginType type = LoginType.NONE;

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public void setType(LoginType type) {
        this.type = type;
    }

    public LoginType getType() {
        return type;
    }

    public boolean isOverRetry() {
        // Uses <= rather than ==, so further retry calls past zero keep it true.
        return retrySize <= 0;
    }

    public void setRetrySize(int size) {
        this.retrySize = size;
    }

    public void retry() {
        this.retrySize--;
    }

    public static SignInMeta parse(String json) {
        return GSonUtils.jsonToObject(json, SignInMeta.class);
    }

    public static Intent createResult(SignInMeta meta) {
        Intent data = new Intent();
        data.putExtra("sign_in_result", GSonUtils.toJson(meta));
        return data;
    }

}
