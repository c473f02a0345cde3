/*
 * Payment failure reasons, each mapped to a message for display.
 */
package tw.callevex.billing.core.enums;

import tw.callevex.billing.R;
import tw.renteria.login.core.utils.StringUtils;

public enum PayError {
    NONE,

    /**
     * 餘額不足
     */
    INSUFFICIENT_BALANCE,

    /**
     * 儲值金額超過設定
     */
    OVER_AMOUNT_LIMIT,

    /**
     * 儲值金額未達設定
     */
    MIN_AMOUNT_NOT_ENOUGH,

    /**
     * 尚未設置金流帳號與密碼
     */
    NOT_ENABLE_USE;

    /**
     * Looks up the message through StringUtils for three of the reasons; NONE and NOT_ENABLE_USE
     * take the default branch and return an empty string, so an empty result means there is no
     * message.
     */
    public String getDisplayValue() {
        String display = "";
        switch (this) {
            case INSUFFICIENT_BALANCE:
                display = StringUtils.getString(R.string.ID_InsufficientBalance);
                break;
            case OVER_AMOUNT_LIMIT:
                display = StringUtils.getString(R.string.ID_TopUpLimitExceeded);
                break;
            case MIN_AMOUNT_NOT_ENOUGH:
                display = StringUtils.getString(R.string.ID_LessThanMinimumTopUpAmount);
                break;
            default:
                break;
        }

        return display;
    }
}
