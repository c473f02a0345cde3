/*
 * Key categories with fixed int values used as RecyclerView view types, plus the reverse lookup
 * from such a value.
 */
package tw.callevex.billing.core.widgets.keyboard;

public enum  KeyboardKeyType {

    TYPE_NUMBER(0),

    TYPE_FUNCTION(1),

    TYPE_DELETE(2),

    TYPE_NONE(3);

    private int value;

    KeyboardKeyType(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }

    /**
     * Linear scan over the constants; an unknown value maps to TYPE_NONE, so it renders as a blank
     * cell.
     */
    static KeyboardKeyType findKeyTypeByValue(int value) {
        for (final KeyboardKeyType type : KeyboardKeyType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TYPE_NONE;
    }
}
