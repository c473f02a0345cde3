/*
 * Result of paying a bill for a product, built by static factories for each payment path: direct
 * pay, web or store pay status, recharge, and credit-card order status. Success factories fill the
 * purchase, product and pay metadata from the server response. Failure factories pass the
 * Throwable to the base result and keep only the payment type, group and product. The pay group
 * comes from the meta for direct pay and recharge but is fixed to STORE for web pay and to
 * CREDIT_CARD for orders, which decides isWebPay.
 */
package tw.callevex.billing.core.beans.result.pay;

import tw.callevex.billing.core.api.beans.Purchase;
import tw.callevex.billing.core.api.response.PurchaseStatusResponse;
import tw.callevex.billing.core.api.response.pay.PayBillResponse;
import tw.callevex.billing.core.beans.ThreeDMeta;
import tw.callevex.billing.core.beans.security.meta.DirectPayMeta;
import tw.callevex.billing.core.beans.security.meta.OrderMeta;
import tw.callevex.billing.core.beans.security.meta.RechargeMeta;
import tw.callevex.billing.core.beans.security.meta.WebPayMetaData;
import tw.callevex.billing.core.enums.PayGroupType;
import tw.callevex.billing.core.enums.PaymentType;
import tw.callevex.billing.core.enums.ResultType;

public class BillResult extends PayResult<Purchase> {

    /**
     * Every factory sets this; it stays NONE only on instances made directly through the
     * constructors.
     */
    private PaymentType payType = PaymentType.NONE;

    public BillResult() {
        this(null);
    }

    public BillResult(Throwable error) {
        super(error);
    }

    @Override
    public ResultType getResultType() {
        return ResultType.PAY_BILL;
    }

    @Override
    public Object getResponseResult() {
        // When isSuccess is false the product is returned instead, so a failed payment still
        // reports what was being bought.
        return isSuccess() ? result : product;
    }

    public String getPurchaseToken() {
        // Empty string rather than null when no purchase is held, as with every failure factory.
        return result != null ? result.getToken() : "";
    }

    public boolean isPayWithTestCard() {
        // True only when PayGroupType.findGroupByPaymentType maps the pay type to the
        // TEST_CREDIT_CARD group.
        return PayGroupType.findGroupByPaymentType(payType) == PayGroupType.TEST_CREDIT_CARD;
    }

    public PaymentType getPayType() {
        return payType;
    }

    /**
     * Among these factories only direct pay fills both payMeta and threeDMeta, so
     * isNeedThreeDVerify can be true only for results built here.
     */
    public static BillResult create(DirectPayMeta meta, PayBillResponse response) {
        BillResult result = new BillResult();
        result.payType = meta.getPayType();
        result.payGroupType = meta.getPayGroupType();
        result.result = response.getResult();
        result.product = meta.getProduct();
        result.payMeta = WebPayMetaData.create(meta, response);
        result.threeDMeta = ThreeDMeta.create(meta, response);
        return result;
    }

    public static BillResult create(DirectPayMeta meta, Throwable e) {
        // Failure factories leave result and payMeta null, so getPurchaseToken returns an empty
        // string.
        BillResult result = new BillResult(e);
        result.payType = meta.getPayType();
        result.payGroupType = meta.getPayGroupType();
        result.product = meta.getProduct();
        return result;
    }

    /**
     * Web pay status: the group is forced to STORE, so isWebPay is true whatever payment type the
     * meta holds.
     */
    public static BillResult create(WebPayMetaData meta, PurchaseStatusResponse response) {
        BillResult result = new BillResult();
        result.payType = meta.getPaymentType();
        result.payGroupType = PayGroupType.STORE;
        result.result = response.getPurchase();
        result.product = meta.getProduct();
        return result;
    }

    public static BillResult create(WebPayMetaData meta, Throwable e) {
        BillResult result = new BillResult(e);
        result.payType = meta.getPaymentType();
        result.payGroupType = PayGroupType.STORE;
        result.product = meta.getProduct();
        return result;
    }

    /**
     * Recharge sets payMeta but leaves threeDMeta null, so this result never asks for 3-D
     * verification.
     */
    public static BillResult create(RechargeMeta meta, PayBillResponse response) {
        BillResult result = new BillResult();
        result.payType = meta.getPayType();
        result.payGroupType = meta.getPayGroupType();
        result.result = response.getResult();
        result.product = meta.getProduct();
        result.payMeta = WebPayMetaData.create(meta, response);
        return result;
    }

    /**
     * Order status: the group is fixed to CREDIT_CARD, and payMeta and threeDMeta stay null.
     */
    public static BillResult create(OrderMeta meta, PurchaseStatusResponse response) {
        BillResult result = new BillResult();
        result.payType = meta.getPaymentType();
        result.payGroupType = PayGroupType.CREDIT_CARD;
        result.result = response.getPurchase();
        result.product = meta.getProduct();
        return result;
    }

    public static BillResult create(OrderMeta meta, Throwable e) {
        BillResult result = new BillResult(e);
        result.payType = meta.getPaymentType();
        result.payGroupType = PayGroupType.CREDIT_CARD;
        result.product = meta.getProduct();
        return result;
    }
}
