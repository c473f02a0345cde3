package tw.callevex.billing.core.enums;

/**
 * The account's status code from the server: a tester may pay with the test cards.
 */
public enum AccountStatus {

    NORMAL(0),
    TESTER(1);

    int value;

    AccountStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes give NORMAL.
     */
    public static AccountStatus findStatusByValue(int value) {
        for (AccountStatus status : AccountStatus.values()) {
            if (status.value == value) {
                return status;
            }
        }

        return AccountStatus.NORMAL;
    }
}
