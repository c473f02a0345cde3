/*
 * Specialises API codes 31 and 32 for PIN and verification-code checks. create() inspects a
 * response's ApiException and either passes it through or replaces it with this type, filling the
 * error count and kind. For a PIN at code 32 it also locks the account and saves it before
 * returning.
 */
package tw.callevex.billing.core.exceptions;

import tw.callevex.billing.R;
import tw.callevex.billing.core.api.response.ErrorTimesResponse;
import tw.callevex.billing.core.api.response.VerificationCodeResponse;
import tw.callevex.billing.core.database.DataBase;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.SecurityLock;
import tw.callevex.billing.core.enums.SecurityStatus;
import tw.renteria.login.core.utils.StringUtils;

/**
 * OTP/Verification錯誤
 **/
public class VerificationException extends ApiException {

    /**
     * Filled only by create(). An instance built through the public constructor keeps 0 and false,
     * so it shows the PIN text with a count of 0.
     */
    private int errorTimes;
    private boolean isVerificationCode;

    public VerificationException(int code) {
        super(code);
    }

    @Override
    protected String getMessage(int code) {
        switch (code) {
            // For PIN checks, codes 31 and 32 both show the same times message formatted with
            // errorTimes. Only verification codes get distinct texts, and those texts take no
            // count.
            case 31:
                return isVerificationCode ? StringUtils.getString(R.string.ID_InvalidVerificationCode)
                        : StringUtils.format(R.string.ID_InvalidPINCodeTimes, new Object[]{errorTimes});

            case 32:
                return isVerificationCode ? StringUtils.getString(R.string.ID_InvalidVerificationCodeTimes)
                        : StringUtils.format(R.string.ID_InvalidPINCodeTimes, new Object[]{errorTimes});

            default:
                return super.getMessage(code);
        }
    }

    /**
     * The response's ApiException must be non-null, because its code is read at once. Any code
     * other than 31 or 32 returns that same exception unchanged.
     */
    public static ApiException create(Account account, ErrorTimesResponse errorTimesResponse){
        ApiException apiException = errorTimesResponse.getApiException();
        int apiErrorCode = apiException.getCode();
        if (apiErrorCode == 31 ||
                apiErrorCode == 32) {
            boolean isVerificationCode = errorTimesResponse instanceof VerificationCodeResponse;
            VerificationException verificationException = new VerificationException(apiException.getCode());
            verificationException.errorTimes = errorTimesResponse.getErrorTimes();
            verificationException.isVerificationCode = isVerificationCode;

            // A verification-code response never triggers the lock, even at code 32.
            boolean isLockedPinCode = !isVerificationCode && apiErrorCode == 32;
            if (isLockedPinCode) {
                SecurityLock securityLock = account.getSecurityLock();
                securityLock.setStatus(SecurityStatus.LOCKED);
                securityLock.setErrorTimes(errorTimesResponse.getErrorTimes());
                account.setClosePage(true);
                // The lock status, error count and closePage flag take effect in storage only
                // through this write.
                DataBase.edit().writeOrUpdateNewAccount(account);
            }
            apiException = verificationException;
        }
        return apiException;
    }
}
