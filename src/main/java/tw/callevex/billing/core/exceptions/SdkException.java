/*
 * Checked wrapper handed to SDK users, around exactly one GeneralException. The constructor stores
 * a ResponseCode derived from the cause's code. The message and getCauseStatusCode expose the
 * cause's raw code. create() turns any Throwable into one, reusing an existing instance.
 */
package tw.callevex.billing.core.exceptions;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tw.renteria.login.core.utils.StringUtils;
import tw.callevex.billing.libs.utils.Validate;

/**
 * 屬於SDK給開發者的統一錯誤.
 **/
public final class SdkException extends IOException {

    private int code;

    public SdkException(GeneralException generalException) {
        super(generalException);
        // The cause is dereferenced here, so a null GeneralException fails construction. Example:
        // cause code -3 yields NET_WORK_ERROR (-1), and cause code 2 yields DEVELOPER_ERROR (2).
        this.code = this.parseStatusCode(generalException.getCode());
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        // Shows the raw cause code, such as -3, not the mapped value held in code.
        return StringUtils.format("Cause by " + this.getClass().getSimpleName() + " : %1$s",
                new Object[]{getCauseStatusCode()});
    }

    @Override
    public synchronized GeneralException getCause() {
        return (GeneralException) super.getCause();
    }

    public final int getCauseStatusCode(){
        GeneralException generalException = getCause();
        if (generalException != null) {
            return generalException.getCode();
        }else {
            // Returns ResponseCode.ERROR (1) only when no cause is present.
            return ResponseCode.ERROR;
        }
    }

    /**
     * Chooses the table by sign: 0 and above go to ApiException's table, so code 0 becomes
     * UNKNOWN.
     */
    int parseStatusCode(int code) {
        if (code < 0) {
            return GeneralException.parseSdkCode(code);
        }else {
            return ApiException.parseSdkCode(code);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResponseCode {
        int SUCCESS = 0;
        int DEVELOPER_ERROR = 2;//開發者調用時的參數有誤
        int ERROR = 1;
        int UNKNOWN = -2;
        int NET_WORK_ERROR = -1;
    }

    /**
     * Same normalisation as GeneralException.create, with the result wrapped. A plain non-network
     * exception ends as code -1, which maps to UNKNOWN.
     */
    public static SdkException create(Throwable throwable){
        final SdkException sdkException;
        if (throwable instanceof SdkException) {
            sdkException = (SdkException) throwable;
        }else {
            GeneralException generalException;
            if (throwable instanceof GeneralException) {
                generalException = (GeneralException) throwable;
            }else {
                int code;
                if (Validate.isNetWorkException(throwable)) {
                    code = -3;
                }else {
                    code = -1;
                }
                generalException = new GeneralException(code);
            }
            sdkException = new SdkException(generalException);
        }
        return sdkException;
    }
}
