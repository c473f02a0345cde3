/*
 * Result of recharging points, built by factories for the direct recharge response, for web or
 * store deposit status and for credit-card order status, each with a matching failure factory.
 * When a response carries a Pay record, the factory turns it into a PaymentInfo, writes or updates
 * it in the local database and stores it as the result. The direct recharge path also makes it the
 * account's default payment. Displayed points come from the response amount on the direct path and
 * from the meta amount on the status paths.
 */
package tw.callevex.billing.core.beans.result.pay;

import tw.callevex.billing.core.api.beans.Pay;
import tw.callevex.billing.core.api.response.DepositStatusResponse;
import tw.callevex.billing.core.api.response.pay.DepositResponse;
import tw.callevex.billing.core.beans.ThreeDMeta;
import tw.callevex.billing.core.beans.security.meta.OrderMeta;
import tw.callevex.billing.core.beans.security.meta.RechargeMeta;
import tw.callevex.billing.core.beans.security.meta.WebPayMetaData;
import tw.callevex.billing.core.database.DataBase;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.enums.PayGroupType;
import tw.callevex.billing.core.enums.ResultType;
import tw.callevex.billing.libs.utils.Tools;

public class RechargeResult extends PayResult<PaymentInfo> {

    /**
     * Recharged amount, used for display; it stays 0 on failure results.
     */
    private double points;

    public RechargeResult() {
        this(null);
    }

    public RechargeResult(Throwable error) {
        super(error);
    }

    @Override
    public ResultType getResultType() {
        return ResultType.RECHARGE_POINTS;
    }

    @Override
    public Object getResponseResult() {
        // Null when the response had no Pay record or the recharge failed, even if the recharge
        // itself succeeded.
        return result;
    }

    public String getDisplaySuccess() {
        // Formats the points with the account's currency; with no account the currency code is an
        // empty string.
        return Tools.getDisplayPoints(points, getCurrencyCode());
    }

    public static RechargeResult create(RechargeMeta meta, DepositResponse response) {
        // Same account as result.account; its id keys the saved PaymentInfo and it receives the
        // new default payment.
        Account account = meta.getAccount();
        RechargeResult result = new RechargeResult();
        result.points = response.getAmount();
        result.product = meta.getProduct();
        result.account = meta.getAccount();
        result.payGroupType = meta.getPayGroupType();
        result.payMeta = WebPayMetaData.create(meta, response);
        result.threeDMeta = ThreeDMeta.create(meta, response);
        Pay pay = response.getResult();
        if (pay != null) {
            PaymentInfo info = PaymentInfo.create(account.getId(), pay);
            // Persisted before returning, so the database is updated even if the caller discards
            // this result.
            DataBase.edit().writeOrUpdatePayInfo(info);
            // Only this path updates the in-memory account's default payment; the status paths
            // only write to the database.
            account.setDefaultPay(info);
            result.result = info;
        }
        return result;
    }

    public static RechargeResult create(RechargeMeta meta, Throwable e) {
        RechargeResult result = new RechargeResult(e);
        result.payGroupType = meta.getPayGroupType();
        result.product = meta.getProduct();
        result.account = meta.getAccount();
        return result;
    }

    public static RechargeResult create(WebPayMetaData meta, DepositStatusResponse response) {
        RechargeResult result = new RechargeResult();
        // Points come from the meta here rather than from the response.
        result.points = meta.getAmount();
        result.payGroupType = PayGroupType.STORE;
        result.product = meta.getProduct();
        result.account = meta.getAccount();
        Pay pay = response.getPay();
        if (pay != null) {
            // Keyed by the meta's uid rather than by an account id.
            PaymentInfo info = PaymentInfo.create(meta.getUid(), pay);
            DataBase.edit().writeOrUpdatePayInfo(info);
            result.result = info;
        }
        return result;
    }

    public static RechargeResult create(WebPayMetaData meta, Throwable e) {
        RechargeResult result = new RechargeResult(e);
        result.payGroupType = PayGroupType.STORE;
        result.product = meta.getProduct();
        result.account = meta.getAccount();
        return result;
    }

    /**
     * Same steps as the web-pay status path, but with the group fixed to CREDIT_CARD, so isWebPay
     * falls back to that group's isThirdParty.
     */
    public static RechargeResult create(OrderMeta meta, DepositStatusResponse response) {
        RechargeResult result = new RechargeResult();
        result.points = meta.getAmount();
        result.payGroupType = PayGroupType.CREDIT_CARD;
        result.product = meta.getProduct();
        result.account = meta.getAccount();
        Pay pay = response.getPay();
        if (pay != null) {
            PaymentInfo info = PaymentInfo.create(meta.getUid(), pay);
            DataBase.edit().writeOrUpdatePayInfo(info);
            result.result = info;
        }
        return result;
    }

    public static RechargeResult create(OrderMeta meta, Throwable e) {
        // Failure factories keep the group, product and account so currency and display data stay
        // available; points stay 0.
        RechargeResult result = new RechargeResult(e);
        result.payGroupType = PayGroupType.CREDIT_CARD;
        result.product = meta.getProduct();
        result.account = meta.getAccount();
        return result;
    }

}
