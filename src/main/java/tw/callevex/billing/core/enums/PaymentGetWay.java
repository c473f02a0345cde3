/*
 * Names the ways a payment can be obtained. The two serial-number constants reuse the PaymentType
 * codes, so their values equal the matching PaymentType values, and NONE (0) means none is
 * specified.
 */
package tw.callevex.billing.core.enums;

public enum PaymentGetWay {

    NONE(0),
    YOE_SERIAL_NO(PaymentType.YOE_SERIAL_NO.getValue()),
    GASH_SERIAL_NO(PaymentType.GASH_SERIAL_NO.getValue());

    int value;

    PaymentGetWay(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns a Chinese display label, so use name(), not toString(), to get the constant's
     * identifier.
     */
    @Override
    public String toString() {
        switch (PaymentGetWay.this) {

            case YOE_SERIAL_NO:
                return "Yoe卡序號儲值";
            case GASH_SERIAL_NO:
                return "Gash卡序號儲值";
            case NONE:
            default:
                return "不指定";
        }
    }

    /**
     * Unknown codes, including 0, return NONE.
     */
    public static PaymentGetWay findTypeByValue(int value) {
        for (PaymentGetWay paymentGetWay : PaymentGetWay.values()) {
            if (paymentGetWay.value == value) {
                return paymentGetWay;
            }
        }

        return PaymentGetWay.NONE;
    }

}
