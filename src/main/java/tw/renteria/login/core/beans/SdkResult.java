package tw.renteria.login.core.beans;

import java.io.Serializable;

import tw.renteria.login.core.exceptions.SdkException;
import tw.renteria.login.core.utils.GSonUtils;

/**
 * Payload handed back to the caller, serialized to JSON by toString. Each factory fills a
 * different subset of fields and leaves the rest null or false.
 */
public class SdkResult implements Serializable {

    private String name;
    private String errorCode;
    private String message;
    private String guid;
    private String moLoCode;
    private String otp;
    private boolean isSuccess;
    private boolean isCanceled;

    /**
     * Is canceled boolean.
     *
     * @return the boolean
     */
    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * Is success boolean.
     *
     * @return the boolean
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets error code.
     *
     * @return the error code
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Gets message.
     *
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Gets guid.
     *
     * @return the guid
     */
    public String getGuid() {
        return guid;
    }

    /**
     * Gets mo lo code.
     *
     * @return the mo lo code
     */
    public String getMoLoCode() {
        return moLoCode;
    }

    /**
     * Gets otp.
     *
     * @return the otp
     */
    public String getOtp() {
        return otp;
    }

    /**
     * Create a canceled sdk result.
     *
     * @param canceled unused
     * @return the sdk result
     */
    public static SdkResult create(boolean canceled) {
        SdkResult result = new SdkResult();
        result.isCanceled = true;
        result.message = "Web 登入 取消";
        return result;
    }

    /**
     * Create sdk result.
     *
     * @param moLoCode the mo lo code
     * @return the sdk result
     */
    public static SdkResult create(String moLoCode) {
        // Success carrying only the code. guid, otp and name stay null.
        SdkResult result = new SdkResult();
        result.moLoCode = moLoCode;
        result.isSuccess = true;
        return result;
    }

    /**
     * Create sdk result.
     *
     * @param guid the guid
     * @param opt  the otp
     * @param name the name
     * @return the sdk result
     */
    public static SdkResult create(String guid, String opt, String name) {
        // Success after login. The parameter opt is stored as otp.
        SdkResult result = new SdkResult();

        result.isSuccess = true;
        result.guid = guid;
        result.otp = opt;
        result.name = name;

        return result;
    }

    /**
     * Create sdk result.
     *
     * @param e the exception
     * @return the sdk result
     */
    public static SdkResult create(SdkException e) {
        // Failure whose message and code are copied from the exception.
        SdkResult result = new SdkResult();

        result.isSuccess = false;
        result.message = e.getMessage();
        result.errorCode = e.getErrorCode();

        return result;
    }

    /**
     * Create sdk result.
     *
     * @param errorCode  the error code
     * @param message the message
     * @return the sdk result
     */
    public static SdkResult create(String errorCode, String message) {
        // Overloads are chosen by argument type. A bare null is ambiguous between create(String)
        // and create(SdkException) and needs a cast.
        SdkResult result = new SdkResult();

        result.isSuccess = false;
        result.message = message;
        result.errorCode = errorCode;

        return result;
    }

    @Override
    public String toString() {
        // This JSON string is what LoginActivity sends through UnityUtils.
        return GSonUtils.toJson(this);
    }
}
