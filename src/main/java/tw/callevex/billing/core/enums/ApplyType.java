/*
 * Request types for verification mail, each with a fixed integer code, plus a mapping from a
 * verification type to its request type.
 */
package tw.callevex.billing.core.enums;

public enum ApplyType {
    NONE(-1),
    /**
     * 設定安全鎖
     */
    SETTING_SECURITY_LOCK(0),
    /**
     * 取消安全鎖
     */
    CANCEL_SECURITY_LOCK(1),
    /**
     * 綁定手機
     */
    BINDING_PHONE(2);
    int value = -1;

    ApplyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Forgot, bind and modify security-code mails all map to setting the lock; any verification
     * type not listed returns NONE with code -1, and a null type throws from the switch.
     */
    public static ApplyType findTypeByVerificationType(VerificationType type) {
        switch (type) {
            case EMAIL_FORGOT_SECURITY_CODE:
            case EMAIL_BIND_SECURITY_CODE:
            case EMAIL_MODIFY_SECURITY_CODE:
                return SETTING_SECURITY_LOCK;
            case EMAIL_UN_BIND_SECURITY_CODE:
                return CANCEL_SECURITY_LOCK;
            case EMAIL_BINDING_PHONE_NUMBER:
                return BINDING_PHONE;
            default:
                return NONE;
        }
    }
}
