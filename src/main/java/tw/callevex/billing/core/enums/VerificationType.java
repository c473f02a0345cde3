/*
 * Verification kinds, which isEmail splits into email and SMS flows.
 */
package tw.callevex.billing.core.enums;

public enum VerificationType {
    NONE,
    EMAIL_FORGOT_SECURITY_CODE,
    EMAIL_UN_BIND_PHONE,
    EMAIL_BIND_SECURITY_CODE,
    EMAIL_MODIFY_SECURITY_CODE,
    EMAIL_UN_BIND_SECURITY_CODE,
    EMAIL_BINDING_PHONE_NUMBER,
    SMS_BINDING_PHONE_NUMBER,


    ;

    /**
     * Treats every constant except NONE and SMS_BINDING_PHONE_NUMBER as email, so a newly added
     * constant counts as email unless it is excluded here.
     */
    public boolean isEmail() {
        return this != NONE && this != SMS_BINDING_PHONE_NUMBER;
    }
}
