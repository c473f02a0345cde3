/*
 * Purchase meta for one chosen payment. It is built from the current hub, so it shares the hub's
 * options, product and account, and it reports the given PaymentInfo instead of the account
 * default. Price and quantity are displayed the same way as in HubInfo.
 */
package tw.callevex.billing.core.beans.security.meta;

import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.utils.Tools;

public class PayInfo extends DirectPayMeta {

    private PaymentInfo paymentInfo;

    public PayInfo(HubInfo info) {
        super(info);
    }

    /**
     * 顯示金額
     */
    @Override
    public String getDisplayPrice() {
        String currencyCode = getCurrencyCode();
        return Tools.getDisplayPrice(getCalculateMoney(), currencyCode);
    }

    @Override
    public String getDisplayPurchaseAmount() {
        return Tools.getPurchaseAmount(getIntAmount());
    }

    @Override
    public PaymentInfo getPayInfo() {
        return this.paymentInfo;
    }

    public static PayInfo create(PaymentInfo paymentInfo) {
        HubInfo hubInfo = SdkHelper.getInstance().getHubInfo();
        PayInfo meta = new PayInfo(hubInfo);
        meta.paymentInfo = paymentInfo;
        // The HubInfo constructor does not copy the amount, so without this the meta would keep
        // its default of 1.0.
        meta.setAmount(hubInfo.getAmount());
        return meta;
    }
}
