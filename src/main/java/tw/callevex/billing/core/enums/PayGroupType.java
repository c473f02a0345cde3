/*
 * Groups payment types into the categories used to pick a title string and an icon for each
 * payment option. Each constant carries a fixed numeric code, and findGroupByValue turns a code
 * back into a constant. findGroupByPaymentType maps a PaymentType, or its code, to a group, and
 * passes third-party types it does not list to findThirdPartyGroupByPaymentType. Two static sets,
 * built once when the class loads, answer isThirdParty and isSpecialDisplayType. Input that
 * matches nothing resolves to NONE, whose title is empty and whose icon is 0.
 */
package tw.callevex.billing.core.enums;

import java.util.EnumSet;

import tw.callevex.billing.R;
import tw.renteria.login.core.utils.StringUtils;
import tw.callevex.billing.libs.utils.Validate;

public enum PayGroupType {
    /**
     * NONE is the fallback for unknown codes and unmapped payment types, and its code -1 keeps it
     * apart from the positive codes.
     */
    NONE(-1),
    TEST_CREDIT_CARD(1),
    CREDIT_CARD(2),
    STORE(3),
    POINTS_SERIAL(4),
    POINTS(5),
    UNION_PAY(6),
    /**
     * findThirdPartyGroupByPaymentType never returns this constant, so no payment type maps here,
     * but a stored code of 7 still resolves to it through findGroupByValue.
     */
    @Deprecated
    THIRD_PARTY_PAY(7),
    THIRD_PARTY_CREDIT_CARD(8),// 信用卡
    THIRD_PARTY_STORE_OTC(9),// 超商 OTC(Over The Counter) 在超商刷條碼結帳
    THIRD_PARTY_E_WALLET(10),// 電子錢包
    THIRD_PARTY_DCB(11),// 電信代收
    THIRD_PARTY_ONLINE_BANKING(12),// 網路銀行
    THIRD_PARTY_PAY_CRYPTO_CURRENCY(13),// 加密貨幣
    ;

    /**
     * EnumSet.range follows declaration order, not the numeric codes. It covers THIRD_PARTY_PAY
     * through THIRD_PARTY_PAY_CRYPTO_CURRENCY, so a constant declared after the crypto entry, or
     * moved out of that block, changes what isThirdParty returns.
     */
    private static final EnumSet<PayGroupType> THIRD_PARTY_TYPES = EnumSet.range(THIRD_PARTY_PAY, THIRD_PARTY_PAY_CRYPTO_CURRENCY);
    /**
     * Holds every third-party group plus STORE and UNION_PAY, and leaves out CREDIT_CARD,
     * TEST_CREDIT_CARD, POINTS_SERIAL, POINTS and NONE. UNION_PAY, for example, is a special
     * display type but not a third-party one.
     */
    private static final EnumSet<PayGroupType> SPECIAL_DISPLAY_TYPES = EnumSet.of(
            STORE,
            UNION_PAY,
            THIRD_PARTY_PAY,
            THIRD_PARTY_CREDIT_CARD,
            THIRD_PARTY_STORE_OTC,
            THIRD_PARTY_E_WALLET,
            THIRD_PARTY_ONLINE_BANKING,
            THIRD_PARTY_DCB,
            THIRD_PARTY_PAY_CRYPTO_CURRENCY);
    /**
     * Numeric code matched by findGroupByValue; only the constructor sets it, and it is
     * independent of the constant's ordinal.
     */
    private int value;

    PayGroupType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Most groups get a localized string from resources, while TEST_CREDIT_CARD, NONE and POINTS
     * get an empty string.
     */
    public String getTitle() {
        switch (this) {

            case CREDIT_CARD:
                return StringUtils.getString(R.string.ID_PaymentAddCreditCard);
            case STORE:
                return StringUtils.getString(R.string.ID_PaymentAddStore);
            case POINTS_SERIAL:
                return "請輸入點數序號(-測試字串)";
            case UNION_PAY:
                return StringUtils.getString(R.string.ID_CreditCardCUP);
            case THIRD_PARTY_PAY:
                return StringUtils.getString(R.string.ID_ThirdPartyPayment);
            case THIRD_PARTY_CREDIT_CARD:
                return "信用卡-我是測試字串，請確認字串表";
            case THIRD_PARTY_STORE_OTC:
                return StringUtils.getString(R.string.ID_StoreOrOTC);
            case THIRD_PARTY_E_WALLET:
                return StringUtils.getString(R.string.ID_EWallet);
            case THIRD_PARTY_ONLINE_BANKING:
                return StringUtils.getString(R.string.ID_OnlineBanking);
            case THIRD_PARTY_DCB:
                return StringUtils.getString(R.string.ID_TelecomPayment);
            case THIRD_PARTY_PAY_CRYPTO_CURRENCY:
                return StringUtils.getString(R.string.ID_Crypto);
            case TEST_CREDIT_CARD:
            case NONE:
            case POINTS:
            default:
                return "";
        }
    }

    /**
     * CREDIT_CARD, THIRD_PARTY_PAY and THIRD_PARTY_CREDIT_CARD share the credit-card icon, and
     * STORE and THIRD_PARTY_STORE_OTC share the store icon. The groups with no icon return 0,
     * which Android never uses as a real resource id.
     */
    public int getIconRes() {
        switch (this) {

            case CREDIT_CARD:
            case THIRD_PARTY_PAY:
            case THIRD_PARTY_CREDIT_CARD:
                return R.drawable.icon_item_creditcard;
            case STORE:
            case THIRD_PARTY_STORE_OTC:
                return R.drawable.icon_item_convenience_store;
            case POINTS_SERIAL:
                return R.drawable.icon_item_serial_number;
            case UNION_PAY:
                return R.drawable.image_store_unionpay;
            case THIRD_PARTY_E_WALLET:
                return R.drawable.icon_item_wallet;
            case THIRD_PARTY_ONLINE_BANKING:
                return R.drawable.icon_item_digitalbank;
            case THIRD_PARTY_DCB:
                return R.drawable.icon_item_mobilepay;
            case THIRD_PARTY_PAY_CRYPTO_CURRENCY:
                return R.drawable.icon_item_crypto;
            case TEST_CREDIT_CARD:
            case NONE:
            case POINTS:
            default:
                return 0;
        }
    }


    public boolean isThirdParty() {
        return THIRD_PARTY_TYPES.contains(this);
    }

    public boolean isSpecialDisplayType() {
        return SPECIAL_DISPLAY_TYPES.contains(this);
    }

    /**
     * Scans every constant in turn. The codes are distinct, so at most one constant can match, and
     * an unknown code such as 0 returns NONE rather than null.
     */
    public static PayGroupType findGroupByValue(int value) {
        for (PayGroupType payGroupType : PayGroupType.values()) {
            if (payGroupType.getValue() == value) {
                return payGroupType;
            }
        }

        return PayGroupType.NONE;
    }

    /**
     * paymentType must not be null, because switching on a null enum throws NullPointerException.
     * The listed types map directly to STORE, CREDIT_CARD, UNION_PAY, TEST_CREDIT_CARD,
     * POINTS_SERIAL or POINTS, and no path here returns THIRD_PARTY_PAY.
     */
    public static PayGroupType findGroupByPaymentType(PaymentType paymentType) {
        switch (paymentType) {

            case STORE_FAMILY:
            case STORE_HI_LIFE:
            case STORE_OK:
                return PayGroupType.STORE;
            case CREDIT_CARD:
            case EC_CREDIT_CARD:
            case GASH_CREDIT_CARD:
            case FISERV_CREDIT_CARD:
                return PayGroupType.CREDIT_CARD;
            case UNION_PAY:
                return PayGroupType.UNION_PAY;
            case TEST_CARD_AUTHORIZE:
            case TEST_CARD_AUTHORIZE_SLOWLY:
            case TEST_CARD_DECLINE_SLOWLY:
            case TEST_CARD_DECLINE:
                return PayGroupType.TEST_CREDIT_CARD;
            case YOE_SERIAL_NO:
            case GASH_SERIAL_NO:
                return PayGroupType.POINTS_SERIAL;
            case PLAY_POINTS:
                return PayGroupType.POINTS;
            default:
                // A type that passes this check but has no case in the third-party table still
                // ends up as NONE.
                if (Validate.isThirdPartyPayment(paymentType)) {
                    return findThirdPartyGroupByPaymentType(paymentType);
                }
                return PayGroupType.NONE;
        }
    }

    /**
     * Resolves the code through PaymentType.findTypeByValue and then applies the enum overload's
     * rules to the resolved type.
     */
    public static PayGroupType findGroupByPaymentType(int value) {
        PaymentType paymentType = PaymentType.findTypeByValue(value);

        return findGroupByPaymentType(paymentType);
    }

    /**
     * Sorts third-party payment types into the six THIRD_PARTY_* subgroups other than the
     * deprecated THIRD_PARTY_PAY. Types not listed return NONE, so a new third-party PaymentType
     * needs a case here before it gets a title and an icon.
     */
    public static PayGroupType findThirdPartyGroupByPaymentType(PaymentType paymentType) {
        switch (paymentType) {

            case CODA_PAY_MY_CREDIT_CARD:
            case CODA_PAY_SG_CREDIT_CARD:
            case CODA_PAY_PH_CREDIT_CARD:
                return THIRD_PARTY_CREDIT_CARD;
            case RMS_SG_AXS_KIOSK:
            case RMS_SG_SAM_KIOSK:
            case CODA_PAY_PH_7_ELEVEN:
            case CODA_PAY_PH_CASH_RETAIL:
            case RMS_PH_SM_DEPARTMENT_STORE:
            case RMS_PH_ROBINSON_DEPARTMENT_STORE:
            case XSO_JP_KONBINI:
                return THIRD_PARTY_STORE_OTC;
            case CODA_PAY_MY_GRAB:
            case CODA_PAY_MY_BOOST:
            case CODA_PAY_MY_MAXIS:
            case CODA_PAY_MY_TOUCH_N_GO:
            case CODA_PAY_MY_MAE:
            case CODA_PAY_MY_SHOPEE:
            case CODA_PAY_SG_GRAB:
            case CODA_PAY_SG_PAY_NOW:
            case RMS_MY_GRAB:
            case RMS_MY_BOOST:
            case RMS_MY_TOUCH_N_GO:
            case RMS_MY_SHOPEE:
            case RMS_MY_ALI_PAY_PLUS:
            case RMS_SG_GRAB_PAY:
            case RMS_SG_ALIPAY:
            case CODA_PAY_PH_G_CASH:
            case CODA_PAY_PH_GRAB:
            case CODA_PAY_PH_MAYA:
            case CODA_PAY_PH_COINS:
            case RMS_SG_SHOPEE:
            case RMS_PH_G_CASH:
            case RMS_PH_MAYA:
            case RMS_PH_GRAB_PAY:
            case XSO_IN_XSOLLA_PAY:
            case XSO_IN_PAY_PAL:
            case XSO_JP_APPLE_PAY:
            case XSO_JP_AU_PAY:
            case XSO_JP_BIT_CASH:
            case XSO_JP_GOOGLE_PAY:
            case XSO_JP_PAY_PAY:
            case XSO_JP_UNION_PAY:
            case XSO_JP_XSOLLA_PAY:
            case XSO_JP_PAY_PAL:
                return THIRD_PARTY_E_WALLET;
            case CODA_PAY_MY_DCB:
            case CODA_PAY_MY_DI_GI:
            case CODA_PAY_MY_CEL_COM:
            case CODA_PAY_MY_U_MOBILE:
            case CODA_PAY_SG_SINGTEL:
            case CODA_PAY_SG_DCB:
            case CODA_PAY_SG_M_1:
            case CODA_PAY_PH_SMART:
            case CODA_PAY_PH_DITO:
            case XSO_JP_AU_EASY_PAYMENT:
            case XSO_JP_YAHOO_MOBILE:
                return THIRD_PARTY_DCB;
            case RMS_MY_MAY_BANK_2U:
            case RMS_MY_CIMB_CLICKS:
            case RMS_MY_HLB_CONNECT:
            case RMS_MY_PUBLIC_BANK:
            case RMS_MY_RHB_NOW:
            case RMS_MY_ALLIANCE:
            case RMS_MY_AFFIN_BANK:
            case RMS_MY_ISLAM_BANK:
            case RMS_MY_UOB:
            case RMS_MY_OCBC_BANK:
            case RMS_MY_SCB_BANK:
            case RMS_MY_AM_BANK:
            case RMS_MY_KERJASAMA_RAKYAT_BANK:
            case RMS_MY_MUAMALAT_BANK:
            case RMS_MY_KFH_BANK:
            case RMS_MY_HSBC:
            case RMS_MY_AGRO_BANK:
            case RMS_SG_DBS:
            case RMS_SG_UOB:
            case RMS_SG_OCBC_BANK:
            case RMS_SG_SCB_BANK:
            case RMS_SG_PAY_NOW:
            case RMS_PH_IB_UCPB:
            case RMS_PH_IB_BDO:
            case RMS_PH_IB_COMMERCE_ONLINE:
            case RMS_PH_IB_CHINA_BANK:
            case RMS_PH_IB_LAND_BANK_ATM:
            case RMS_PH_IB_MAY_BANK:
            case RMS_PH_IB_METRO_BANK:
            case RMS_PH_IB_PS_BANK:
            case RMS_PH_IB_RCBC:
            case RMS_PH_IB_ROBINSON_BANK:
            case XSO_JP_BANK_CARD:
            case XSO_JP_BANK_TRANSFER:
            case XSO_JP_PAY_EASY:
                return THIRD_PARTY_ONLINE_BANKING;
            case XSOLLA_BIT_PAY_US:
                return PayGroupType.THIRD_PARTY_PAY_CRYPTO_CURRENCY;
            default:
                return NONE;

        }
    }
}
