/*
 * Maps the server's payment codes to what the SDK shows and checks for each way to pay. Codes fall
 * in blocks: 0 for none; 1 to 11 for cards, stores, serial numbers and points; 91 to 94 for test
 * cards; then three third-party blocks starting at 101, 201 and 301. findTypeByValue turns a
 * server code into a constant by a linear scan. The amount helpers read the optional amount list
 * fixed in each constant, listing it for display and testing a bill's money against it.
 */
package tw.callevex.billing.core.enums;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.R;

/**
 * Each way to pay: its code on the server, the name and icon shown for it, whether the store and
 * third-party checks hold the bill to the pay range, and the only amounts it takes (none: any
 * amount). The test cards' codes lie in one range, TEST_CARD_AUTHORIZE to TEST_CARD_DECLINE_SLOWLY;
 * third-party codes start at 101.
 */
public enum PaymentType {
    /**
     * NONE has an empty name and no icon; it is also what findTypeByValue gives for an unknown
     * code.
     */
    NONE(0, "", 0, false),
    /**
     * Several card codes share one name and icon, so the shown name alone does not tell them
     * apart.
     */
    CREDIT_CARD(1, "信用卡", R.drawable.icon_item_creditcard, false),
    EC_CREDIT_CARD(2, "信用卡", R.drawable.icon_item_creditcard, false),
    GASH_CREDIT_CARD(3, "GASH 信用卡", R.drawable.icon_item_creditcard, false),
    FISERV_CREDIT_CARD(4, "Fiserv 信用卡", R.drawable.icon_item_creditcard, false),
    UNION_PAY(5, "銀聯卡", R.drawable.image_store_unionpay, false),
    /**
     * Only the types with the convenience store icon have the range check on, and every one of
     * them does.
     */
    STORE_FAMILY(6, "全家便利商店", R.drawable.icon_item_convenience_store, true),
    STORE_HI_LIFE(7, "萊爾富便利商店", R.drawable.icon_item_convenience_store, true),
    STORE_OK(8, "OK 便利商店", R.drawable.icon_item_convenience_store, true),
    /**
     * Serial-number types carry no amount list, so they take any amount.
     */
    YOE_SERIAL_NO(9, "Yoe 點數卡", R.drawable.image_store_yoecard, false),
    GASH_SERIAL_NO(10, "GASH 點數卡", R.drawable.icon_item_serial_number, false),
    /**
     * The last of the 1 to 11 block; codes 12 to 90 match nothing, so findTypeByValue turns them
     * into NONE.
     */
    PLAY_POINTS(11, "點數", R.drawable.icon_item_payment, false),
    TEST_CARD_AUTHORIZE(91, "測試卡 授權成功", R.drawable.icon_item_creditcard, false),
    TEST_CARD_AUTHORIZE_SLOWLY(92, "測試卡 稍後授權成功", R.drawable.icon_item_creditcard, false),
    TEST_CARD_DECLINE(93, "測試卡 拒絕", R.drawable.icon_item_creditcard, false),
    TEST_CARD_DECLINE_SLOWLY(94, "測試卡 稍後拒絕", R.drawable.icon_item_creditcard, false),
    /**
     * The first third-party block runs from 101 to 126, grouped by the region tag at the end of
     * each name.
     */
    CODA_PAY_MY_CREDIT_CARD(101, "Credit Card (MY)", R.drawable.icon_item_creditcard, false),
    CODA_PAY_MY_GRAB(102, "GrabPay (MY)", R.drawable.icon_item_wallet, false),
    CODA_PAY_MY_BOOST(103, "Boost (MY)", R.drawable.icon_item_wallet, false),
    CODA_PAY_MY_MAXIS(104, "Maxis (MY)", R.drawable.icon_item_wallet, false),
    CODA_PAY_MY_TOUCH_N_GO(105, "Touch 'n Go (MY)", R.drawable.icon_item_wallet, false),
    CODA_PAY_MY_MAE(106, "MAE (MY)", R.drawable.icon_item_wallet, false),
    CODA_PAY_MY_SHOPEE(107, "ShopeePay (MY)", R.drawable.icon_item_wallet, false),
    /**
     * An amount list limits the type to those sums: isSupportedAmount accepts 50 here but not 40.
     */
    CODA_PAY_MY_DCB(108, "Carrier Billing (MY)", R.drawable.icon_item_mobilepay, false, 5, 10, 20, 30, 50, 100),
    CODA_PAY_MY_DI_GI(109, "Digi (MY)", R.drawable.icon_item_mobilepay, false, 5, 10, 20, 30, 50, 100),
    CODA_PAY_MY_CEL_COM(110, "Celcom (MY)", R.drawable.icon_item_mobilepay, false, 5, 10, 20, 30, 50, 100),
    CODA_PAY_MY_U_MOBILE(111, "U Mobile (MY)", R.drawable.icon_item_mobilepay, false, 5, 10, 20, 30, 50, 100),
    CODA_PAY_SG_CREDIT_CARD(112, "Credit Card (SG)", R.drawable.icon_item_creditcard, false),
    CODA_PAY_SG_GRAB(113, "GrabPay (SG)", R.drawable.icon_item_wallet, false),
    CODA_PAY_SG_PAY_NOW(114, "PayNow (SG)", R.drawable.icon_item_wallet, false),
    /**
     * This region's list stops at 50, so 100 is not a supported amount for these types.
     */
    CODA_PAY_SG_SINGTEL(115, "Singtel (SG)", R.drawable.icon_item_mobilepay, false, 5, 10, 20, 30, 50),
    CODA_PAY_SG_DCB(116, "Carrier Billing (SG)", R.drawable.icon_item_mobilepay, false, 5, 10, 20, 30, 50),
    CODA_PAY_SG_M_1(117, "M1 (SG)", R.drawable.icon_item_mobilepay, false, 5, 10, 20, 30, 50),
    CODA_PAY_PH_CREDIT_CARD(118, "Credit Card (PH)", R.drawable.icon_item_creditcard, false),
    CODA_PAY_PH_7_ELEVEN(119, "7-Eleven (PH)", R.drawable.icon_item_convenience_store, true),
    CODA_PAY_PH_CASH_RETAIL(120, "Cash Retail (PH)", R.drawable.icon_item_convenience_store, true),
    CODA_PAY_PH_G_CASH(121, "GCash (PH)", R.drawable.icon_item_wallet, false),
    CODA_PAY_PH_GRAB(122, "GrabPay (PH)", R.drawable.icon_item_wallet, false),
    CODA_PAY_PH_MAYA(123, "Maya (PH)", R.drawable.icon_item_wallet, false),
    CODA_PAY_PH_COINS(124, "Coins.ph (PH)", R.drawable.icon_item_wallet, false),
    /**
     * Here 300 is accepted but 200 is not.
     */
    CODA_PAY_PH_SMART(125, "Smart (PH)", R.drawable.icon_item_mobilepay, false, 50, 100, 300, 500, 1000),
    CODA_PAY_PH_DITO(126, "DITO (PH)", R.drawable.icon_item_mobilepay, false, 50, 100, 300, 500, 1000),
    /**
     * The second third-party block runs from 201 to 247, and none of its types has an amount list,
     * so each takes any amount.
     */
    RMS_MY_GRAB(201, "GrabPay (MY)", R.drawable.icon_item_wallet, false),
    RMS_MY_BOOST(202, "Boost (MY)", R.drawable.icon_item_wallet, false),
    RMS_MY_TOUCH_N_GO(203, "Touch 'n Go (MY)", R.drawable.icon_item_wallet, false),
    RMS_MY_SHOPEE(204, "ShopeePay (MY)", R.drawable.icon_item_wallet, false),
    RMS_MY_ALI_PAY_PLUS(205, "Alipay+ (MY)", R.drawable.icon_item_wallet, false),
    RMS_MY_MAY_BANK_2U(206, "Maybank2u (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_CIMB_CLICKS(207, "CIMB Clicks (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_HLB_CONNECT(208, "HLB Connect (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_PUBLIC_BANK(209, "Public Bank (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_RHB_NOW(210, "RHB Now (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_ALLIANCE(211, "Alliance Bank (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_AFFIN_BANK(212, "Affin Bank (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_ISLAM_BANK(213, "Bank Islam (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_UOB(214, "UOB (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_OCBC_BANK(215, "OCBC Bank (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_SCB_BANK(216, "Standard Chartered (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_AM_BANK(217, "AmBank (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_KERJASAMA_RAKYAT_BANK(218, "Bank Rakyat (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_MUAMALAT_BANK(219, "Bank Muamalat (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_KFH_BANK(220, "KFH (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_HSBC(221, "HSBC (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_MY_AGRO_BANK(222, "Agrobank (MY)", R.drawable.icon_item_digitalbank, false),
    RMS_SG_AXS_KIOSK(223, "AXS Kiosk (SG)", R.drawable.icon_item_convenience_store, true),
    RMS_SG_SAM_KIOSK(224, "SAM Kiosk (SG)", R.drawable.icon_item_convenience_store, true),
    RMS_SG_GRAB_PAY(225, "GrabPay (SG)", R.drawable.icon_item_wallet, false),
    RMS_SG_ALIPAY(226, "Alipay (SG)", R.drawable.icon_item_wallet, false),
    RMS_SG_SHOPEE(227, "ShopeePay (SG)", R.drawable.icon_item_wallet, false),
    RMS_SG_DBS(228, "DBS (SG)", R.drawable.icon_item_digitalbank, false),
    RMS_SG_UOB(229, "UOB (SG)", R.drawable.icon_item_digitalbank, false),
    RMS_SG_OCBC_BANK(230, "OCBC Bank (SG)", R.drawable.icon_item_digitalbank, false),
    RMS_SG_SCB_BANK(231, "Standard Chartered (SG)", R.drawable.icon_item_digitalbank, false),
    RMS_SG_PAY_NOW(232, "PayNow (SG)", R.drawable.icon_item_digitalbank, false),
    RMS_PH_SM_DEPARTMENT_STORE(233, "SM Department Store (PH)", R.drawable.icon_item_convenience_store, true),
    RMS_PH_ROBINSON_DEPARTMENT_STORE(234, "Robinsons Department Store (PH)", R.drawable.icon_item_convenience_store, true),
    RMS_PH_G_CASH(235, "GCash (PH)", R.drawable.icon_item_wallet, false),
    RMS_PH_MAYA(236, "Maya (PH)", R.drawable.icon_item_wallet, false),
    RMS_PH_GRAB_PAY(237, "GrabPay (PH)", R.drawable.icon_item_wallet, false),
    RMS_PH_IB_UCPB(238, "UCPB (PH)", R.drawable.icon_item_digitalbank, false),
    RMS_PH_IB_BDO(239, "BDO (PH)", R.drawable.icon_item_digitalbank, false),
    RMS_PH_IB_COMMERCE_ONLINE(240, "Commerce Online (PH)", R.drawable.icon_item_digitalbank, false),
    RMS_PH_IB_CHINA_BANK(241, "China Bank (PH)", R.drawable.icon_item_digitalbank, false),
    RMS_PH_IB_LAND_BANK_ATM(242, "Land Bank ATM (PH)", R.drawable.icon_item_digitalbank, false),
    RMS_PH_IB_MAY_BANK(243, "Maybank (PH)", R.drawable.icon_item_digitalbank, false),
    RMS_PH_IB_METRO_BANK(244, "Metrobank (PH)", R.drawable.icon_item_digitalbank, false),
    RMS_PH_IB_PS_BANK(245, "PSBank (PH)", R.drawable.icon_item_digitalbank, false),
    RMS_PH_IB_RCBC(246, "RCBC (PH)", R.drawable.icon_item_digitalbank, false),
    RMS_PH_IB_ROBINSON_BANK(247, "Robinsons Bank (PH)", R.drawable.icon_item_digitalbank, false),
    /**
     * The third block runs from 301 to 317; only three of its types carry an amount list.
     */
    XSO_IN_XSOLLA_PAY(301, "Xsolla Pay (IN)", R.drawable.icon_item_wallet, false),
    XSO_IN_PAY_PAL(302, "PayPal (IN)", R.drawable.icon_item_wallet, false),
    XSO_JP_KONBINI(303, "Konbini (JP)", R.drawable.icon_item_convenience_store, true),
    XSO_JP_APPLE_PAY(304, "Apple Pay (JP)", R.drawable.icon_item_wallet, false),
    XSO_JP_AU_PAY(305, "au PAY (JP)", R.drawable.icon_item_wallet, false),
    /**
     * The list runs from 500 to 10000, yet a bill of 2000 is not one of the listed sums.
     */
    XSO_JP_BIT_CASH(306, "BitCash (JP)", R.drawable.icon_item_wallet, false, 500, 1000, 3000, 5000, 10000),
    XSO_JP_GOOGLE_PAY(307, "Google Pay (JP)", R.drawable.icon_item_wallet, false),
    XSO_JP_PAY_PAY(308, "PayPay (JP)", R.drawable.icon_item_wallet, false),
    XSO_JP_UNION_PAY(309, "UnionPay (JP)", R.drawable.icon_item_wallet, false),
    XSO_JP_XSOLLA_PAY(310, "Xsolla Pay (JP)", R.drawable.icon_item_wallet, false),
    XSO_JP_PAY_PAL(311, "PayPal (JP)", R.drawable.icon_item_wallet, false),
    XSO_JP_AU_EASY_PAYMENT(312, "au Easy Payment (JP)", R.drawable.icon_item_mobilepay, false, 500, 1000, 3000, 5000, 10000),
    XSO_JP_YAHOO_MOBILE(313, "Y!mobile (JP)", R.drawable.icon_item_mobilepay, false, 500, 1000, 3000, 5000, 10000),
    XSO_JP_BANK_CARD(314, "Bank Card (JP)", R.drawable.icon_item_digitalbank, false),
    XSO_JP_BANK_TRANSFER(315, "Bank Transfer (JP)", R.drawable.icon_item_digitalbank, false),
    XSO_JP_PAY_EASY(316, "Pay-easy (JP)", R.drawable.icon_item_digitalbank, false),
    XSOLLA_BIT_PAY_US(317, "BitPay (US)", R.drawable.icon_item_crypto, false);

    /**
     * The server code that findTypeByValue matches.
     */
    private final int value;
    private final String displayName;
    private final int drawableRes;
    /**
     * Read through isPayAmountRangeChecked; nothing in the enum itself uses it.
     */
    private final boolean isPayAmountRangeChecked;
    /**
     * Empty, never null, for constants written without amounts, since Java passes an empty varargs
     * array then.
     */
    private final int[] availablePayAmounts;

    /**
     * The varargs tail makes the amount list optional in each constant.
     */
    PaymentType(int value, String displayName, int drawableRes, boolean isPayAmountRangeChecked, int... availablePayAmounts) {
        this.value = value;
        this.displayName = displayName;
        this.drawableRes = drawableRes;
        this.isPayAmountRangeChecked = isPayAmountRangeChecked;
        this.availablePayAmounts = availablePayAmounts;
    }

    /**
     * findTypeByValue(t.getValue()) returns t for every constant, as no two constants share a
     * code.
     */
    public int getValue() {
        return value;
    }

    /**
     * Empty for NONE; the names are fixed here in code, not read from resources.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 0 (no icon) for NONE.
     */
    public int getDrawableRes() {
        return drawableRes;
    }

    public boolean isPayAmountRangeChecked() {
        return isPayAmountRangeChecked;
    }

    public int[] getAvailablePayAmounts() {
        return availablePayAmounts;
    }

    /**
     * The amounts this type takes, e.g. "5, 10, 20"; "" when it takes any amount.
     */
    public String getAvailablePayAmountsString() {
        // For a list of 5, 10, 20, 30 and 50 this gives "5, 10, 20, 30, 50".
        List<String> amounts = new ArrayList<>();
        for (int amount : availablePayAmounts) {
            amounts.add(String.valueOf(amount));
        }
        return TextUtils.join(", ", amounts);
    }

    /**
     * True when the money equals one of the amounts this type takes (10 and 10.00 are equal).
     */
    public boolean isSupportedAmount(BigDecimal money) {
        for (int amount : availablePayAmounts) {
            // compareTo is used because BigDecimal.equals also compares scale. A type without a
            // list returns false here for every amount, not true.
            if (BigDecimal.valueOf(amount).compareTo(money) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unknown codes give NONE, never null.
     */
    public static PaymentType findTypeByValue(int value) {
        // A linear scan; each call also allocates a fresh array from values().
        for (PaymentType type : PaymentType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }
}
