/*
 * Builds the request body that submits an email verification code. The create factory takes the
 * account from the VerificationInfo to fill the LoginVerifyBody fields, and sends the code
 * together with the integer value of the info's apply type as applyType.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.beans.VerificationInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.enums.ApplyType;

public class VerifyEmailVerificationCodeBody extends LoginVerifyBody {
    @SerializedName("emailVerificationCode")
    private String code;
    @SerializedName("applyType")
    private int type;

    public VerifyEmailVerificationCodeBody(Account account) {
        super(account);
    }

    public static VerifyEmailVerificationCodeBody create(VerificationInfo info, String code) {
        ApplyType applyType = info.getApplyType();

        VerifyEmailVerificationCodeBody data = new VerifyEmailVerificationCodeBody(info.getAccount());
        data.code = code;
        data.type = applyType.getValue();
        return data;
    }
}
