/*
 * Defines string keys named as extras, for payloads such as purchase tokens and params, payment
 * and bill results, sign-in results and accounts, OCR output and failures, and pay option and
 * group identifiers.
 */
package tw.callevex.billing.core.constants;

/**
 * Each key is a plain string, so the keys must stay distinct: two equal values would address the
 * same entry wherever both are stored.
 */
public class ExtraConstants {

    /**
     * Extra purchase_token
     */
    public static final String EXTRAS_PURCHASE_TOKEN = "purchase_token";


    /**
     * Extra account_params
     */
    public static final String EXTRAS_ACCOUNT_PARAMS = "account_params";
    /**
     * Extra file_name
     */
    public static final String EXTRAS_FILE_NAME = "file_name";
    /**
     * Extra OUTPUT_URI
     */
    public static final String EXTRAS_OUTPUT_URI = "out_put_uri";
    /**
     * Notify - SDK 已經取消交易
     */
    public static final String EXTRAS_NOTIFY_SDK_CANCELED = "sdk_cancel";

    /**
     * Extras No Animator
     */
    public static final String EXTRAS_NO_TRANSITION = "no_animator";
    /**
     * Extras payment_get_way_not_support
     */
    public static final String EXTRAS_PAYMENT_GET_WAY_NOT_SUPPORT = "payment_get_way_not_support";
    /**
     * Extras payment_result
     */
    public static final String EXTRAS_PAYMENT_INFO_RESULT = "payment_result";
    /**
     * 3D
     */
    public static final String EXTRAS_THREE_D_META = "3d_meta";

    /**
     * Extras payment_get_way
     */
    public static final String EXTRAS_PAYMENT_GET_WAY = "payment_get_way";
    public static final String EXTRAS_DIRECT_OPTION = "direct_option";

    /**
     * Extras pay_option_redirect_url
     */
    public static final String EXTRAS_PAY_OPTION_REDIRECT_URL = "pay_option_redirect_url";

    /**
     * The result and the exception use separate keys, as do the sign-in result and exception
     * below, so either one can be present on its own.
     */
    public static final String EXTRAS_OCR_RESULT = "ocr_result";

    public static final String EXTRAS_OCR_EXCEPTION = "ocr_exception";


    /**
     * Its value, setting_failed, equals Constants.INTENT_FILTER_THEME_FAILED, but the two are
     * separate fields in different classes, so editing one leaves the other unchanged.
     */
    public static final String EXTRAS_THEME_HELPER_FAILED = "setting_failed";


    /**
     * language_failed is kept distinct from the setting_failed key above.
     */
    public static final String EXTRAS_THEME_LANGUAGE_FAILED = "language_failed";

    /**
     * SignIn
     * <p>
     * Extras Sign In result
     */
    public static final String EXTRAS_SIGN_IN_RESULT = "sign_in_result";


    /**
     * Account data
     */
    public static final String EXTRAS_SIGN_IN_ACCOUNT = "sign_in_account";

    /**
     * Extras Sign In exception
     */
    public static final String EXTRAS_SIGN_IN_EXCEPTION = "sign_in_exception";
    /**
     * Extras Sign In type
     */
    public static final String EXTRAS_SIGN_IN_TYPE = "sign_in_type";

    /**
     * Account identifier
     */
    public static final String EXTRAS_ACCOUNT_ID = "account_id";

    /**
     * bill_result
     */
    public static final String EXTRAS_BILL_RESULT = "bill_result";
    /**
     * purchase_params
     */
    public static final String EXTRAS_PURCHASE_PARAMS = "purchase_params";
    /**
     * Extras pay_option_result
     */
    public static final String EXTRAS_PAY_OPTION_RESULT = "pay_option_result";

    /**
     * Extras pay_option_id
     */
    public static final String EXTRAS_PAY_OPTION_ID = "pay_option_id";

    /**
     * Extras pay_primary_id
     */
    public static final String EXTRAS_PAY_INFO_PRIMARY_ID = "pay_primary_id";
    /**
     * pay_group_type
     */
    public static final String EXTRAS_PAY_GROUP_TYPE = "pay_group_type";
}
