/*
 * Base unchecked exception that carries one integer code and derives both its message and its SDK
 * response category from that code. Negative codes are the SDK's own errors. create() normalises
 * any Throwable into this type, and parseSdkCode buckets the negative codes when SdkException
 * wraps one. Subclasses change only the code-to-text mapping by overriding getMessage(int).
 */
package tw.callevex.billing.core.exceptions;

import tw.callevex.billing.R;
import tw.renteria.login.core.utils.StringUtils;
import tw.callevex.billing.libs.utils.Validate;

/**
 * SDK通用錯誤
 **/
public class GeneralException extends RuntimeException {

    /**
     * Set once by the constructor. Its sign decides which parseSdkCode table SdkException uses.
     */
    private int code;

    public GeneralException(int code) {
        this(code, null);
    }

    public GeneralException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    @Override
    public final String getMessage() {
        return getMessage(code);
    }

    public final int getCode() {
        return code;
    }

    /**
     * Negative codes resolve to either string resources or fixed Chinese literals. Codes -1 and -5
     * through -22 are handled here only where listed, so -1 produced by create() falls through to
     * the default.
     */
    protected String getMessage(int  code) {
        final String message;
        switch (code) {
            case -2:
                message = "SDK 尚未初始化";
                break;
            case -3:
                message = StringUtils.getString(R.string.ID_NoInternet);
                break;
            case -4:
                message = StringUtils.getString(R.string.ID_VendorIdFailed);
                break;
            case -5:
                message = StringUtils.getString(R.string.ID_AccountIsNotLoggedIn);
                break;
            case -21:
                message = "期望國家格式不符合ISO 3166-1格式，請帶入正確格式";
                break;
            case -20:
                message = "無此物品或是此物品不開放購買";
                break;
            case -19:
                message = "沒有指定物品資訊";
                break;
            case -17:
                message = "啟動資訊異常，請重新再試一次";
                break;
            case -22:
                message = StringUtils.getString(R.string.ID_RecognitionFailed);
                break;
            case -18:
                message = StringUtils.getString(R.string.ID_PaymentNotConfirmedFailed);
                break;
            case -7:
                message = "開發者數量設定錯誤";
                break;
            case -6:
                message = "指定金流渠道未設定或不支援";
                break;
            case -9:
                message = "交易碼不可為空";
                break;
            case -8:
                message = StringUtils.getString(R.string.ID_PINCodeNotMatch);
                break;
            case -10:
                message = StringUtils.getString(R.string.ID_LoginFailed);
                break;
            case -11:
                message = StringUtils.getString(R.string.ID_CancelLogin);
                break;
            case -12:
                message = StringUtils.getString(R.string.ID_PhoneNumberFormatWarning);
                break;
            case -13:
                message = "門號不可為空";
                break;
            case -14:
                message = "儲值金額未達最低允許範圍";
                break;
            case -15:
                message = "儲值序號不得為空";
                break;
            case -16:
                message = StringUtils.getString(R.string.ID_RedemptionError);
                break;
            default:
                // Example: create() on a non-network failure yields code -1, whose message is this
                // text ending in "code is -1".
                message = "An unexpected error occurred from Acme Sdk "+"code is " + code;
        }
        return message;
    }

    /**
     * Returns an existing GeneralException as is, so subclasses such as VerificationException keep
     * their type and extra state.
     */
    public static GeneralException create(Throwable throwable){
        GeneralException generalException;
        if (throwable instanceof GeneralException) {
            generalException = (GeneralException) throwable;
        }else {
            if (throwable instanceof SdkException) {
                // An SdkException always wraps the GeneralException passed to its constructor, so
                // unwrapping recovers the original code instead of re-classifying it.
                generalException = ((SdkException) throwable).getCause();
            }else {
                int code;
                // Any other throwable loses its type and message. Only the network/non-network
                // distinction survives, as -3 or -1.
                if (Validate.isNetWorkException(throwable)) {
                    code = -3;
                }else {
                    code = -1;
                }
                generalException = new GeneralException(code);
            }
        }
        return generalException;
    }

    /**
     * Only -2, -4, -6, -7, -19, -20 and -21 count as developer misuse, and -3 as a network error.
     * Every other negative code, including -1, -18 and -22, becomes UNKNOWN.
     */
    static @SdkException.ResponseCode int parseSdkCode(int code) {
        switch (code) {
            case -2:
            case -4:
            case -6:
            case -7:
            case -19:
            case -20:
            case -21:
                return SdkException.ResponseCode.DEVELOPER_ERROR;
            case -3:
                return SdkException.ResponseCode.NET_WORK_ERROR;
            default:
                return SdkException.ResponseCode.UNKNOWN;
        }
    }
}
