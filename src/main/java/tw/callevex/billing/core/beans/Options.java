/*
 * Caller options for a payment flow, parsed from JSON: which payment channel to show, a custom
 * message, a quantity range, a country code and whether to pay with the available amount. The
 * getters turn missing text into an empty string. Both validation methods treat an unset quantity
 * or country as valid.
 */
package tw.callevex.billing.core.beans;

import android.text.TextUtils;

import java.io.Serializable;

import tw.callevex.billing.core.enums.PaymentGetWay;
import tw.callevex.billing.libs.utils.GSonUtils;
import tw.callevex.billing.libs.utils.Validate;

/**
 * 設定選項
 *
 */

public class Options implements Serializable {

    /**
     * Stored as the enum's int value and mapped back by findTypeByValue on read; defaults to NONE.
     */
    private int paymentGetWay = PaymentGetWay.NONE.getValue();

    /**
     * 指定所需要顯示的付款渠道
     *
     * @param getWay 付款渠道
     */
    public void setPaymentGetWay(PaymentGetWay getWay) {
        // getWay must not be null.
        this.paymentGetWay = getWay.getValue();
    }

    /**
     * 指定所需要顯示的付款渠道
     *
     * @return 付款渠道
     */
    public PaymentGetWay getPaymentGetWay() {
        return PaymentGetWay.findTypeByValue(paymentGetWay);
    }

    private String defineMsg;

    /**
     * 設定遊戲商自訂訊息
     *
     * @param defineMsg 遊戲商自訂訊息
     */
    public void setDefineMsg(String defineMsg) {
        this.defineMsg = defineMsg;
    }

    /**
     * 遊戲商自訂訊息
     *
     * @return 遊戲商自訂訊息
     */
    public String getDefineMsg() {
        if (!TextUtils.isEmpty(defineMsg)) {
            return defineMsg;
        }
        return "";
    }

    //購買數量
    private Qty qty;

    public void setQty(Qty qty) {
        this.qty = qty;
    }

    public Qty getQty() {
        return qty;
    }

    //國家資訊
    private String countryCode;

    public void setCountryCode(String code) {
        this.countryCode = code;
    }

    public String getCountryCode() {
        if (!TextUtils.isEmpty(countryCode)) {
            // Uppercased on read, so "tw" is returned as "TW" while the stored value stays as it
            // was set.
            return countryCode.toUpperCase();
        }
        return "";
    }

    // true : 使用可用金額付款
    private boolean isUseAvailableAmount;

    public void setUseAvailableAmount(boolean isUse) {
        this.isUseAvailableAmount = isUse;
    }

    public boolean isUseAvailableAmount() {
        return isUseAvailableAmount;
    }

    public boolean isQtyValidate() {
        return qty != null ? qty.isValidate() : true;
    }

    public boolean isCountryValidate() {
        // Checks the stored value, not the uppercased one returned by getCountryCode.
        if (!TextUtils.isEmpty(countryCode)) {
            return Validate.isCountryCorrect(countryCode);
        }
        return true;
    }

    public static Options parse(String json) {
        Options options = GSonUtils.jsonToObject(json, Options.class);
        // A null from jsonToObject yields default options instead of null.
        if (options == null) {
            return new Options();
        }
        return options;
    }

    //數量
    public static class Qty implements Serializable {
        //最低
        private int min;
        //最高
        private int max;

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        /**
         * Needs both bounds positive and min not above max: (1, 5) and (3, 3) pass, while (0, 5)
         * and (5, 3) fail.
         */
        public boolean isValidate() {
            boolean isValidate = false;
            if (this.max > 0) {
                if (this.min > 0) {
                    if (this.min <= this.max) {
                        isValidate = true;
                    }
                }
            }
            return isValidate;
        }

        /**
         * Stores the bounds without checking them; call isValidate to test them.
         */
        public static Qty create(int min, int max) {
            Qty qty = new Qty();
            qty.min = min;
            qty.max = max;
            return qty;
        }
    }
}
