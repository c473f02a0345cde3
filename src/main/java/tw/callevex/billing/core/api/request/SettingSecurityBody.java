/*
 * Builds the request body for setting a security code on an account, with the login fields
 * supplied by LoginVerifyBody. The create factory picks the setting type from whether the account
 * holds a verification code, and sends that code as securityCode only in the email case. The new
 * code is always tagged with the PIN code security type.
 */
package tw.callevex.billing.core.api.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.enums.SecurityType;

public class SettingSecurityBody extends LoginVerifyBody {
    /**
     * Maps each setting kind to the integer sent as settingType; the numbers are fixed here rather
     * than taken from ordinal(), so reordering the constants does not change them.
     */
    enum SecurityBodyType {
        BIND_SECURITY_CODE(0),
        CHANGE_SECURITY_CODE_WITH_OLD(1),
        EMAIL(2),
        ;

        int value;
        SecurityBodyType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @SerializedName("settingType")
    private int kind;
    @SerializedName("newSCCode")
    private String newSecurityCode;
    @SerializedName("newSCType")
    private int newSecurityType;
    @SerializedName("securityCode")
    private String securityCode;

    public SettingSecurityBody(Account account) {
        super(account);
    }

    public static SettingSecurityBody create(Account account, String newSecurityCode) {
        String verificationCode = account.getVerificationCode();
        // TextUtils.isEmpty treats both null and an empty string as no code, so either leads to
        // BIND_SECURITY_CODE (0), while a non-empty code leads to EMAIL (2); this factory only
        // picks those two kinds.
        boolean withVerificationCode = !TextUtils.isEmpty(verificationCode);
        SecurityBodyType kind = withVerificationCode ? SecurityBodyType.EMAIL : SecurityBodyType.BIND_SECURITY_CODE;

        SettingSecurityBody body = new SettingSecurityBody(account);
        body.kind = kind.getValue();
        if (withVerificationCode) {
            body.securityCode = verificationCode;
        } else {
            body.securityCode = null;
        }
        body.newSecurityCode = newSecurityCode;
        body.newSecurityType = SecurityType.PIN_CODE.getValue();
        return body;
    }
}
