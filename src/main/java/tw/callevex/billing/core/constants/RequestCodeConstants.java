/*
 * Integer request codes: all six values are distinct and run from 9999 to 10004, so a handler
 * keyed on them can tell each request apart.
 */
package tw.callevex.billing.core.constants;

public class RequestCodeConstants {
    /**
     * Choose account
     */
    public static final int REQUEST_CODE_CHOOSE_ACCOUNT = 10001;
    /**
     * Input security code
     */
    public static final int REQUEST_CODE_INPUT_SECURITY_CODE = 10002;
    /**
     * Binding phone
     */
    public static final int REQUEST_CODE_BINDING_PHONE = 10003;
    /**
     * PERMISSION_SETTING
     */
    public static final int REQUEST_CODE_PERMISSION_SETTING = 10004;
    /**
     * inputSerialNo
     */
    public static final int REQUEST_CODE_INPUT_SERIAL_NO = 10000;
    /**
     * Share
     */
    public static final int REQUEST_CODE_SHARE = 9999;


}
