package tw.callevex.billing.core.widgets.cardform.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import tw.callevex.billing.R;

/**
 * Card brands, each with the server's value, the number prefix that tells it, the number lengths
 * and the length of its security code.
 */
public enum CardType {
    UNKNOWN(0, "", "^$", 12, 19, 3, true),
    VISA(1, "Visa", "^4\\d*", 13, 19, 3, true),
    MASTERCARD(2, "MasterCard", "^(5[1-5]|222[1-9]|22[3-9]\\d|2[3-6]\\d\\d|27[01]\\d|2720)\\d*", 16, 16, 3, true),
    JCB(3, "JCB", "^35\\d*", 16, 19, 3, true),
    AMEX(4, "American Express", "^3[47]\\d*", 15, 15, 4, true),
    UNION_PAY(5, "UnionPay", "^62\\d*", 16, 19, 3, false);

    private final int value;
    private final String displayName;
    private final Pattern pattern;
    private final int minLength;
    private final int maxLength;
    private final int cvvLength;
    private final boolean isLuhn;

    CardType(int value, String displayName, String regex, int minLength, int maxLength, int cvvLength, boolean isLuhn) {
        this.value = value;
        this.displayName = displayName;
        this.pattern = Pattern.compile(regex);
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.cvvLength = cvvLength;
        this.isLuhn = isLuhn;
    }

    public int getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getCircleDrawableRes() {
        return R.drawable.icon_item_creditcard;
    }

    public int getCvvLength() {
        return cvvLength;
    }

    /**
     * Length in range and, for brands that use it, the Luhn check digit right.
     */
    public boolean isValid(String cardNumber) {
        int length = cardNumber.length();
        return this != UNKNOWN && pattern.matcher(cardNumber).matches()
                && length >= minLength && length <= maxLength && (!isLuhn || isLuhnValid(cardNumber));
    }

    private static boolean isLuhnValid(String number) {
        int sum = 0;
        boolean isDouble = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (isDouble) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
            isDouble = !isDouble;
        }
        return sum % 10 == 0;
    }

    /**
     * The brand whose prefix the number starts with, among the given ones; UNKNOWN if none.
     */
    public static CardType forCardNumber(String cardNumber, List<CardType> types) {
        for (CardType type : types) {
            if (type != UNKNOWN && type.pattern.matcher(cardNumber).matches()) return type;
        }
        return UNKNOWN;
    }

    /**
     * Every known brand, when the account names none.
     */
    public static List<CardType> defaults() {
        return new ArrayList<>(Arrays.asList(VISA, MASTERCARD, JCB, AMEX, UNION_PAY));
    }

    public static CardType findTypeByValue(int value) {
        for (CardType type : values()) {
            if (type.value == value) return type;
        }
        return UNKNOWN;
    }
}
