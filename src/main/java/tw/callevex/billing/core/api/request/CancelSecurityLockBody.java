/*
 * Request body that pairs the account from a VerificationInfo with the code the user entered,
 * which is sent as securityCode.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.beans.VerificationInfo;
import tw.callevex.billing.core.database.bean.Account;

public class CancelSecurityLockBody extends LoginVerifyBody {

    @SerializedName("securityCode")
    private String code;

    public CancelSecurityLockBody(Account account) {
        super(account);
    }

    /**
     * Only the account is read from VerificationInfo; the code comes in as a separate argument and
     * is stored unchanged.
     */
    public static CancelSecurityLockBody create(VerificationInfo verificationInfo, String verificationCode) {
        CancelSecurityLockBody instance = new CancelSecurityLockBody(verificationInfo.getAccount());
        instance.code = verificationCode;
        return instance;
    }

}
