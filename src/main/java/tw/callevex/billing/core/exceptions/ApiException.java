/*
 * Turns the positive result codes returned by the server API into user-facing text and into the
 * coarse SDK response codes shown to developers. getMessage picks a string resource per code and
 * hands any code it does not list to GeneralException, which also holds the text for negative
 * codes used by subclasses. parseSdkCode is reached from SdkException.parseStatusCode for every
 * non-negative code.
 */
package tw.callevex.billing.core.exceptions;

import tw.callevex.billing.R;
import tw.renteria.login.core.utils.StringUtils;

/**
 * API返回錯誤
 **/
public class ApiException extends GeneralException {

    public ApiException(int code) {
        super(code);
    }

    public ApiException(int code, Throwable throwable) {
        super(code, throwable);
    }

    @Override
    protected String getMessage(int code) {
        switch (code) {
            case 1:
                return StringUtils.getString(R.string.ID_APIError1);
            case 2:
                return StringUtils.getString(R.string.ID_APIError2);
            case 3:
                return StringUtils.getString(R.string.ID_APIError3);
            case 4:
                return StringUtils.getString(R.string.ID_APIError4);
            case 5:
                return StringUtils.getString(R.string.ID_APIError5);
            case 6:
                return StringUtils.getString(R.string.ID_APIError6);
            case 11:
                return StringUtils.getString(R.string.ID_APIError11);
            case 12:
                return StringUtils.getString(R.string.ID_APIError12);
            case 13:
                return StringUtils.getString(R.string.ID_APIError13);
            case 14:
                return StringUtils.getString(R.string.ID_APIError14);
            case 15:
                return StringUtils.getString(R.string.ID_APIError15);
            case 16:
                return StringUtils.getString(R.string.ID_APIError16);
            case 21:
                return StringUtils.getString(R.string.ID_APIError21);
            case 22:
                return StringUtils.getString(R.string.ID_APIError22);
            case 23:
                return StringUtils.getString(R.string.ID_APIError23);
            case 24:
                return StringUtils.getString(R.string.ID_APIError24);
            case 25:
                return StringUtils.getString(R.string.ID_APIError25);
            case 26:
                return StringUtils.getString(R.string.ID_APIError26);
            case 27:
                return StringUtils.getString(R.string.ID_APIError27);
            case 28:
                return StringUtils.getString(R.string.ID_APIError28);
            case 29:
                return StringUtils.getString(R.string.ID_APIError29);
            case 30:
                return StringUtils.getString(R.string.ID_APIError30);
            case 31:
                return StringUtils.getString(R.string.ID_APIError31);
            case 32:
                return StringUtils.getString(R.string.ID_APIError32);
            case 33:
                return StringUtils.getString(R.string.ID_APIError33);
            case 34:
                return StringUtils.getString(R.string.ID_APIError34);
            case 35:
                return StringUtils.getString(R.string.ID_APIError35);
            case 36:
                return StringUtils.getString(R.string.ID_APIError36);
            case 37:
                return StringUtils.getString(R.string.ID_APIError37);
            case 38:
                return StringUtils.getString(R.string.ID_APIError38);
            case 39:
                return StringUtils.getString(R.string.ID_APIError39);
            case 40:
                return StringUtils.getString(R.string.ID_APIError40);
            case 41:
                return StringUtils.getString(R.string.ID_APIError41);
            case 42:
                return StringUtils.getString(R.string.ID_APIError42);

            //儲值錯誤
            case 99:
                // This is the only code in this table that is answered with a fixed literal
                // instead of a string resource.
                return "模擬緩速支付";
            case 100:
                return StringUtils.getString(R.string.ID_PaymentFailed);
            case 101:
                return StringUtils.getString(R.string.ID_SerialNumberNotExist);
            case 102:
                return StringUtils.getString(R.string.ID_SerialNumberUsed);
            case 103:
                return StringUtils.getString(R.string.ID_SerialNumberExpired);
            case 104:
                return StringUtils.getString(R.string.ID_SerialNumberDeactivated);
            case 105:
                return StringUtils.getString(R.string.ID_CardBindingNotYetConfirmedFailed);
            case 106:
                return StringUtils.getString(R.string.ID_BindingFailed);
            case 107:
                return StringUtils.getString(R.string.ID_CreditCardBindingLimitExceeded);
            case 108:
                return StringUtils.getString(R.string.ID_CreditCardInsufficientLimitFailed);
            case 109:
                return StringUtils.getString(R.string.ID_CreditCardSystemBusyFailed);
            case 110:
                return StringUtils.getString(R.string.ID_CreditCardSystemErrorFailed);
            default:
                // Negative codes used by subclasses end up here. For example,
                // PaymentNotYetException (-18) gets GeneralException's
                // ID_PaymentNotConfirmedFailed text. An unlisted positive code such as 7 gets the
                // generic fallback text with "code is 7" appended.
                return super.getMessage(code);
        }
    }

    /**
     * Collapses API codes into ResponseCode buckets. Only 1 maps to SUCCESS, 2 and 3 map to
     * DEVELOPER_ERROR, and every other code listed in getMessage maps to ERROR. Any code absent
     * from both tables, such as 0, 7 or 111, maps to UNKNOWN (-2).
     */
    static @SdkException.ResponseCode int parseSdkCode(int apiCode) {
        switch (apiCode) {
            case 1:
                return SdkException.ResponseCode.SUCCESS;

            case 2:
            case 3:
                return SdkException.ResponseCode.DEVELOPER_ERROR;

            case 4:
            case 5:
            case 6:
                return SdkException.ResponseCode.ERROR;

            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return SdkException.ResponseCode.ERROR;

            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                return SdkException.ResponseCode.ERROR;

            case 41:
            case 42:
                return SdkException.ResponseCode.ERROR;

            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
                return SdkException.ResponseCode.ERROR;

            default:
                // Non-negative codes of other subclasses, such as ScriptException's values, are
                // also classified through this switch.
                return SdkException.ResponseCode.UNKNOWN;
        }
    }
}
