/*
 * Central purchase meta for a product ID and its options. PayInfo, RechargeInfo and
 * RechargeSerialNoInfo read it through SdkHelper.getHubInfo as their source of product, account,
 * options and quantity. It stores pay groups, an assigned pay option and a re-login flag that
 * callers set, and it takes its payment info from the account's default payment. The quantity
 * checks compare the chosen amount with the options' Qty limits, and getPayError validates the
 * order total against the default payment's state and price range.
 */
package tw.callevex.billing.core.beans.security.meta;

import android.text.TextUtils;

import java.util.List;

import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.beans.CountryRegion;
import tw.callevex.billing.core.beans.Options;
import tw.callevex.billing.core.beans.PayGroup;
import tw.callevex.billing.core.beans.PriceRange;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.enums.PayError;
import tw.callevex.billing.core.enums.PaymentType;
import tw.callevex.billing.libs.utils.Tools;

public class HubInfo extends DirectPayMeta {

    private String productID;
    private List<PayGroup> payGroups;
    private PayOption assignPayOption;
    private boolean isNeedReLogin;

    /**
     * Private, so instances come only from the create factories.
     */
    private HubInfo(Options options) {
        super(options);
    }

    public PayOption getAssignPayOption() {
        return assignPayOption;
    }

    public void setAssignPayOption(PayOption assignPayOption) {
        this.assignPayOption = assignPayOption;
    }

    public void setNeedReLogin(boolean needReLogin) {
        isNeedReLogin = needReLogin;
    }

    public boolean isNeedReLogin() {
        return isNeedReLogin;
    }

    public CountryRegion getExpectCountryRegion() {
        String countryCode = getExpectCountryCode();
        return getSupoortCountryRegion(countryCode);
    }

    /**
     * 登入地區是否不支援購買
     */
    public boolean isNotSupportRegion() {
        // Based on the logged-in account's country. With no product the region is created as
        // unsupported, so this reports not supported.
        return !getCountryRegion().isSupport();
    }


    public List<PayGroup> getPayGroups() {
        return payGroups;
    }

    public void setPayGroups(List<PayGroup> payGroups) {
        this.payGroups = payGroups;
    }

    public String getProductID() {
        return productID;
    }

    /**
     * 點 + 數量
     * 無數量限制或未達上限
     */
    public boolean isEnableAdd() {
        // With no Qty limits, adding is always allowed; otherwise only while the amount is below
        // the maximum. For example, max 5 and amount 5 disables it.
        double qty = getAmount();
        Options.Qty limitQty = getQty();
        return limitQty == null || qty < limitQty.getMax();
    }

    /**
     * 點 - 數量
     * 無數量限制或大於下限
     */
    public boolean isEnableReduce() {
        // Without limits, reducing is allowed while the amount is above 0; with limits, while it
        // is above the minimum. For example, min 1 and amount 1 disables it.
        double qty = getAmount();
        Options.Qty limitQty = getQty();
        return limitQty != null ? qty > limitQty.getMin() : qty > 0;
    }

    /**
     * 使用者自選金額
     */
    public boolean isEnableCustomAmount() {
        double amount = getAmount();
        Options.Qty qty = getQty();
        return qty != null && (amount > qty.getMin() || amount < qty.getMax());
    }

    /**
     * Returns NONE when either the account or the product is missing. The total is amount times
     * unit price as a plain double, without currency rounding. A disabled default payment gives
     * NOT_ENABLE_USE. Points check the balance first, then min and max. The listed third-party and
     * store groups check min and max only when the payment type asks for it. A limit of 0 or less
     * switches that bound off, and other group types leave NONE. Example: total 50 with balance 40
     * gives INSUFFICIENT_BALANCE even when 50 is within range.
     */
    public PayError getPayError() {
        Account account = getAccount();
        Product product = getProduct();
        double amount = getAmount();

        PayError error = PayError.NONE;
        if (account != null && product != null) {
            PaymentInfo payInfo = account.getDefaultPay();

            double payMoney = amount * product.getPrice().getPrice();

            PaymentType type = payInfo.getType();

            boolean isEnableUse = payInfo.isEnableUse();
            if (isEnableUse) {
                PriceRange priceRange = payInfo.getPriceRange();
                double minLimit = priceRange.getMin();
                double maxLimit = priceRange.getMax();
                switch (payInfo.getGroupType()) {
                    case POINTS:
                        double playPointsMoney = payInfo.getPoints().getMoney();
                        if (payMoney > playPointsMoney) {
                            error = PayError.INSUFFICIENT_BALANCE;
                        } else if (payMoney < minLimit && minLimit > 0) {
                            error = PayError.MIN_AMOUNT_NOT_ENOUGH;
                        } else if (payMoney > maxLimit && maxLimit > 0) {
                            error = PayError.OVER_AMOUNT_LIMIT;
                        }
                        break;

                    case THIRD_PARTY_PAY:
                    case THIRD_PARTY_CREDIT_CARD:
                    case THIRD_PARTY_STORE_OTC:
                    case THIRD_PARTY_E_WALLET:
                    case THIRD_PARTY_ONLINE_BANKING:
                    case THIRD_PARTY_DCB:
                    case THIRD_PARTY_PAY_CRYPTO_CURRENCY:
                    case STORE:
                        //需要判斷最大最小金額才來檢查金額是否足夠
                        if (type.isPayAmountRangeChecked()) {
                            if (payMoney < minLimit && minLimit > 0) {
                                error = PayError.MIN_AMOUNT_NOT_ENOUGH;
                            } else if (payMoney > maxLimit && maxLimit > 0) {
                                error = PayError.OVER_AMOUNT_LIMIT;
                            }
                        }
                        break;
                }
            } else {
                error = PayError.NOT_ENABLE_USE;
            }
        }
        return error;
    }

    @Deprecated
    private boolean isEnableBuy() {
        return getPayError() == PayError.NONE;
    }

    public String getDisplayPayStatus() {
        PaymentInfo payInfo = getPayInfo();
        return payInfo != null ? payInfo.getDisplayPayStatus() : "";
    }

    /**
     * Replaces the base product check: a hub counts as specified when created with a non-empty
     * product ID, even before a product object is set.
     */
    @Override
    public boolean isSpecifyProduct() {
        return !TextUtils.isEmpty(productID);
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
        // Uses the integer amount, so any fraction is dropped before formatting.
        return Tools.getPurchaseAmount(getIntAmount());
    }


    @Override
    public boolean isDisplayOty() {
        Options.Qty qty = getQty();
        return qty != null && qty.isValidate();
    }

    /**
     * Always the account's default payment, so getPayType, getPayGroupType and getDisplayPayStatus
     * follow the account.
     */
    @Override
    public PaymentInfo getPayInfo() {
        Account account = getAccount();
        return account != null ? account.getDefaultPay() : null;
    }

    /**
     * Builds through the options-only factory, then sets the product ID that isSpecifyProduct
     * reads.
     */
    public static HubInfo create(String productID, Options options) {
        HubInfo meta = create(options);
        meta.productID = productID;
        return meta;
    }


    public static HubInfo create(Options options) {
        return new HubInfo(options);
    }

}
