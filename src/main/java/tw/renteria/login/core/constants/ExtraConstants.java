/*
 * Key strings for Intent extras: the login URL read by LoginActivity, a server number, and the
 * guid, otp, name and error keys.
 */
package tw.renteria.login.core.constants;

public class ExtraConstants {
    public static final String EXTRAS_MO_LO_LOGIN_URL = "login_url";
    public static final String EXTRAS_SERVER_NUMBER = "ProductSn";

    public static final String EXTRAS_RECEIVER_GUID = "guid";
    public static final String EXTRAS_RECEIVER_OTP = "otp";
    public static final String EXTRAS_RECEIVER_NAME = "name";
    public static final String EXTRAS_RECEIVER_ERROR = "error";

}
