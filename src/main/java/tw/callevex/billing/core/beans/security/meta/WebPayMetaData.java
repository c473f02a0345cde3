/*
 * Gathers what a web payment step needs from a security lock and a pay response. create copies the
 * pay type and group from the lock meta, and the amount, redirect URL and product from the
 * response, then sorts the payment by response class: a DepositResponse marks a recharge and
 * stores its order id, and any other response is read as a PayBillResponse for its token.
 */
package tw.callevex.billing.core.beans.security.meta;

import tw.callevex.billing.core.api.response.pay.DepositResponse;
import tw.callevex.billing.core.api.response.pay.PayBillResponse;
import tw.callevex.billing.core.api.response.pay.PayResponse;
import tw.callevex.billing.core.beans.security.SecurityLockMeta;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.enums.PayGroupType;

public class WebPayMetaData extends OrderMeta
{
    private boolean isRecharge;

    /**
     * Starts as PayGroupType.NONE through the instance initializer below, and create then
     * overwrites it with the lock meta's group.
     */
    private PayGroupType groupType;

    {
        groupType = PayGroupType.NONE;
    }

    public boolean isRecharge()
    {
        return isRecharge;
    }

    public PayGroupType getGroupType()
    {
        return groupType;
    }

    public static WebPayMetaData create(SecurityLockMeta securityLockMeta, PayResponse<?> payResponse)
    {
        Account account = securityLockMeta.getAccount();
        WebPayMetaData webPayMetaData = new WebPayMetaData();
        webPayMetaData.paymentType = securityLockMeta.getPayType();
        webPayMetaData.groupType = securityLockMeta.getPayGroupType();
        webPayMetaData.amount = payResponse.getAmount();
        webPayMetaData.url = payResponse.getRedirectUrl();
        webPayMetaData.product = payResponse.getProduct();
        webPayMetaData.account = account;

        // Deposits carry an order id, bill payments carry a token
        if (webPayMetaData.isRecharge = payResponse instanceof DepositResponse)
        {
            webPayMetaData.orderId = payResponse.getOrderID();
        } else
        {
            // Any response that is not a DepositResponse must be a PayBillResponse here, or this
            // cast throws ClassCastException.
            webPayMetaData.token = ((PayBillResponse) payResponse).getToken();
        }

        return webPayMetaData;
    }


}
