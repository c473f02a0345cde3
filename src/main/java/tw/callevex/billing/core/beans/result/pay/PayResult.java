/*
 * Common state for payment outcomes, filled directly by subclass factories through protected
 * fields: the typed server result, the product, web-pay and 3-D metadata, the paying account and
 * the pay group. The getters derive the currency, the need for 3-D verification and whether the
 * payment used a web flow from that state.
 */
package tw.callevex.billing.core.beans.result.pay;

import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.beans.SdkResult;
import tw.callevex.billing.core.beans.ThreeDMeta;
import tw.callevex.billing.core.beans.security.meta.WebPayMetaData;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.enums.PayGroupType;
import tw.renteria.login.core.utils.StringUtils;
import tw.callevex.billing.libs.utils.Tools;

public abstract class PayResult<T> extends SdkResult {

    protected T result;
    protected Product product;
    protected WebPayMetaData payMeta;
    protected ThreeDMeta threeDMeta;
    /**
     * BillResult never sets this, so its getCurrencyCode returns an empty string.
     */
    protected Account account;
    protected PayGroupType payGroupType = PayGroupType.NONE;

    public PayResult(Throwable error) {
        super(error);
    }

    public PayResult() {
        this(null);
    }

    public T getResult() {
        return result;
    }

    public PayGroupType getPayGroupType() {
        return payGroupType;
    }

    public Product getProduct() {
        return product;
    }

    public final String getCurrencyCode() {
        return account != null ? Tools.getCurrencyCode(account.getCountryCode()) : "";
    }

    public WebPayMetaData getWebPayMetaData() {
        return payMeta;
    }

    public ThreeDMeta getThreeDMeta() {
        return threeDMeta;
    }

    /**
     * Needs both a ThreeDMeta and a true isValidate; a missing meta means no verification.
     */
    public boolean isNeedThreeDVerify() {
        return threeDMeta != null && threeDMeta.isValidate();
    }

    public String getDisplayPurchaseSuccessValue() {
        // Reads the product name, so product must be set; the text says the named product was
        // purchased successfully.
        return StringUtils.format("%s 購買成功", product.getName());
    }

    public boolean isWebPay() {
        // UNION_PAY and STORE always count as web pay; any other group, including NONE, defers to
        // isThirdParty.
        switch (payGroupType) {
            case UNION_PAY:
            case STORE:
                return true;
            default:
                return payGroupType.isThirdParty();
        }
    }
}
