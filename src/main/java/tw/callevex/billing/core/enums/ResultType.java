/*
 * Result categories keyed by numeric code; findTypeByValue maps unknown codes to NONE. Every
 * constant reports the same receiver object name and method name.
 */
package tw.callevex.billing.core.enums;

public enum ResultType {
    QUERY_PURCHASE_DETAILS(-2),
    NONE(-1),
    SDK_CANCEL(0),
    SDK_ERROR(1),
    QUERY_PRODUCT_DETAILS(2),
    PAY_BILL(3),
    ITEM_ALREADY_OWNED(4),
    CONSUME_PURCHASE(5),
    QUERY_PENDING_PURCHASE(6),
    RECHARGE_POINTS(7),
    ;

    int value;

    ResultType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ResultType findTypeByValue(int value) {
        for (ResultType type : ResultType.values()) {
            if (type.value == value) {
                return type;
            }
        }

        return ResultType.NONE;
    }

    /**
     * The value does not depend on the constant, so every result type goes to the same receiver.
     */
    public String getGameObjectName() {
        return "MessageBillingReceiver";
    }

    public String getMethodName() {
        return "onMessage";
    }
}
