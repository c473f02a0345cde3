/*
 * Request body for requesting a verification code. The account from VerificationInfo feeds
 * LoginVerifyBody, and the numeric value of its ApplyType is sent as applyType.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.beans.VerificationInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.enums.ApplyType;

public class ApplyVerificationCodeBody extends LoginVerifyBody {

    @SerializedName("applyType")
    private int type;

    public ApplyVerificationCodeBody(Account account) {
        super(account);
    }

    /**
     * Both the account and the apply type come from the same VerificationInfo, so it must carry
     * both.
     */
    public static ApplyVerificationCodeBody create(VerificationInfo verificationInfo) {
        ApplyType applyType = verificationInfo.getApplyType();
        ApplyVerificationCodeBody instance = new ApplyVerificationCodeBody(verificationInfo.getAccount());
        instance.type = applyType.getValue();
        return instance;
    }

}
