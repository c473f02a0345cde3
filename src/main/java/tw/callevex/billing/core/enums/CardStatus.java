/*
 * Card states keyed by an integer code, with a reverse lookup.
 */
package tw.callevex.billing.core.enums;

public enum CardStatus {
    NONE(-1),
    NORMAL(0),
    EXPIRED(1);
    int value = -1;

    CardStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search over the constants; an unknown code such as 5 returns NONE, as -1 does.
     */
    public static CardStatus findTypeByValue(int value) {
        CardStatus[] arr = CardStatus.values();
        for (CardStatus status : arr) {
            if (status.value == value) {
                return status;
            }
        }
        return NONE;
    }
}
