/*
 * Two timer kinds, identified only by constant and with no stored code.
 */
package tw.callevex.billing.core.enums;

public enum TimerType {

    EMAIL_FORGOT_SECURITY_CODE,
    SMS_BINDING_PHONE_NUMBER,
}
