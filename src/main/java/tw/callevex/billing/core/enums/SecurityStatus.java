/*
 * Security-code states keyed by numeric code. findTypeByValue maps an unknown code to NONE, so a
 * bad code reads the same as a code that was never set.
 */
package tw.callevex.billing.core.enums;

public enum SecurityStatus {

    NONE(0), // 未設定
    SETTING(1), // 設定中(正常)
    LOCKED(2),  // 上鎖
    LONG_TIME_NOT_CHANGE(3), // 久未更換安全碼
    SETTING_LETTER(4);


    int value;

    SecurityStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SecurityStatus findTypeByValue(int value) {
        for (SecurityStatus type : SecurityStatus.values()) {
            if (type.value == value) {
                return type;
            }
        }

        return SecurityStatus.NONE;
    }

}
