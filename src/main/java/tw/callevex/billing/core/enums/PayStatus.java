/*
 * Decides whether a stored payment method can be used for the current purchase and, if it cannot,
 * which reason to report. findStatusUnCheckPayRange checks the pay option, region and card
 * support, card expiry and maintenance. findStatusByAccessOptions runs those checks first, and
 * only when they pass does it compare the amount in SdkHelper's hub info against the price range,
 * the point balance or the supported amounts. The first failing check decides the result, so a
 * maintenance status hides a range problem.
 */
package tw.callevex.billing.core.enums;

import java.math.BigDecimal;
import java.util.List;

import tw.callevex.billing.core.beans.PriceRange;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.database.bean.PlayPoints;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.utils.Validate;

public enum PayStatus {

    NORMAL(-1),
    EXPIRED(0),
    MAINTENANCE(1),
    NOT_SUPPORT_TO_PAY_OR_TOP_UP(2),
    NOT_SUPPORT_REGION(3),
    SERVICE_SUSPENSION(4),
    PAY_RANGE_NOT_ENABLE(5),
    INSUFFICIENT_AMOUNT(6), // 餘額不足
    AMOUNT_NOT_SUPPORT(7), // 金流不支援指定金額付款
    ;

    int value;

    PayStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PayStatus findStatusByAccessOptions(PaymentInfo paymentInfo, List<PayOption> payOptions) {
        PayStatus payStatus = findStatusUnCheckPayRange(paymentInfo, payOptions);
        if (payStatus != NORMAL) {
            return payStatus;
        }

        // Reads the amount from the shared SdkHelper singleton, so its hub info must be set before
        // this runs.
        BigDecimal calculateMoney = SdkHelper.getInstance().getHubInfo().getCalculateMoney();
        PriceRange priceRange = paymentInfo.getPriceRange();
        // Both bounds are inclusive: with min 100 and max 500, an amount of 500 is enabled and
        // 500.01 is not.
        boolean isEnableByRange =
                calculateMoney.compareTo(BigDecimal.valueOf(priceRange.getMin())) >= 0
                        && calculateMoney.compareTo(BigDecimal.valueOf(priceRange.getMax())) <= 0;
        PaymentType paymentType = paymentInfo.getType();
        switch (paymentType) {
            case PLAY_POINTS:
                PlayPoints playPoints = paymentInfo.getPoints();
                // The balance is checked before the range, so a short balance reports
                // INSUFFICIENT_AMOUNT even when the amount is also out of range.
                if (calculateMoney.doubleValue() > playPoints.getMoney()) {
                    return INSUFFICIENT_AMOUNT;
                }
                return isEnableByRange ? NORMAL : PAY_RANGE_NOT_ENABLE;
            default:
                // 指定金額商品
                if (Validate.isSupportAmountLimit(paymentType)){
                    // A range failure on these types is reported as AMOUNT_NOT_SUPPORT rather than
                    // PAY_RANGE_NOT_ENABLE.
                    boolean isSupportAmount = isEnableByRange && paymentType.isSupportedAmount(calculateMoney);
                    return isSupportAmount ? PayStatus.NORMAL : AMOUNT_NOT_SUPPORT;
                }

                return isEnableByRange ? NORMAL : PAY_RANGE_NOT_ENABLE;
        }

    }

    public static PayStatus findStatusUnCheckPayRange(PaymentInfo paymentInfo, List<PayOption> payOptions) {
        PaymentType paymentType = paymentInfo.getType();
        PayGroupType paymentGroupType = paymentInfo.getGroupType();
        PayOption payOption = paymentInfo.getPayOption();
        // A missing option takes priority over every other check. An option that exists but does
        // not allow buying is reported as NOT_SUPPORT_REGION.
        if (payOption == null) {
            return NOT_SUPPORT_TO_PAY_OR_TOP_UP;
        } else if (!payOption.isEnableBuyProduct()) {
            return NOT_SUPPORT_REGION;
        }
        switch (paymentGroupType) {
            // Points skip the maintenance check and always pass this stage.
            case POINTS:
                return NORMAL;

            case CREDIT_CARD: {
                if (!Validate.isCardSupport(paymentInfo.getCardType(), paymentInfo.getAccount())) {
                    return NOT_SUPPORT_REGION;
                }
                if (paymentInfo.getCardStatus() == CardStatus.EXPIRED) {
                    return EXPIRED;
                }
                switch (paymentType) {
                    case EC_CREDIT_CARD:
                        // GASH 信用卡可用時，EC 信用卡停止服務
                        PayOption payOption2 = PayOption.findPayOptionByType(PaymentType.GASH_CREDIT_CARD, payOptions);
                        boolean isGashAvailable = payOption2 != null && !payOption2.isInMaintenance();
                        if (isGashAvailable) {
                            return SERVICE_SUSPENSION;
                        }
                    // EC_CREDIT_CARD falls through to this maintenance check when GASH_CREDIT_CARD
                    // has no option or that option is in maintenance.
                    default:

                        if (payOption.isInMaintenance()) {
                            return MAINTENANCE;
                        } else {
                            return NORMAL;
                        }
                }
            }
            default:
                if (payOption.isInMaintenance()) {
                    return MAINTENANCE;
                } else {
                    return NORMAL;
                }
        }
    }
}
