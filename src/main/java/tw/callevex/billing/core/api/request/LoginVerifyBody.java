package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tw.callevex.billing.core.database.bean.Account;

/**
 * A request made for a logged-in account: it carries the account's login key as loginKey, the
 * name under which ThirdPartyLoginBody sends a sign-in key. Subclasses add their own fields.
 */
public class LoginVerifyBody implements Serializable {

    @SerializedName("loginKey")
    private String key;

    public LoginVerifyBody(Account account) {
        this.key = account.getKey();
    }
}
