/*
 * Security types keyed by numeric code. findTypeByValue returns NONE for any code other than 1,
 * the same result as not set.
 */
package tw.callevex.billing.core.enums;

public enum SecurityType {
    NONE(0), // 未設定
    PIN_CODE(1),
    ;


    int value;

    SecurityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SecurityType findTypeByValue(int value) {
        for (SecurityType type : SecurityType.values()) {
            if (type.value == value) {
                return type;
            }
        }

        return SecurityType.NONE;
    }

}
