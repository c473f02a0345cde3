/*
 * Fixed strings for the login SDK: the login page URL and its domain, three action names for
 * success, error and logged-in messages, and two package names.
 */
package tw.renteria.login.core.constants;

public class Constants {
    public static final String URL_LOGIN = "https://m1.sdk-portal.example/login.html?";
    /**
     * LoginActivity.Status recognizes pages by this domain followed by a path.
     */
    public static final String URL_MO_LO_DOMAIN = "https://m1.sdk-portal.example";

    public static final String MO_LO_RECEIVER_ACTION_SUCCESS
            = "MoloAppguidotp";
    public static final String MO_LO_RECEIVER_ACTION_ERROR
            = "moLoAppGuidOtpError";
    public static final String MO_LO_RECEIVER_ACTION_IS_LOGIN
            = "moLoAppLogin";

    public static final String APP_STORE_PACKAGE_NAME = "molo.appc";
    public static final String APP_READ_PACKAGE_NAME = "molo.appr";
}
