/*
 * Two integer request codes, one for login and one for the account list.
 */
package tw.renteria.login.core.constants;

public class RequestCodeConstants {

    public static final int REQUEST_CODE_LOGIN = 10000;
    public static final int REQUEST_CODE_ACCOUNT_LIST = 10001;
}
