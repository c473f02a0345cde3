/*
 * Collects the SDK's shared constants: metadata keys, broadcast action names mostly paired as
 * success and failure, timer keys, layout and scan sizes, a tax rate, and two timeouts that switch
 * on BillingSdk.isDebuggable. The timeouts are methods rather than fields, so the debug flag is
 * read on each call rather than fixed when the class loads.
 */
package tw.callevex.billing.core.constants;

import java.util.Locale;

import tw.callevex.billing.BillingSdk;

/**
 * Holds only static members, so no instance is needed to read any of them.
 */
public class Constants {

    /**
     * 服務單號
     */
    public static final String KEY_SERVICE_NO = "tw.sdk.serviceNo";
    /**
     * 發行商ID
     */
    public static final String KEY_VENDOR_ID = "tw.sdk.vendorID";
    /**
     * 發行商Name
     */
    public static final String KEY_PUBLISHER_NAME = "tw.sdk.publisher";
    /**
     * APIKey
     */
    public static final String KEY_API_KEY = "tw.sdk.apiKey";

    public static final String SDK_ID = "SDK_";

    //發行商
    public static final String SDK_PUBLISHER = "Sample Studio";


    /**
     * A JSON file name, not a country code value itself.
     */
    public static final String COUNTRY_CODE = "code.json";

    /**
     * 台灣預設語系
     */
    public static final Locale DEFAULT_LOCALE = Locale.TAIWAN;

    @Deprecated
    public static final String XIN_STAR_WEB_CLIENT_ID = "your-web-client-id.apps.googleusercontent.com";

    /**
     * A factor of 1.0 leaves text sizes unscaled.
     */
    public static final float FONT_SCALE = 1.0f;

    /**
     * Log in
     */
    public static final String INTENT_FILTER_LOGIN = "LOGIN";
    /**
     * Log in failed
     */
    public static final String INTENT_FILTER_LOGIN_FAILED = "login_failed";
    /**
     * Setting
     */
    public static final String INTENT_FILTER_THEME = "theme";
    /**
     * Setting
     */
    public static final String INTENT_FILTER_THEME_FAILED = "setting_failed";
    /**
     * INTENT_FILTER_COUNTRY
     */
    public static final String INTENT_FILTER_COUNTRY = "country";

    /**
     * INTENT_FILTER_COUNTRY_FAILED
     */

    public static final String INTENT_FILTER_COUNTRY_FAILED = "country_failed";
    /**
     * INTENT_FILTER_WAIT_SIGN_IN
     */
    public static final String INTENT_FILTER_WAIT_SIGN_IN = "WAIT_SIGN_IN";
    /**
     * INTENT_FILTER_WAIT_SIGN_IN_FAILED
     */
    public static final String INTENT_FILTER_WAIT_SIGN_IN_FAILED = "WAIT_SIGN_IN_failed";

    public static final String POINT_NAME = "Point";

    /**
     * Action strings are compared by exact value, and a failure name is not always its success
     * name plus a suffix (WAIT_SIGN_IN pairs with WAIT_SIGN_IN_failed, LOGIN with login_failed),
     * so refer to the constants instead of building names.
     */
    public static final String INTENT_FILTER_CHOOSE_PAY_OPTION = "choose_pay_options";

    public static final String INTENT_FILTER_CHOOSE_PAY_OPTION_FAILED = "choose_pay_option_failed";

    public static final String INTENT_FILTER_PAY_BILL = "pay_bill_result";

    public static final String INTENT_FILTER_PAY_BILL_FAILED = "pay_bill_failed";

    public static final String INTENT_FILTER_RECHARGE = "recharge_result";

    public static final String INTENT_FILTER_RECHARGE_FAILED = "recharge_failed";

    public static final String INTENT_FILTER_DELETE_PAY = "delete_pay";

    /**
     * The failure action is default_delete_pay_failed, not delete_pay_failed, so it does not share
     * the delete_pay stem.
     */
    public static final String INTENT_FILTER_DELETE_PAY_FAILED = "default_delete_pay_failed";

    public static final String INTENT_FILTER_BINDING_CREDIT_CARD = "binding_card";

    public static final String INTENT_FILTER_BINDING_CREDIT_CARD_FAILED = "binding_card_failed";

    /**
     * Unlike the pay bill pair above, this action has no matching failure constant.
     */
    public static final String INTENT_FILTER_PAY_BILL_WITH_TEST_CARD = "pay_bill_with_test_card_result";

    /**
     * Sync Failed
     */
    public static final String INTENT_FILTER_SYNC_FAILED = "sync_failed";


    /**
     * account_lock and SERVER_MAINTENANCE stand alone, without failure counterparts.
     */
    public static final String INTENT_FILTER_ACCOUNT_LOCK = "account_lock";

    public static final String INTENT_SERVER_MAINTENANCE = "SERVER_MAINTENANCE";

    /**
     * 等待登入計時 Key
     */
    public static final String KEY_OF_WAIT_SIGN_IN_TIMER = "wait_sign_in";

    /**
     * 驗證碼計時 Key
     */
    public static final String KEY_OF_VERIFY_CODE_TIMER = "checkVerifyCodeRestrictionsLifted";
    /**
     * 提示语
     */
    public static final String ALERT_LOADING = "loading";

    /**
     * UI 界面的默认宽度
     */
    public static final int UI_DEFAULT_WIDTH = 375;
    /**
     * UI 界面的默认高度
     */
    public static final int UI_DEFAULT_HEIGHT = 667;

    /**
     * 台灣稅率
     */
    public static final double TAIWAN_TAX_RATE = 0.05;

    public static final int PHOTO_SIZE = 100;
    /**
     * 圖片解析度
     */
    public static final int SCAN_RESOLUTION_WITH = 1600;
    /**
     * 圖片解析度
     */
    public static final int SCAN_RESOLUTION_HEIGHT = 1200;

    /**
     * 進入背景的時間門檻 (毫秒)
     */
    public static long getIntoBackgroundTimeMills() {
        // Returns 20000 ms (20 s) when BillingSdk.isDebuggable() is true, and 3600000 ms (1 hour)
        // otherwise.
        return BillingSdk.isDebuggable() ? 20000L : 3600000L;
    }

    /**
     * 等待驗證的時間 (毫秒)
     */
    public static long getWaitVerifyTimeMills() {
        // Returns 20000 ms (20 s) when debuggable, else 300000 ms (5 minutes).
        return BillingSdk.isDebuggable() ? 20000L : 300000L;
    }

    /**
     * 輪詢次數
     */
    public static final int WAIT_STATUES_RETRY_SIZE = 12;

    /**
     * 5 * 1000 gives 5000 ms, a five-second interval.
     */
    public static final int WAIT_PURCHASE_STATUES_RETRY_INTERNAL_MILLS = 5 * 1000;

    /**
     * Shopee Google Store Link
     */
    public static final String SHOPEE_GOOGLE_STORE = "https://play.google.com/store/apps/details?id=com.shopee.tw&url=";

    /**
     * Package id of the Google Chrome browser on Android.
     */
    public static final String BROWSER_CHROME_PACKAGE = "com.android.chrome";

    /**
     * 最大密碼長度
     */
    public static final int MAX_SECURITY_CODE_LENGTH = 6;

    /**
     * bind phone Result
     */
    public static final String INTENT_FILTER_BIND_PHONE = "bind_phone";

    /**
     * The bind and unbind phone pairs add _failed to the success value, for example bind_phone and
     * bind_phone_failed.
     */
    public static final String INTENT_FILTER_BIND_PHONE_FAILED = "bind_phone_failed";


    public static final String INTENT_FILTER_UN_BIND_PHONE = "un_bind_phone";

    public static final String INTENT_FILTER_UN_BIND_PHONE_FAILED = "un_bind_phone_failed";

    /**
     * INTENT_FILTER_BIND_SECURITY_CODE
     */
    public static final String INTENT_FILTER_BIND_SECURITY_CODE = "bind_security";

    /**
     * The value keeps the short bind_security stem rather than the longer constant name.
     */
    public static final String INTENT_FILTER_BIND_SECURITY_CODE_FAILED = "bind_security_failed";

    public static final String INTENT_FILTER_INPUT_SECURITY_CODE = "input_security_code";

    public static final String INTENT_FILTER_INPUT_SECURITY_CODE_FAILED = "input_security_code_failed";

    /**
     * INTENT_FILTER_UN_BIND_SECURITY_CODE
     */
    public static final String INTENT_FILTER_UN_BIND_SECURITY_CODE = "un_bind_security_code";

    public static final String INTENT_FILTER_UN_BIND_SECURITY_CODE_FAILED = "un_bind_security_code_failed";



}
