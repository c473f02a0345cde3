/*
 * Recharge-points meta for a given payment. The amount is the number of points to buy; it starts
 * at 0 and is shown with decimal places taken from the hub currency's fraction digits. Title and
 * price derive from that amount, the photo is a fixed drawable, and the card list is simply stored
 * for callers. isAmountEnough compares the amount with the payment's minimum price.
 */
package tw.callevex.billing.core.beans.security.meta;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.R;
import tw.callevex.billing.core.api.beans.PointCard;
import tw.callevex.billing.core.beans.Photo;
import tw.callevex.billing.core.beans.PriceRange;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.enums.LockMetaType;
import tw.callevex.billing.core.enums.PayGroupType;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.utils.Tools;

public class RechargeInfo extends RechargeMeta {

    private List<PointCard> cards;
    private PaymentInfo payInfo;
    private int decimalDigits = 0;


    public RechargeInfo(HubInfo info) {
        super(info);
    }

    public void setCards(List<PointCard> cards) {
        this.cards = cards;
    }

    public List<PointCard> getCards() {
        // Never returns null: an unset list yields a fresh empty one.
        return cards != null ? cards : new ArrayList<>();
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    @Override
    public String getDisplayAmount() {
        // Formats with decimalDigits, which create sets from the hub currency and which otherwise
        // stays 0.
        BigDecimal result = Tools.getAmount(getAmount(), decimalDigits);
        return String.valueOf(result);
    }

    public boolean isStorePay() {
        return this.payInfo != null && this.payInfo.getGroupType() == PayGroupType.STORE;
    }

    @Override
    public boolean isAmountEnough() {
        // Relies on payInfo, which create sets. For example, min 100 with amount 99 is not enough.
        PriceRange priceRange = payInfo.getPriceRange();
        return getAmount() >= priceRange.getMin();
    }

    @Override
    public LockMetaType getMetaType() {
        return LockMetaType.RECHARGE_POINTS;
    }

    @Override
    public String getTitle() {
        String currencyCode = getCurrencyCode();
        return Tools.getDisplayPoints(getAmount(), currencyCode);
    }

    /**
     * 等價於顯示金額
     */
    @Override
    public String getDisplayPrice() {
        String currencyCode = getCurrencyCode();
        return Tools.getDisplayPrice(Tools.getAmount(getAmount()), currencyCode);
    }

    @Override
    public Photo getPhoto() {
        return Photo.create(R.drawable.image_store_yoecard);
    }

    @Override
    public PaymentInfo getPayInfo() {
        return this.payInfo;
    }

    public static RechargeInfo create(PaymentInfo payInfo) {
        HubInfo hubInfo = SdkHelper.getInstance().getHubInfo();
        RechargeInfo meta = new RechargeInfo(hubInfo);
        meta.setAmount(0);
        meta.setDecimalDigits(Tools.getFractionDigits(hubInfo.getCurrencyCode()));
        meta.payInfo = payInfo;
        return meta;
    }

    /**
     * Computes the points to top up. If the hub's order total exceeds the default payment's point
     * balance, the shortfall is raised to the range minimum and capped at the maximum; otherwise
     * the result is just the minimum. Example with range 100–500: total 120 and balance 50 give
     * max(100, 70) = 100, while total 700 gives 650, capped to 500. longValue drops any fraction.
     */
    private static long calculateMoney(HubInfo hubInfo, PaymentInfo payInfo) {
        double needReChargePoints = hubInfo.getCalculateMoney().doubleValue();
        double playPointsMoney = hubInfo.getAccount().getDefaultPay().getPoints().getMoney();
        PriceRange priceRange = payInfo.getPriceRange();
        if (needReChargePoints > playPointsMoney) {
            double finaPoints = Math.max(priceRange.getMin(), needReChargePoints - playPointsMoney);
            if (finaPoints > priceRange.getMax()) {
                return BigDecimal.valueOf(priceRange.getMax()).longValue();
            } else {
                return BigDecimal.valueOf(finaPoints).longValue();
            }
        } else {
            return BigDecimal.valueOf(priceRange.getMin()).longValue();
        }
    }
}
